/*
 * Declares a BaseView subclass with fields for a pull-to-refresh list of Leader items, a count
 * label, loading and info panels and a title; its constructor only hands the Activity to BaseView.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.model.Leader;

import java.util.List;

public class JgszView extends BaseView {
	private PullRefreshListView listView;
	private boolean startRefresh;
	private boolean inFetch;
	private TextView  numText ;

	
	private LinearLayout loadLayout , infoLayout;
	private ProgressBar loadProgressBar;
	private TextView loadText;
	
	private TextView infoText ; 
	
	private TextView titleText ;
	
	private List<Leader> list ; 
	
	

	public JgszView( Activity context) {
		super(context);
	}

}
