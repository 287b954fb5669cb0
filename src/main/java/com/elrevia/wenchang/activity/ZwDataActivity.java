/*
 * Shows a ZwDataListView for the ZwColumn passed as "item", handing it the topic and child
 * columns. With no item, the topic keeps its fixed default heading and the list stays null. finish
 * only calls the base class.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elrevia.wenchang.model.ZwColumn;
import com.elrevia.wenchang.view.ZwDataListView;

import java.util.List;

public class ZwDataActivity  extends Activity{
	ZwDataListView contentView;
	private ZwColumn item;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			item =  (ZwColumn) getIntent().getSerializableExtra("item");
			String topic="政务服务";
			List<ZwColumn> list=null;
			// The extra is optional, so the defaults above apply when it is missing.
			if(item!=null){
				topic=item.getTopic();
				
				list=item.getChilds();
			}
			
			contentView=new ZwDataListView(this,topic,list);
			setContentView(contentView.getView());
	}
	@Override
	public void finish() {
		super.finish();
	}
	
	
}
