/*
 * Opens a title-less screen that shows a ShowWebView built from the intent's "title" and "url"
 * extras; finish only delegates to the base class.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elrevia.wenchang.view.ShowWebView;

public class ShowWebViewActivity extends Activity {


	
	private ShowWebView showMainView;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		showMainView = new ShowWebView(this,getIntent().getStringExtra("title"),getIntent().getStringExtra("url"));
		setContentView(showMainView.getView());

	}
	@Override
	public void finish() {
		super.finish();
	}
	
}
