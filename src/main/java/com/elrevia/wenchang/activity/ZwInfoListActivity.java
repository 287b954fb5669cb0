/*
 * Builds a title-less screen from a ZwListView made with the ZwColumn extra "item", passed on as
 * read, or null when the extra is absent.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elrevia.wenchang.model.ZwColumn;
import com.elrevia.wenchang.view.ZwListView;

public class ZwInfoListActivity  extends Activity{
	ZwListView contentView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			ZwColumn item =  (ZwColumn) getIntent().getSerializableExtra("item");			
			contentView=new ZwListView(this,item);
			setContentView(contentView.getView());
	}
	
}
