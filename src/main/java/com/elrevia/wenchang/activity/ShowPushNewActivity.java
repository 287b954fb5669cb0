/*
 * Shows a pushed news item that arrives in the intent as "item" together with a site root in
 * "rootURL", and renders it through ShowMainView. The options menu has two entries, and both
 * handlers read the item and url fields that onCreate sets. Collecting stores the title and the
 * joined link through SysCollectDAO and toasts the outcome. Sharing sends the title, the link and
 * a fixed sign-off line as plain text through a chooser.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.dao.SysCollectDAO;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.view.ShowMainView;

public class ShowPushNewActivity extends Activity {
	private NewPush item;
	private ShowMainView showMainView;
	private String url;
	private BaseView bv;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		item = (NewPush) getIntent().getSerializableExtra("item");
		url = getIntent().getStringExtra("rootURL");
		
		showMainView = new ShowMainView(this,item,url);
		setContentView(showMainView.getView());
		bv = new BaseView(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "收藏");
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "分享");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem items) {
		switch (items.getItemId()) {
		case Menu.FIRST + 0:
			SysCollectDAO sd = new SysCollectDAO(ShowPushNewActivity.this);
			
			// The link is plain concatenation with no separator added, so the root must end where
			// the relative part begins.
			int i = sd.saveSysCollect(item.getTitle(), url + item.getRecurl());
			// A returned count of 0 or less is reported as a failure.
			if (i > 0) {
				bv.makeToast("收藏成功");
	
			} else {
	
				bv.makeToast("收藏失败");
			}
	
			break;
		case Menu.FIRST + 1:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
	
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
	
			intent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + url
					+ item.getRecurl() + "\n--（来自文昌新闻客户端）");
	
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			// Unknown ids go to the base class, and its return value is passed back.
			return super.onOptionsItemSelected(items);
		}
		// Returning true tells the menu that the selection was handled.
		return true;
	}
	
	
}
