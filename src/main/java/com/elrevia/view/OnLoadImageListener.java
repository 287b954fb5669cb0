/*
 * Callback for AsyncImageView; bm is null when the load failed.
 */
package com.elrevia.view;

import android.graphics.Bitmap;

public interface OnLoadImageListener {
	public void onLoadImage(AsyncImageView view, Bitmap bm, String url);
}
