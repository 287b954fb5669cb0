/*
 * Builds one carousel page for a NewPush: the layout's image view shows the item's titleimg once
 * it loads, and a tap opens ShowPushNewActivity for the item with the picture feed root as
 * rootURL.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elrevia.view.AsyncImageView;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadImageListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.model.NewPush;

public class ImageNewView extends BaseView {
	private ImageView imageView;
	private NewPush item;

	public ImageNewView(Activity context, NewPush item) {
		super(context);
		this.item = item;
		view = LayoutInflater.from(context).inflate(R.layout.image_new_view,
				null);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
		loadImage();
		initEvent();
	}
	
	private void initEvent(){
		// Unlike the list views, the tap does not store the item through NewPushDAO.
		imageView.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent showIntent = new Intent(context,
						ShowPushNewActivity.class);
				showIntent.putExtra("rootURL",
						"http://www.portal.example/app/news/pic/");
				showIntent.putExtra("item", item);
				context.startActivity(showIntent);
			}
		});
	}
	

	private void loadImage() {
		AsyncImageView asyImage = new AsyncImageView(context);
		asyImage.setInSampleSize(0);
		// The bitmap is fetched without the image cache and stretched with FIT_XY to fill the
		// page.
		asyImage.setUseCache(false);
		asyImage.loadImage(item.getTitleimg(),
				new OnLoadImageListener() {
					public void onLoadImage(AsyncImageView asyncImage,
							Bitmap bitmap, String imageUrl) {
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(bitmap);
					}
				});
	}
}
