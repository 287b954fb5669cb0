/*
 * Opens a content list screen: the title, url and flag extras (flag is 0 when absent) go to a
 * ContentListView, whose view becomes the window content.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elrevia.wenchang.view.ContentListView;

//正文主界面
public class ContentListActivity extends Activity {
	ContentListView contentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		int flag = getIntent().getIntExtra("flag", 0);
		contentView = new ContentListView(this, title, url,flag);
		
		setContentView(contentView.getView());
		

	}
	@Override
	public void finish() {
		super.finish();
	}
}
