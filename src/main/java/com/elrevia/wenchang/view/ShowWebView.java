/*
 * Inflates show_web_view, sets the title, loads url and makes the back button finish the owning
 * Activity. Everything is wired inside the constructor.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.activity.R;

/**
 * Shows a page in a WebView under a title; links open in the same view.
 */
public class ShowWebView extends BaseView implements View.OnClickListener{
	public ShowWebView(Activity context, String title, String url) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.show_web_view, null);
		((TextView) view.findViewById(R.id.titleText)).setText(title);
		WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Returning true tells the WebView the navigation was handled, so the explicit
				// loadUrl here is what actually opens the link.
				webView.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
		view.findViewById(R.id.backButton).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Only the back button registers this listener, so the id check passes for its clicks.
		if (v.getId() == R.id.backButton) {
			context.finish();
		}
	}
}
