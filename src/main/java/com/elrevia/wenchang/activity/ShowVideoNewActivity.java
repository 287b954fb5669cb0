/*
 * Works like the push screen, but renders the item through MyCollectShowVideoNewView. The intent
 * supplies "item", a NewPush, and "rootURL". onCreate builds the view and a BaseView that is used
 * for toasts. The collect entry writes the title and rootURL plus the relative link through
 * SysCollectDAO. The share entry sends the same link with the title and a sign-off line to a
 * plain-text chooser.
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
import com.elrevia.wenchang.view.MyCollectShowVideoNewView;

public class ShowVideoNewActivity extends Activity {
	private NewPush item;
	private MyCollectShowVideoNewView showMainView;
	private String url;
	private BaseView bv;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		// This must come before setContentView, which runs a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		item = (NewPush) getIntent().getSerializableExtra("item");
		url = getIntent().getStringExtra("rootURL");
		
		showMainView = new MyCollectShowVideoNewView(this,item,url);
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
			SysCollectDAO sd = new SysCollectDAO(ShowVideoNewActivity.this);
			
			// Prints the thumbnail URL to standard output on each collect tap; nothing else uses
			// it here.
			System.out.println(item.getThumburl()+"--item.getThumburl()");	
			
			// Collecting saves rootURL plus the relative URL, the link that sharing below sends too.
			int i = sd.saveSysCollect(item.getTitle(), url + item.getRecurl());
			// Only a positive count from saveSysCollect counts as success.
			if (i > 0) {
				bv.makeToast("收藏成功");
	
			} else {
	
				bv.makeToast("收藏失败");
			}
	
			break;
		case Menu.FIRST + 1:
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The text/plain type limits the chooser to apps that accept plain text.
			intent.setType("text/plain");
	
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
	
			intent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + url + item.getRecurl()
					 + "\n--（来自文昌新闻客户端）");
	
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			// Any item id other than the two added in onCreateOptionsMenu falls through to the
			// base class.
			return super.onOptionsItemSelected(items);
		}
		return true;
	}
	
	
}
