/*
 * Hosts the saved-items list by building a MyCollectListView with the fixed title "我的收藏" and
 * showing its view. The delete screens of the collection viewers start this activity again after a
 * successful removal.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elrevia.wenchang.view.MyCollectListView;

public class MyCollectListActivity extends Activity {
	MyCollectListView contentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		contentView = new MyCollectListView(this, "我的收藏");
		
		setContentView(contentView.getView());
	}
	@Override
	public void finish() {
		super.finish();
	}
}
