/*
 * Displays a Leader, passed as a Serializable Intent extra under the key item, through
 * ShowLeaderView and offers two menu actions on it. Item 1 saves the leader's name and URL via
 * SysCollectDAO and reports success when the returned count is positive, and item 2 sends the name
 * and URL as plain text through a share chooser.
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
import com.elrevia.wenchang.model.Leader;
import com.elrevia.wenchang.view.ShowLeaderView;

public class ShowLeaderActivity extends Activity {
	private Leader item;
	private ShowLeaderView showMainView;
	private BaseView bv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The extra is cast without a check, so the caller must put a Leader under the key item.
		item = (Leader) getIntent().getSerializableExtra("item");
		showMainView = new ShowLeaderView(this, item);
		setContentView(showMainView.getView());
		bv = new BaseView(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, 1, "收藏");
		menu.add(Menu.NONE, 2, 2, "分享");
		return true;
	}
	
	@Override  
    public boolean onOptionsItemSelected(MenuItem items) {
		// Ids 1 and 2 match those added in onCreateOptionsMenu, and any other id goes to the
		// superclass.
		switch (items.getItemId()) {  
		case 1:
			SysCollectDAO sd = new SysCollectDAO(this);
			int i = sd.saveSysCollect(item.getName(), item.getUrl());
			if(i > 0){
				bv.makeToast("收藏成功");
			}else{
				bv.makeToast("收藏失败");
			}
			break;
		case 2:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, item.getName()+"\n"+item.getUrl()+"\n--（来自文昌新闻客户端）");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			return super.onOptionsItemSelected(items);
		} 
        
        return true;
    }
}
