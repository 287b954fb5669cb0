/*
 * Video feed built on DataListView without a header image. A tap first stores the item through
 * NewPushDAO, then opens ShowVideoNewActivity with the feed url as rootURL and the item itself.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;

import com.elrevia.wenchang.activity.ShowVideoNewActivity;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.model.NewPush;

/**
 * Video feed: a DataListView whose taps open the video screen.
 */
public class VideoDataListView extends DataListView {
	public VideoDataListView(Activity context,String dataUrl) {
		super(context, dataUrl, false);
	}

	protected void showItem(NewPush item){
		NewPushDAO npd=new NewPushDAO(context);
		npd.saveNewPush(item);
		Intent showIntent=new Intent(context, ShowVideoNewActivity.class);
		showIntent.putExtra("rootURL",dataUrl);
		showIntent.putExtra("item", item);
		context.startActivity(showIntent);
	}
}
