/*
 * Same document screen as MyCollectShowZwContent, with the title bar changed to the app name after
 * the parent has built the view.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.ZwInfo;

public class ShowZwContent extends MyCollectShowZwContent {

	public ShowZwContent(Activity context, ZwInfo item) {
		super(context, item);
		((TextView) view.findViewById(R.id.titleView)).setText(context.getString(R.string.app_name));
	}
}
