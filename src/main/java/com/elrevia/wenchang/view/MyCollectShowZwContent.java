/*
 * Shows one saved ZwInfo entry by downloading the HTML page at its URL, pulling header fields and
 * the body out of it with Jsoup, and rendering them through the show_zw raw template in a WebView.
 * The callback writes the parsed values onto the shared ZwInfo and posts LOAD_OVER or LOAD_FAIL.
 * processMessage then shows the error text, or hides the loading panel and calls buildWebView.
 * Downloads started from the page are handed to another app.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevia.net.Ajax;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.ZwInfo;
import com.elrevia.wenchange.util.Command;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class MyCollectShowZwContent extends BaseView implements View.OnClickListener {
	private ZwInfo item;
	private WebView webView;
	private LinearLayout loadingLayout;
	private TextView infoText;

	public MyCollectShowZwContent(Activity context, ZwInfo item) {
		super(context);

		this.item = item;

		init();
	}

	private void init() {
		view = LayoutInflater.from(context).inflate(
				R.layout.mycollectshow_news_view, null);
		((TextView)view.findViewById(R.id.titleView)).setText("我的收藏");
		webView = (WebView) view.findViewById(R.id.webView);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		infoText = (TextView) view.findViewById(R.id.textView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);	
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new WebChromeClient());

        // A plain WebViewClient lets links open inside this WebView instead of going to a browser.
        webView.setWebViewClient(new WebViewClient());
		
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
	    // A download link in the page is passed on as an ACTION_VIEW intent, so another installed
	    // app handles the file; nothing is saved here.
	    webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {

            	
            	Log.v("OA", "donwloadurl:"+url);
            	Uri uri = Uri.parse(url);
    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    			context.startActivity(intent);
            }
        });
		
		fetchData();

		view.findViewById(R.id.backButton).setOnClickListener(this);
		view.findViewById(R.id.menuButton).setOnClickListener(this);
	}

	public void fetchData() {
		Ajax.getInst().get(item.getUrl(), new OnLoadDataListener() {
			@Override
			public void onError(String errorMessage) {
				sendMessage(Command.LOAD_FAIL);
				makeToast(errorMessage);
			}

			@Override
			public void onDataReceiver(String dataContent) {
				try {
					Element doc = Jsoup.parse(dataContent);
					
					// Field values come from fixed positions: index 6 is the seventh table in the
					// page, and the :eq selectors count rows and cells from zero, so tr:eq(1)
					// td:eq(2) is the third cell of the second row. A page with fewer than seven
					// tables throws here and is reported as LOAD_FAIL.
					Element tb = doc.getElementsByTag("table").get(6);
					String syh = tb.select("tbody tr:eq(1) td:eq(1)").html();
					String ztfl = tb.select("tbody tr:eq(1) td:eq(2)").html();
					String fwjg = tb.select("tbody tr:eq(2) td:eq(0)").html();
					String zffl = tb.select("tbody tr:eq(2) td:eq(1)").html();
					// With no :eq on td, html() joins the inner HTML of every matched cell in the
					// fourth row.
					String ms = tb.select("tbody tr:eq(3) td").html();
					// The last three values sit in a table nested in the first cell of the fifth
					// row.
					String wh = tb.select("tbody tr:eq(4) td:eq(0) table:eq(0) tbody tr td:eq(0)").html();
					String fwrq = tb.select("tbody tr:eq(4) td:eq(0) table:eq(0) tbody tr td:eq(1)").html();
					String zts = tb.select("tbody tr:eq(4) td:eq(0) table:eq(0) tbody tr td:eq(2)").html();
					
					// getElementById returns null when the page has no element with id Zoom; the
					// html() call below then throws, and the load is reported as failed.
					Element zoomElement = doc.getElementById("Zoom");

					item.setSyh(syh);
					item.setZtfl(ztfl);
					item.setFwjg(fwjg);
					item.setZffl(zffl);
					item.setWjbt(ms);
					item.setFwjh(wh);
					item.setFwrq(fwrq);
					item.setZtc(zts);
					String str = zoomElement.html();
					// replaceAll reads its first argument as a regex, but "<br />" holds no
					// special characters and matches literally, so only that exact spelling of the
					// tag is removed.
					str = str.replaceAll("<br />", "");
					item.setContent(str);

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
			// The retry text is shown inside the loading panel, which stays visible.
			infoText.setText("数据加载异常，请重试.");
		} else if (msg.what == Command.LOAD_OVER) {
			loadingLayout.setVisibility(View.GONE);
			buildWebView();
		}
	}

	private void buildWebView() {
		String str;
		try {
			str = inputStream2String(context.getResources().openRawResource(R.raw.show_zw));
			if(!"".equals(str)){
				// literal replacement: page text may contain '$' or '\'
				str=str.replace("syh_content", item.getSyh())
				.replace("ztfl_content", item.getZtfl())
				.replace("fwjg_content", item.getFwjg())
				.replace("zffl_content", item.getZffl())
				.replace("wjbt_content", item.getWjbt())
				.replace("fwzh_content", item.getFwjh())
				.replace("fwrq_content", item.getFwrq())
				.replace("ztc_content", item.getZtc())
				.replace("trs_content", item.getContent());
				
				String baseURL = item.getUrl();
				Log.v("OA", "baseURL:"+baseURL);
			// Cut after the last '/', so relative links in the body resolve against the page's
			// folder; for example "H/docs/art_1.html" gives "H/docs/".
			baseURL=baseURL.substring(0, baseURL.lastIndexOf("/")+1);
				Log.v("OA", "baseURL:"+baseURL);
			// Exceptions here, including a null field passed to replace, are only printed.
			webView.loadDataWithBaseURL(baseURL,str, "text/html", "UTF-8", null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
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
