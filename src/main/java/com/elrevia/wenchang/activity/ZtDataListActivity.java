/*
 * Shows a title-less list for the ZhuanTi passed as "item" through ZtDataListView, with false as
 * the view's third argument, and sets that view as the content.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elrevia.wenchang.model.ZhuanTi;
import com.elrevia.wenchang.view.ZtDataListView;

public class ZtDataListActivity extends Activity {
	ZtDataListView contentView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ZhuanTi item=(ZhuanTi) getIntent().getSerializableExtra("item");
		contentView=new ZtDataListView(this,item,false);
		setContentView(contentView.getView());
	}

}
