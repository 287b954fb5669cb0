/*
 * Serves as the main frame. It sets GlobalValue.inApp, shows MainFrameView, and forwards any
 * NewPush "item" plus "rootURL" from its intent to ShowPushNewActivity. onCreate does this for the
 * launching intent and onNewIntent for later ones. finish needs two presses within three seconds.
 * onDestroy clears inApp, shuts down ImageHeadView's static executor and broadcasts a fixed
 * action.
 */
package com.elrevia.wenchang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.elrevia.util.GlobalValue;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.view.ImageHeadView;
import com.elrevia.wenchang.view.MainFrameView;

@SuppressLint("HandlerLeak")
public class WenChangNewActivity extends Activity{
	
	MainFrameView mainFrame;
	
	/**
	 * Created as a field, this handler binds to the main thread's looper; only what == 110 is
	 * acted on, running init and then initEvent.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 110)
			{

				init();
				initEvent();				
			}

		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.v("OA","WenChangNewActivity.onCreate");
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		GlobalValue.inApp=true;
		mainFrame = new MainFrameView(this);
		setContentView(mainFrame.getView());	
		
		
		// On a plain launch the extra is absent and nothing is forwarded.
		NewPush item=(NewPush) getIntent().getSerializableExtra("item");
		
		String rootURL = null;
		if(item != null){
			rootURL = getIntent().getStringExtra("rootURL");
			Log.v("OA","WenChangNewActivity:"+ rootURL);
			Intent showIntent = new Intent(WenChangNewActivity.this,ShowPushNewActivity.class);
			showIntent.putExtra("rootURL", rootURL);
			showIntent.putExtra("item", item);
			startActivity(showIntent);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// stored so that getIntent() below, and later, reads the push that has just arrived
		setIntent(intent);
		
		Log.v("OA","WenChangNewActivity.onNewIntent");	
		
		String rootURL = null;		
		if(getIntent().getStringExtra("rootURL") != null){
			rootURL = getIntent().getStringExtra("rootURL");
			Log.v("OA",rootURL);
		}
		
		// This reads the newly set intent, so each arriving push opens its own detail screen.
		NewPush item=(NewPush) getIntent().getSerializableExtra("item");
		
		rootURL = null;
		if(item != null){
			rootURL = getIntent().getStringExtra("rootURL");
			Log.v("OA","WenChangNewActivity:"+ rootURL);
			Intent showIntent = new Intent(WenChangNewActivity.this,ShowPushNewActivity.class);
			showIntent.putExtra("rootURL", rootURL);
			showIntent.putExtra("item", item);
			startActivity(showIntent);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		Log.v("OA","WenChangNewActivity.onRestart");
		String rootURL = null;
		// Like onResume and onStart, this only logs rootURL when the current intent carries one.
		if(getIntent().getStringExtra("rootURL") != null){
			rootURL = getIntent().getStringExtra("rootURL");
			Log.v("OA",rootURL);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("OA","WenChangNewActivity.onResume");
		
		String rootURL = null;		
		if(getIntent().getStringExtra("rootURL") != null){
			rootURL = getIntent().getStringExtra("rootURL");
			Log.v("OA",rootURL);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Log.v("OA","WenChangNewActivity.onStart");
		String rootURL = null;
		if(getIntent().getStringExtra("rootURL") != null){
			rootURL = getIntent().getStringExtra("rootURL");
			Log.v("OA",rootURL);
		}
	}
	
	/**
	 * Lets other code post to the handler, for example a message with what 110.
	 */
	public void sendMessage(Message msg) {
		handler.sendMessage(msg);

	}
	
	private void initEvent()
	{				

	}
	
	private void init()
	{		
		
		
	}
	
	private int exitCount;//表示按了几次返回键
	@Override
	public void finish() {
		// The second press while exitCount is still 1 closes the screen.
		if (exitCount == 1) {
			super.finish();
		} else {
			Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_LONG).show();
			exitCount++;
			// The reset thread sets exitCount back to 0 after 3000 ms. A press at 0 s shows the
			// toast, a press at 2 s closes the screen, and a press at 4 s shows the toast again.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (Exception e) {

					}

					exitCount = 0;
				}

			}).start();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalValue.inApp=false;
		// ends the carousel timer, which holds this screen's views
		if(ImageHeadView.scheduledExecutorService!=null){
			ImageHeadView.scheduledExecutorService.shutdown();
		}
		// Any receiver registered for this action string learns that the main screen has been
		// destroyed.
		Intent intent=new Intent("WenChangeNewActivity.onDestroy");
		sendBroadcast(intent);
		
	}
	
}
