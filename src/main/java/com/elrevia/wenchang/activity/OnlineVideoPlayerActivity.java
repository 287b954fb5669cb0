package com.elrevia.wenchang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrevia.wenchang.view.CustomVideoView;

public class OnlineVideoPlayerActivity extends Activity implements  OnClickListener,OnErrorListener,OnTouchListener{
	private CustomVideoView mVideoView;
	private MediaController mediaController;
	private ProgressBar progressBar;
	private String videoUrl;
	@Override
	@SuppressLint("ClickableViewAccessibility") 
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// 页面无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置试图
		setContentView(R.layout.video_player);
		
		//初始化原来页面传递过来的参数
		videoUrl=this.getIntent().getStringExtra("mediaUrl");
		TextView videoTitle=(TextView)this.findViewById(R.id.videoTitle);
		videoTitle.setText(this.getIntent().getStringExtra("videoTitle"));
		
		mVideoView = (CustomVideoView) findViewById(R.id.surface_view);
		mediaController = new MediaController(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnErrorListener(this);
        mediaController.show(0);
        
        this.findViewById(R.id.backButton).setOnClickListener(this);
        this.findViewById(R.id.fullButton).setOnClickListener(this);
        this.findViewById(R.id.playVideoButton).setOnClickListener(this);
        this.findViewById(R.id.reloadButton).setOnClickListener(this);
		mVideoView.setOnTouchListener(this);

		
		//延迟一秒后开始播放
		View v=this.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		// The URI is set and started inside this delayed runnable, so the prepared and error
		// listeners registered above are already in place when loading begins.
		v.postDelayed(new Runnable(){
			public void run() {
				Uri uri=Uri.parse(videoUrl);
				mVideoView.setVideoURI(uri);
		        mVideoView.start();
		        mVideoView.requestFocus();
			}
		}, 1000);
	}
	
	/**
	 * A missing tag counts as 0, so the first press of fullButton enters full screen.
	 */
	private int getFullButtonTag(){
		ImageButton fb=(ImageButton)this.findViewById(R.id.fullButton);
		int tag;
		if(fb.getTag()==null){
			tag=0;
		}else{
			tag=(Integer)fb.getTag();
		}
		return tag;
		
	}
	
	/**
	 * Only 0 and 1 change the icon; any other value is stored but leaves the image as it was.
	 */
	private void setFullButtonTag(int tag){
		ImageButton fb=(ImageButton)this.findViewById(R.id.fullButton);
		fb.setTag(tag);
		if(tag==0){
			fb.setImageResource(R.drawable.full_button);
		}else if(tag==1){
			fb.setImageResource(R.drawable.exit_full_button);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.backButton){
			// Calls Activity.finish directly, skipping the override below, so the back button
			// closes the screen even in full screen.
			OnlineVideoPlayerActivity.super.finish();
		}else if(v.getId()==R.id.fullButton){
			int tag=getFullButtonTag();
			if(tag==0){
				setFullButtonTag(1);
				View lv=this.findViewById(R.id.titleLayout);
				lv.setVisibility(View.GONE);	
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			}else{
				View lv=this.findViewById(R.id.titleLayout);
				lv.setVisibility(View.VISIBLE);
				WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
				// Leaving full screen masks FLAG_FULLSCREEN out of the window attributes, clears
				// FLAG_LAYOUT_NO_LIMITS, and then resets the tag to 0 so the icon switches back.
				attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.getWindow().setAttributes(attrs);
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				setFullButtonTag(0);
			}
		}else if(v.getId()==R.id.surface_view){
			View lv=this.findViewById(R.id.titleLayout);
			lv.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(attrs);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			setFullButtonTag(0);
		}else if(v.getId()==R.id.playVideoButton){
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        String type = "video/*";
	        Uri uri = Uri.parse(videoUrl);
	        intent.setDataAndType(uri,type);
	        startActivity(intent);
		}else if(v.getId()==R.id.reloadButton){
			// The progress bar is shown again here; mOnPreparedListener hides it once the reloaded
			// stream is prepared.
			progressBar.setVisibility(View.VISIBLE);
			mVideoView.stopPlayback();
			Uri uri=Uri.parse(videoUrl);
			mVideoView.setVideoURI(uri);
	        mVideoView.start();
	        mVideoView.requestFocus();
		}
	}
	
	@Override
	public void finish(){
		// The back key reaches finish, so in full screen the first press only restores the normal
		// layout and a second press (tag now 0) closes the activity.
		if(this.getFullButtonTag()==1){
			View lv=this.findViewById(R.id.titleLayout);
			lv.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(attrs);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			setFullButtonTag(0);
		}else{
			super.finish();
		}
	}
	
	private OnPreparedListener mOnPreparedListener = new OnPreparedListener(){
		@Override
		public void onPrepared(MediaPlayer mp) {
			mVideoView.start();			
			progressBar.setVisibility(View.GONE);
		}                    	
    };	    

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon).setTitle("播放异常").setMessage("如果您的设备无法播放该视频，请您尝试使用内置播放。")
		.setPositiveButton("内置播放", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        String type = "video/*";
		        Uri uri = Uri.parse(videoUrl);
		        intent.setDataAndType(uri,type);
		        startActivity(intent);
			}
		}).setNegativeButton("确定", null).show();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call a
		// completion listener.
		return true;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility") 
	public boolean onTouch(View view, MotionEvent event) {
		View v=this.findViewById(R.id.titleLayout);
		// The title bar is only GONE in full screen, so a touch re-shows it there and schedules it
		// to hide again; in normal mode a touch changes nothing.
		if(v.getVisibility()==View.GONE){
			v.setVisibility(View.VISIBLE);
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The background thread must not touch views, so after the 2000 ms sleep it
					// sends message 100 to the main-thread handler.
					handler.sendEmptyMessage(100);
				}
				
			}).start();
		}
		// Returning false leaves the touch unconsumed, so the video view's own handling, such as
		// toggling the MediaController, still runs.
		return false;
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
			if(msg.what == 100){    
				// The tag is read when the message arrives, so if the user left full screen during
				// the two seconds, the title bar stays visible.
				if(OnlineVideoPlayerActivity.this.getFullButtonTag()==1){
					findViewById(R.id.titleLayout).setVisibility(View.GONE);   
				}
			} 
		} 
	};
}
