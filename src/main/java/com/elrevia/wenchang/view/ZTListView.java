/*
 * Topic list read from Command.ZHUANT_DATA. A tap wraps the item as a ZhuanTi and opens
 * ZtDataListActivity for it.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;

import com.elrevia.wenchange.util.Command;
import com.elrevia.wenchang.activity.ZtDataListActivity;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.model.ZhuanTi;

/**
 * Topic list; each entry's recurl is the topic's folder under Command.ZHUANT_DATA.
 */
public class ZTListView extends DataListView {
	public ZTListView(Activity context,boolean hasHeaderImage) {
		super(context, Command.ZHUANT_DATA, hasHeaderImage);
	}

	protected void showItem(NewPush item){
		ZhuanTi zt=new ZhuanTi();
		zt.setTitle(item.getTitle());
		// The topic's data url is the root with recurl appended exactly as given.
		zt.setDataurl(Command.ZHUANT_DATA + item.getRecurl());
		Intent intent=new Intent(context, ZtDataListActivity.class);
		intent.putExtra("item", zt);
		context.startActivity(intent);
	}
}
