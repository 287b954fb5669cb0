/*
 * Shows a collected leader profile: it fetches the page at the Leader's URL and fills a raw HTML
 * template with the leader's name, job, face and page content. The flow matches the other detail
 * screens: fetchData's callback stores the cleaned HTML of the "Zoom" element on the Leader item
 * and posts LOAD_OVER, or posts LOAD_FAIL on any error. processMessage then calls buildWebView,
 * which reads that content back from the same item. The Leader object is therefore shared, mutable
 * state whose content must be set before buildWebView runs. Download links are handed to an
 * ACTION_VIEW intent.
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
import com.elrevia.wenchang.model.Leader;
import com.elrevia.wenchange.util.Command;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class MyCollectShowLeaderView extends BaseView implements View.OnClickListener{

	/**
	 * Supplies the URL, name, job and face, and receives the fetched content through setContent.
	 */
	private Leader item;
	
	private LinearLayout loadingLayout;
	private WebView webView;
	private TextView infoText;
	
	public MyCollectShowLeaderView(Activity context, Leader item){
		super(context);
		
		this.item = item;
		
		init();
	}
	
	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.mycollectshow_news_view, null);

		TextView titleView = (TextView) view.findViewById(R.id.titleView);
		titleView.setText("我的收藏");

		webView = (WebView) view.findViewById(R.id.webView);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		infoText = (TextView) view.findViewById(R.id.textView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Plugins, built-in zoom, wide viewport and overview mode together let the page render
		// zoomed out to the screen width and be pinch-zoomed.
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
		webSettings.setBuiltInZoomControls(true);//缩放
		webSettings.setUseWideViewPort(true);//使得图片可以在webview中适应屏幕缩放   
		webSettings.setLoadWithOverviewMode(true);
		
		// Download links are passed as an ACTION_VIEW intent, to be handled by another app.
		webView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Log.v("OA", "donwloadurl:" + url);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent); 
			}
		});
		
		// The request starts during construction; the result comes back through the callbacks
		// below.
		fetchData();
		
		view.findViewById(R.id.backButton).setOnClickListener(this);
		view.findViewById(R.id.menuButton).setOnClickListener(this);
	}

	public void fetchData(){
		Ajax.getInst().get(item.getUrl(), new OnLoadDataListener(){
			@Override
			public void onError(String errorMessage) {
				// The loading layout stays up, and processMessage replaces its text with the retry
				// message.
				sendMessage(Command.LOAD_FAIL);
				makeToast(errorMessage);
			}
			
			@Override
			public void onDataReceiver(String dataContent) {
				try{
					org.jsoup.nodes.Document  doc=Jsoup.parse(dataContent);

					// getElementById returns null when the page has no "Zoom" element; the
					// resulting NullPointerException is caught and sent as LOAD_FAIL.
					String content = Jsoup.clean(doc.getElementById("Zoom").html(), item.getUrl(), Whitelist.relaxed());
					// Stored on the item rather than in a field, so buildWebView reads it back
					// after LOAD_OVER.
					item.setContent(content);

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

		// Only LOAD_OVER leads to rendering; LOAD_FAIL only updates the message text.
		if (msg.what == Command.LOAD_FAIL) {
			infoText.setText("数据加载异常，请重试.");
		} else if (msg.what == Command.LOAD_OVER) {
			loadingLayout.setVisibility(View.GONE);
			buildWebView();
		}
	}

	private void buildWebView(){
		try {
			String template = inputStream2String(context.getResources().openRawResource(R.raw.show_leader));

			if(!"".equals(template)){
				// Name, job and face are HTML-escaped, while the content goes in as cleaned HTML.
				// Replacement is literal, so "$" and "\" stay as they are.
				template = template.replace("leader_name", TextUtils.htmlEncode(item.getName()));
				template = template.replace("leader_job", TextUtils.htmlEncode(item.getJob()));
				template = template.replace("leader_face", TextUtils.htmlEncode(item.getFace()));
				// The content goes in unescaped because it was already cleaned into HTML in
				// fetchData.
				template = template.replace("trs_content", item.getContent());

				String baseURL = this.item.getUrl();
				baseURL = baseURL.substring(0, baseURL.lastIndexOf("/") + 1);

				Log.v("OA", "baseURL:" + baseURL);
				webView.loadDataWithBaseURL(baseURL, template, "text/html","UTF-8", null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A rendering error shows the loading layout again with the retry message.
			loadingLayout.setVisibility(View.VISIBLE);
			infoText.setText("数据加载异常，请重试.");
		}
	}
	
	private String inputStream2String(InputStream in)throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies byte by byte until end of stream, then decodes the whole buffer with the platform
		// default charset.
		for (int i=-1;(i=in.read())!=-1;){
			out.write(i);
		}
		in.close();
		return out.toString();
	}
	
	//写文件
	public void writeFileData(String fileName,String message){
		// Writes the message's bytes, in the default charset, to the given path and replaces any
		// existing file; exceptions are printed and swallowed.
		try{
			FileOutputStream fout = new FileOutputStream(fileName);
			byte [] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Back finishes only this activity, returning to the screen that opened it.
		if (v.getId() == R.id.backButton) {
			context.finish();
		}
		
		if (v.getId() == R.id.menuButton) {
			// The menu button opens the hosting activity's options menu.
			context.openOptionsMenu();
		}
	}

}
