/*
 * Shows one saved news item in a WebView. The constructor inflates the layout and requests the
 * item's detail record from rootURL plus its relative URL. The callback only stores the source,
 * post time and content on the shared NewPush and posts LOAD_OVER or LOAD_FAIL. processMessage
 * turns those into the error text or a call to buildWebView. That method fills a raw HTML
 * template, which is loaded directly for news and through a file under GlobalValue.baseDir for
 * video.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevia.net.Ajax;
import com.elrevia.util.GlobalValue;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchange.util.Command;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class MyCollectShowMainView extends BaseView implements View.OnClickListener {
	private NewPush item;
	private WebView webView;
	private String rootURL;
	private LinearLayout loadingLayout;
	private TextView infoText;

	public MyCollectShowMainView(Activity context, NewPush item, String rootURL) {
		super(context);

		this.item = item;
		this.rootURL = rootURL;

		init();
	}

	private void init() {
		view = LayoutInflater.from(context).inflate(
				R.layout.mycollectshow_news_view, null);
		((TextView) view.findViewById(R.id.titleView)).setText("我的收藏");
		webView = (WebView) view.findViewById(R.id.webView);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		infoText = (TextView) view.findViewById(R.id.textView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webView.setEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webView.setWebChromeClient(new WebChromeClient());
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// Returning true from shouldOverrideUrlLoading consumes every link navigation, so tapping
		// a link inside the rendered page does not load another page in this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				return true;
			}
		});
		fetchData();

		view.findViewById(R.id.backButton).setOnClickListener(this);
		view.findViewById(R.id.menuButton).setOnClickListener(this);
	}

	public void fetchData() {
		Log.v("OA", rootURL + item.getRecurl());
		Ajax.getInst().get(rootURL + item.getRecurl(), new OnLoadDataListener() {
			@Override
			public void onError(String errorMessage) {
				sendMessage(Command.LOAD_FAIL);
				makeToast(errorMessage);
			}

			@Override
			public void onDataReceiver(String dataContent) {
				try {
					// The body becomes parseable JSON in two steps: every double quote turns into
					// a single quote, then every '|' turns into a double quote, so '|' acts as the
					// string delimiter; for example |content|:|say "hi"| becomes "content":"say
					// 'hi'".
					String jsonText = dataContent.replaceAll("\"", "'")
							.replaceAll("\\|", "\"");
					JSONObject json = new JSONObject(jsonText);

					if (json != null) {
						// getString throws JSONException when a key is missing, which falls to the
						// catch below and reports LOAD_FAIL, so LOAD_OVER is sent only after all
						// three fields are set.
						item.setComefrom(json.getString("comefrom"));
						item.setPosttime(json.getString("posttime"));
						item.setContent(json.getString("content"));
					}
					sendMessage(Command.LOAD_OVER);
				} catch (Exception ex) {
					ex.printStackTrace();
					makeToast("数据加载异常");
					sendMessage(Command.LOAD_FAIL);
				}
			}
		});
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		if (msg.what == Command.LOAD_FAIL) {
			infoText.setText("数据加载异常，请重试.");
		} else if (msg.what == Command.LOAD_OVER) {
			loadingLayout.setVisibility(View.GONE);
			buildWebView();
		}
	}

	private void buildWebView() {
		String html;
		String str;
		try {
			if (!item.isVideo()) {
				str = inputStream2String(context.getResources().openRawResource(
						R.raw.show));
				if (!"".equals(str)) {
					str = str.replace("trs_title", item.getTitle());
					str = str.replace("trs_posttime", item.getPosttime());
					// String.replace throws on a null replacement, so a missing source becomes
					// empty text; title, post time and content have no such guard, and a null
					// there ends in the catch below.
					if (item.getComefrom() == null)
						str = str.replace("trs_comefrom", "");
					else
						str = str.replace("trs_comefrom", item.getComefrom());

					html = "";
					html += item.getContent();
					System.out.println(html+"--content");
					str = str.replace("trs_content", html);
					String baseURL = rootURL+item.getRecurl();
					// Keeps everything up to and including the last '/', so relative links and
					// images in the content resolve against the item's folder; for example
					// "R/news/2/item.json" gives "R/news/2/".
					baseURL=baseURL.substring(0, baseURL.lastIndexOf("/")+1);
					Log.v("OA", "baseURL:"+baseURL);
					System.out.println(str+"--str");
					webView.loadDataWithBaseURL(baseURL,str, "text/html", "UTF-8", null);
				}
			} else {
				str = inputStream2String(context.getResources().openRawResource(
						R.raw.video));
				if (!"".equals(str)) {
					str = str.replace("trs_title", item.getTitle());
					str = str.replace("trs_posttime", item.getPosttime());
					if (item.getComefrom() == null)
						str = str.replace("trs_comefrom", "");
					else
						str = str.replace("trs_comefrom", item.getComefrom());
					str = str.replace("#videoImgUrl", item.getThumburl());
					// The flv name is the thumbnail's file name with its extension swapped:
					// ".../img/clip01.jpg" gives "clip01", then "clip01.flv". A thumbnail URL with
					// no '.' after its last '/' makes substring throw.
					String videoFlv = item.getThumburl();
					videoFlv = videoFlv.substring(videoFlv.lastIndexOf("/") + 1,
							videoFlv.lastIndexOf("."));
					videoFlv = videoFlv + ".flv";
					str = str.replace("#videoFlv", videoFlv);
					// writeFileData only prints write errors, so the file URL is still loaded when
					// the file could not be written.
					writeFileData(GlobalValue.baseDir + "/show_video.html", str);
					String url = "file://" + GlobalValue.baseDir
							+ "/show_video.html";
					webView.loadUrl(url);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			loadingLayout.setVisibility(View.VISIBLE);
			infoText.setText("数据加载异常，请重试.");
		}

	}

	private String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (true) {
			int d = in.read();
			if (d == -1) {
				in.close();
				return out.toString();
			}
			out.write(d);
		}
	}

	public void writeFileData(String fileName, String message) {
		try {
			FileOutputStream fout = new FileOutputStream(fileName);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backButton) {
			context.finish();
		}
		if (v.getId() == R.id.menuButton) {
			context.openOptionsMenu();
		}
	}
}
