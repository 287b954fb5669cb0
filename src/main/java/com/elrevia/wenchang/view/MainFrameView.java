/*
 * Builds the app's main frame: a top RadioGroup of tabs, a news sub-tab group and a content area,
 * mainLayout, that shows one child view at a time. Each tab or sub-tab clears mainLayout and adds
 * the root view of a child BaseView, creating that child on first selection and reusing it
 * afterwards. In parallel, loadWeather fetches a GBK-encoded weather page, picks five cells from
 * one table and sends them in a Bundle as FETCH_WEATHER; processMessage then writes them into the
 * header's text views and picks a drawable for the icon.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qz.gov.view.MainFrameViewZW;
import com.elrevia.net.Ajax;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchange.util.Command;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class MainFrameView extends BaseView implements View.OnClickListener {

    /**
     * radioGroup holds the main tabs; subGroup holds the news sub-tabs and is visible only while
     * the news tab is chosen.
     */
    private RadioGroup radioGroup, subGroup;

    private MainFrameView thisView = this;
    private LinearLayout mainLayout;

    /**
     * Each child stays null until its tab is first chosen and is then kept, so returning to a tab
     * shows the same instance with whatever it already loaded.
     */
    private DataListView newsView, zhengwuView, pingluView, dongtaiView,
            yaowenView;

    private ImageListView picView;

    private ZTListView zhuntView;

    private MainFrameViewZW zwView;
    private VideoDataListView videoView;
    private MoreView moreView;

    public MainFrameView(Activity context) {
        super(context);
        init();
        // init must come first because initEvent attaches listeners to the groups that init looks
        // up.
        initEvent();
    }

    public void init() {
        view = LayoutInflater.from(context).inflate(R.layout.mainframe_layout,
                null);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
        subGroup = (RadioGroup) view.findViewById(R.id.subGroup);

        // 默认显示文昌要闻
        newsView = new DataListView(context,
                "http://www.wenchang.gov.cn/wcgov/app/news/yaowen/", true);
        // Added at construction so the frame shows news before any tab is touched.
        mainLayout.addView(newsView.getView());

        // 加载天气实况
        loadWeather();
    }

    public void initEvent() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The news tab restores newsView, not yaowenView, even if a news sub-tab was
                // chosen earlier.
                if (checkedId == R.id.newsRadio) {
                    subGroup.setVisibility(View.VISIBLE);
                    // Clearing first keeps one page on screen and detaches the reused child's
                    // root, since an Android View that already has a parent cannot be added again.
                    mainLayout.removeAllViews();
                    mainLayout.addView(newsView.getView());
                } else if (checkedId == R.id.pingluRadio) {
                    subGroup.setVisibility(View.GONE);
                    mainLayout.removeAllViews();
                    if (zwView == null)
                        zwView = new MainFrameViewZW(context);
                    mainLayout.addView(zwView.getView());
                } else if (checkedId == R.id.zhuntRadio) {
                    subGroup.setVisibility(View.GONE);
                    mainLayout.removeAllViews();
                    if (zhuntView == null)
                        zhuntView = new ZTListView(context, false);
                    mainLayout.addView(zhuntView.getView());
                } else if (checkedId == R.id.videoRadio) {
                    subGroup.setVisibility(View.GONE);
                    mainLayout.removeAllViews();
                    if (videoView == null)
                        videoView = new VideoDataListView(context,
                                "http://www.wenchang.gov.cn/wcgov/app/video/");

                    mainLayout.addView(videoView.getView());
                } else if (checkedId == R.id.moreRadio) {
                    subGroup.setVisibility(View.GONE);
                    mainLayout.removeAllViews();
                    if (moreView == null)
                        moreView = new MoreView(context);

                    mainLayout.addView(moreView.getView());

                }
            }
        });

        subGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // yaowenView is its own DataListView for the same address as newsView, so the two
                // lists load separately.
                if (checkedId == R.id.yaowenRadio) {

                    mainLayout.removeAllViews();
                    if (yaowenView == null)
                        yaowenView = new DataListView(context,
                                "http://www.wenchang.gov.cn/wcgov/app/news/yaowen/",
                                true);
                    mainLayout.addView(yaowenView.getView());
                } else if (checkedId == R.id.dongtaiRadio) {

                    mainLayout.removeAllViews();
                    if (dongtaiView == null)
                        dongtaiView = new DataListView(context,
                                "http://www.wenchang.gov.cn/wcgov/app/news/dongtai/",
                                false);
                    mainLayout.addView(dongtaiView.getView());
                } else if (checkedId == R.id.picRadio) {

                    mainLayout.removeAllViews();
                    if (picView == null)
                        picView = new ImageListView(context,
                                "http://www.wenchang.gov.cn/wcgov/app/news/pic/");
                    mainLayout.addView(picView.getView());
                }
            }
        });
    }

    public void onClick(View v) {
    }

    /**
     * 加载天气状况
     */
    private void loadWeather() {
        String url = "http://cache.xixik.com.cn/1/wenchang/";
        // The page is decoded as GBK, given here as the charset argument.
        Ajax.getInst().get(url, "GBK", new OnLoadDataListener() {

            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onDataReceiver(String dataContent) {
                try {
                    org.jsoup.nodes.Document doc = Jsoup.parse(dataContent);
                    // If no element has id mobile1, table is null and the exception falls into the
                    // empty catch, so no message is sent.
                    org.jsoup.nodes.Element table = doc
                            .getElementById("mobile1");

                    // Cells are read by position: 0 city, 1 an element whose first child's class
                    // names the icon, 2 weather text, 3 temperature, 4 wind; fewer than five cells
                    // throws and sends nothing.
                    Element city = table.select(" tr > td").first();

                    Element weatherimg = table.select(" tr > td").get(1)
                            .child(0);
                    Element weathertext = table.select(" tr > td").get(2);
                    Element wendutext = table.select(" tr > td").get(3);
                    Element fengtext = table.select(" tr > td").get(4);

                    // The values travel in a Bundle under message FETCH_WEATHER, and processMessage
                    // writes them into the header views.
                    Message msg = new Message();
                    msg.what = Command.FETCH_WEATHER;
                    Bundle data = new Bundle();
                    data.putString("city", city.text());
                    data.putString("weatherimg", weatherimg.attr("class"));
                    data.putString("weathertext", weathertext.text());
                    data.putString("wendutext", wendutext.text());
                    data.putString("fengtext", fengtext.text());
                    msg.setData(data);
                    sendMessage(msg);

                    Log.v("OA", "city:" + city.text());
                    Log.v("OA", "weatherimg:" + weatherimg.attr("class"));
                    Log.v("OA", "weathertext:" + weathertext.text());
                    Log.v("OA", "wendutext:" + wendutext.text());
                    Log.v("OA", "fengtext:" + fengtext.text());
                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);
        if (msg.what == Command.FETCH_WEATHER) {

            try {
                // Header views are looked up on each message.
                TextView citytext = (TextView) view.findViewById(R.id.citytext);
                TextView weathertext = (TextView) view
                        .findViewById(R.id.weathertext);
                TextView wendutext = (TextView) view
                        .findViewById(R.id.wendutext);
                TextView fengtext = (TextView) view.findViewById(R.id.fengtext);

                citytext.setText(msg.getData().getString("city"));
                weathertext.setText(msg.getData().getString("weathertext"));
                wendutext.setText(msg.getData().getString("wendutext"));
                fengtext.setText(msg.getData().getString("fengtext"));

                // Only the first space-separated class is used as a drawable name: a class of "d01
                // big" looks up drawable "d01"; getIdentifier returns 0 when no such resource
                // exists.
                String[] ws = msg.getData().getString("weatherimg").split(" ");
                int imgId = context.getResources().getIdentifier(ws[0],
                        "drawable", context.getPackageName());

                ImageView weatherimg = (ImageView) view
                        .findViewById(R.id.weatherimg);
                weatherimg.setImageResource(imgId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the content with any BaseView's root outside the tab logic; neither radio group's
     * selection changes.
     */
    public void addView(BaseView view) {
        mainLayout.removeAllViews();
        mainLayout.addView(view.getView());
    }

    /**
     * Does what the pinglu tab does, without checking that radio button.
     */
    public void showZwView() {
        subGroup.setVisibility(View.GONE);
        mainLayout.removeAllViews();
        if (zwView == null)
            zwView = new MainFrameViewZW(context);
        mainLayout.addView(zwView.getView());

    }

    /**
     * Hides the header block that holds the weather views.
     */
    public void hideHeader() {
        view.findViewById(R.id.headLayout).setVisibility(View.GONE);
    }

}
