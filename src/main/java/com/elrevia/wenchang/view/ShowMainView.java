/*
 * Same news screen as MyCollectShowMainView, with the title bar changed to the app name after the
 * parent has built the view.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.NewPush;

public class ShowMainView extends MyCollectShowMainView {

	public ShowMainView(Activity context, NewPush item, String rootURL) {
		super(context, item, rootURL);
		((TextView) view.findViewById(R.id.titleView)).setText(context.getString(R.string.app_name));
	}
}
