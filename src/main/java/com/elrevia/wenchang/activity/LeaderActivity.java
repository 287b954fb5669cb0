/*
 * Shows a LeaderView with no title bar; the activity only creates the view and sets it as the
 * window content.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elrevia.wenchang.view.LeaderView;

public class LeaderActivity extends Activity {
	LeaderView contentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		contentView = new LeaderView(this);
		setContentView(contentView.getView());
	}
	
}
