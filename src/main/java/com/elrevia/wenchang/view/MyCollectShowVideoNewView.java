/*
 * Shows one saved video item. init renders whatever content the item already carries, loads the
 * title image if one is set, and starts a request for the detail record at rootURL plus the
 * relative URL. When that record arrives, its source, post time and content are stored on the
 * shared NewPush. processMessage then replaces the first page with the filled show template.
 * Tapping the title image opens the player activity.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elrevia.net.Ajax;
import com.elrevia.view.AsyncImageView;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.view.OnLoadImageListener;
import com.elrevia.wenchang.activity.OnlineVideoPlayerActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchange.util.Command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class MyCollectShowVideoNewView extends BaseView implements
		View.OnClickListener {
	private NewPush item;
	private String rootURL;
	private WebView webview;
	private ProgressBar progressBar;
    private ImageView titleImage;
	public MyCollectShowVideoNewView(Activity context, NewPush item,
			String rootURL) {
		super(context);

		this.item = item;
		this.rootURL = rootURL;

		init();
	}

	private void init() {
		view = LayoutInflater.from(context).inflate(
				R.layout.mycollectshow_video_view, null);
		titleImage= (ImageView) view.findViewById(R.id.titleImage);
		webview = (WebView) view.findViewById(R.id.webView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        
        
        // The title image is fetched only when its URL has non-blank text; otherwise the ImageView
        // keeps what the layout gives it.
        if(item.getTitleimg()!= null && item.getTitleimg().trim().length()>0){
    		AsyncImageView asyImage = new AsyncImageView(context);
    		asyImage.setInSampleSize(0);
    		asyImage.setUseCache(false);
    		
    		asyImage.loadImage(item.getTitleimg(), new OnLoadImageListener(){
    			@Override
    			public void onLoadImage(AsyncImageView asyncImageView,
    					Bitmap bitmap, String url) {
    				titleImage.setImageBitmap(bitmap);
    			}
        
    		});
    	
        }
		WebSettings webSettings = webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webview.setEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webSettings.setUseWideViewPort(true);
		
		String baseURL = rootURL + item.getRecurl();
		// Cut after the last '/', so relative paths in the content resolve against the item's
		// folder; for example "R/video/3/item.json" gives "R/video/3/".
		baseURL = baseURL.substring(0, baseURL.lastIndexOf("/") + 1);
		Log.v("OA", "baseURL:" + baseURL);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Every link navigation inside the page is consumed and not loaded.
				return true;
			}
		});

		
		// This first render stays on screen if the detail request fails, and buildWebView replaces
		// it once the request succeeds.
		webview.loadDataWithBaseURL(baseURL,item.getContent(), "text/html", "UTF-8", null);
		view.findViewById(R.id.backButton).setOnClickListener(this);
		view.findViewById(R.id.menuButton).setOnClickListener(this);
		titleImage.setOnClickListener(this);
		fetchData();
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
					// Same conversion as the news view: double quotes become single quotes, then
					// each '|' becomes a double quote, so |posttime|:|x| parses as "posttime":"x".
					// A missing key throws and is reported as LOAD_FAIL.
					String jsonText = dataContent.replaceAll("\"", "'")
							.replaceAll("\\|", "\"");
					JSONObject json = new JSONObject(jsonText);

					if (json != null) {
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
	public void onClick(View v) {
		if (v.getId() == R.id.backButton) {
			context.finish();
		} else if (v.getId() == R.id.menuButton) {
			context.openOptionsMenu();
		} else if (v.equals(titleImage)) {
			Intent showIntent = new Intent(context,
					OnlineVideoPlayerActivity.class);
            System.out.println(item.getThumburl()+"--item.getThumburl()");
            System.out.println(item.getTitle()+"--item.getTitle()");
			showIntent.putExtra("mediaUrl", item.getThumburl());
			showIntent.putExtra("videoTitle", item.getTitle());
			context.startActivity(showIntent);

		}
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		// The progress bar is hidden on both outcomes; on failure the only message is the toast
		// from the callback.
		if (msg.what == Command.LOAD_FAIL) {
			progressBar.setVisibility(View.GONE);
		} else if (msg.what == Command.LOAD_OVER) {
			progressBar.setVisibility(View.GONE);
			buildWebView();
		}
	}

	/**
	 * Reads one byte at a time until -1, closes the stream, and decodes all bytes with the
	 * platform default charset.
	 */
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

	private void buildWebView() {
		String html;
		String str;
		try {
			str = inputStream2String(context.getResources().openRawResource(
					R.raw.show));
			if (!"".equals(str)) {
				str = str.replace("trs_title", item.getTitle());
				str = str.replace("trs_posttime", item.getPosttime());
				// replace throws on null, so a null source becomes empty text; a null title or
				// post time ends in the catch, which only prints the error and leaves the first
				// render in place.
				if (item.getComefrom() == null)
					str = str.replace("trs_comefrom", "");
				else
					str = str.replace("trs_comefrom", item.getComefrom());

				html = "";
				html += item.getContent();
				System.out.println(html+"--content--video");
				str = str.replace("trs_content", html);
				String baseURL = rootURL+item.getRecurl();
				baseURL=baseURL.substring(0, baseURL.lastIndexOf("/")+1);
				Log.v("OA", "baseURL:"+baseURL);
			    webview.loadDataWithBaseURL(baseURL,str, "text/html", "UTF-8", null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	
}
