/*
 * Downloads the page at the given URL, pulls out its title and main content, and shows them in a
 * WebView through a raw HTML template. fetchData runs when the view is constructed, and its
 * callbacks report the outcome through sendMessage with LOAD_OVER or LOAD_FAIL. processMessage
 * reacts on the message path and calls buildWebView only after LOAD_OVER. docTitle and content are
 * written by the data callback and read by buildWebView, so that order of calls is required.
 * Download links inside the page are handed to another app through an ACTION_VIEW intent.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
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
import com.elrevia.wenchange.util.Command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;

public class MyCollectShowContentView extends BaseView implements View.OnClickListener{

	private String title;
	private LinearLayout loadingLayout;
	private WebView webView;
	private TextView infoText;

	/**
	 * url is the page address and also the base for resolving links; docTitle and content hold the
	 * parsed result until buildWebView uses it.
	 */
	private String url,docTitle,content;
	
	public MyCollectShowContentView(Activity context, String title, String url){
		super(context);
		
		this.title = title;
		this.url = url;
		
		init();
	}
	
	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.mycollectshow_urlcontent_view, null);

		TextView titleView = (TextView) view.findViewById(R.id.titleView);
		titleView.setText(title);
		
		webView = (WebView) view.findViewById(R.id.webView);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		infoText = (TextView) view.findViewById(R.id.textView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
		webSettings.setUseWideViewPort(true);
		
		// Instead of downloading in the WebView, the link is sent to whatever app handles
		// ACTION_VIEW for that URI.
		webView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Log.v("OA", "donwloadurl:" + url);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent); 
			}
		});
		
		// The request starts as soon as the view is built; the result arrives later through the
		// callbacks.
		fetchData();
		
		view.findViewById(R.id.backButton).setOnClickListener(this);
		view.findViewById(R.id.menuButton).setOnClickListener(this);
	}

	public void fetchData(){
		Ajax.getInst().get(url, new OnLoadDataListener(){
			@Override
			public void onError(String errorMessage) {
				// LOAD_OVER means parsed and ready, LOAD_FAIL means failure; processMessage handles both.
				sendMessage(Command.LOAD_FAIL);
				makeToast(errorMessage);
			}
			
			@Override
			public void onDataReceiver(String dataContent) {
				try{
					org.jsoup.nodes.Document  doc=Jsoup.parse(dataContent);

					// Only the first element of each class is used. If either is missing, the
					// NullPointerException is caught and reported as LOAD_FAIL.
					Element titleEl = doc.getElementsByClass("title20px").first();
					docTitle = titleEl.text();

					Element contentEl = doc.getElementsByClass("content14px").first();
					// The relaxed whitelist keeps common formatting tags, and relative links are
					// resolved against url.
					content = Jsoup.clean(contentEl.html(), url, Whitelist.relaxed());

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

		// On failure the loading layout stays visible and shows a retry message instead.
		if (msg.what == Command.LOAD_FAIL) {
			infoText.setText("数据加载异常，请重试.");
		} else if (msg.what == Command.LOAD_OVER) {
			// The loading layout is hidden before rendering; buildWebView shows it again if
			// rendering fails.
			loadingLayout.setVisibility(View.GONE);
			buildWebView();
		}
	}

	private void buildWebView(){
		try {
			// The template is re-read from the raw resource on each call.
			String template = inputStream2String(context.getResources().openRawResource(R.raw.show_content));

			// If the template is empty, nothing is loaded into the WebView.
			if(!"".equals(template)){
				// literal replacement: "$" or "\" in the cleaned content stay as they are
				template = template.replace("trs_title", TextUtils.htmlEncode(docTitle));
				// The content is inserted without escaping because it is already cleaned HTML,
				// while the title is escaped as plain text.
				template = template.replace("trs_content", content);

				String baseURL = this.url;
				baseURL = baseURL.substring(0, baseURL.lastIndexOf("/") + 1);

				webView.loadDataWithBaseURL(baseURL, template, "text/html","UTF-8", null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any error while rendering returns the screen to the loading layout with the retry
			// message.
			loadingLayout.setVisibility(View.VISIBLE);
			infoText.setText("数据加载异常，请重试.");
		}
	}
	
	private String inputStream2String(InputStream in)throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until -1; toString decodes the bytes with the platform default
		// charset.
		for (int i=-1;(i=in.read())!=-1;){
			out.write(i);
		}
		in.close();
		return out.toString();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backButton) {
			// Back only finishes this activity and returns to whichever screen opened it.
			context.finish();
		}
		
		if (v.getId() == R.id.menuButton) {
			context.openOptionsMenu();
		}
	}

}
