/*
 * Same leader screen as MyCollectShowLeaderView, with the title bar changed to the app name after
 * the parent has built the view.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.Leader;

public class ShowLeaderView extends MyCollectShowLeaderView {

	public ShowLeaderView(Activity context, Leader item) {
		super(context, item);
		((TextView) view.findViewById(R.id.titleView)).setText(context.getString(R.string.app_name));
	}
}
