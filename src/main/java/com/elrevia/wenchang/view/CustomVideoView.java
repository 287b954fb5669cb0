package com.elrevia.wenchang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView of the video_player layout.
 */
public class CustomVideoView extends VideoView {
	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
