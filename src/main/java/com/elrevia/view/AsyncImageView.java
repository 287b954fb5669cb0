/*
 * Decodes an image from a URL on a new thread and hands the Bitmap back through a Handler, so the
 * listener runs on the thread that called loadImage. With caching on, the raw bytes are kept under
 * baseDir/online, named by the URL's hashCode, and later calls read that file instead.
 * inSampleSize and useCache should be set before loadImage, because the worker thread reads them
 * when it runs.
 */
package com.elrevia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.elrevia.util.GlobalValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class AsyncImageView extends ImageView {
	private int inSampleSize;
	private boolean useCache;

	public AsyncImageView(Context context){
		super(context);
	}

	public void setInSampleSize(int inSampleSize){
		this.inSampleSize = inSampleSize;
	}

	public void setUseCache(boolean useCache){
		this.useCache = useCache;
	}

	public void loadImage(final String url,final OnLoadImageListener listener){
		// A Handler made with no Looper argument binds the calling thread's Looper, so loadImage
		// must be called on a thread that has one, such as the main thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				listener.onLoadImage(AsyncImageView.this, (Bitmap)msg.obj, url);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try{
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// BitmapFactory treats 0, the field default, as 1, meaning full size; a value
					// of 2 halves each side.
					opts.inSampleSize = inSampleSize;
					File file = new File(GlobalValue.baseDir + "/online/" + url.hashCode());
					if(useCache && file.exists()){
						msg.obj = BitmapFactory.decodeFile(file.getPath(), opts);
					}else{
						InputStream in = new URL(url).openStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int num;
						while((num = in.read(buf)) > 0){
							out.write(buf, 0, num);
						}
						in.close();
						byte[] data = out.toByteArray();
						// The bytes are stored undecoded, so a later cache hit is decoded with
						// whatever inSampleSize is set at that time.
						if(useCache){
							file.getParentFile().mkdirs();
							FileOutputStream fout = new FileOutputStream(file);
							fout.write(data);
							fout.close();
						}
						msg.obj = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				// On any failure msg.obj stays null, and the listener is still called, with a null
				// Bitmap.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
