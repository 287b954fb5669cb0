package com.elrevia.wenchang.view;

import android.app.Activity;

import com.elrevia.wenchang.model.ZhuanTi;

/**
 * The news list of one topic, read from its folder.
 */
public class ZtDataListView extends DataListView {
	public ZtDataListView(Activity context,ZhuanTi item,boolean hasHeaderImage) {
		super(context, item.getDataurl(), hasHeaderImage);
	}
}
