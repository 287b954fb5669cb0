/*
 * On each start, fetches the push list and turns every entry that has an id into a NewPush. Each
 * NewPush is posted to a Handler, and processMessage shows a notification for any item NewPushDAO
 * has not stored yet, then stores it. All notifications share the id NEW_PUSH_NOTIFY, so a newer
 * one replaces the previous one. Tapping it opens the main activity or the push detail activity,
 * depending on GlobalValue.inApp.
 */
package com.elrevia.wengchang.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.elrevia.net.Ajax;
import com.elrevia.util.GlobalValue;
import com.elrevia.view.AsyncImageView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.view.OnLoadImageListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.activity.WenChangNewActivity;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchange.util.Command;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyService extends Service {
	String Tag = "MyService";

	/**
	 * Set in onCreate, which runs before onStart and before any notification is shown.
	 */
	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		Log.v("OA", "***** MyService *****: onCreate");
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v("OA", "***** MyService *****: onStart");
		
		// Each start request triggers a fresh fetch, and items already stored are filtered out
		// later.
		Ajax.getInst().get(Command.CHECK_PUSH+Command.LIST_DATA, new OnLoadDataListener() {
			
			@Override
			public void onError(String errorMessage) {
				Log.v(Tag, errorMessage);
			}
			
			@Override
			public void onDataReceiver(String dataContent) {
				try {
					// The body is rewritten before parsing: every " becomes ' and then every |
					// becomes ". Example: {|title|:|a "b"|} becomes {"title":"a 'b'"}.
					String json = dataContent.replaceAll("\"", "'").replaceAll("\\|", "\"");
					JSONArray jsons = new JSONObject(json).getJSONArray("list");
					// A missing "list" key throws inside the try. An empty array returns without
					// posting anything.
					if(jsons==null || jsons.length() <1 )return;
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject obj = jsons.getJSONObject(i);
						// Entries without an id are skipped. The getString calls throw on any
						// other missing key, which abandons that entry and all remaining ones.
						if (!obj.isNull("id")) {
							NewPush vo = new NewPush();
							String img = obj.getString("titleimg");
							// An empty titleimg is left unset, so processMessage shows a
							// notification without an image.
							if(!"".equals(img)){
								vo.setTitleimg(img);
							}
							vo.setNewid(obj.getString("id"));
							vo.setPosttime(obj.getString("posttime"));
							vo.setRecurl(obj.getString("recurl"));
							vo.setTitle(obj.getString("title"));
							vo.setAttachpic(obj.getString("attachpic"));
							vo.setDoclink(obj.getString("doclink"));
							vo.setDocflag(obj.getString("docflag"));
							vo.setAttribute(obj.getString("attribute"));
							//将数据发送到主线程处理
							Message msg = new Message();
							msg.what = Command.CHECK_REMIND;
							Bundle data = new Bundle();
							data.putSerializable("item", vo);
							msg.setData(data);
							sendMessage(msg);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	
	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}
	public void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		sendMessage(msg);
	}
	
	/**
	 * Created with no Looper argument, so it delivers on the looper of the thread that constructs
	 * the service.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			processMessage(msg);
		
		}
	};
	
	/**
	 * 消息处理
	 * @param msg
	 */
	public void processMessage(Message msg) {
		if (msg.what == Command.CHECK_REMIND) {
			NewPushDAO dao = new NewPushDAO(this);
			final NewPush vo = (NewPush)msg.getData().getSerializable("item");
			// Items are deduplicated by newid, so a push already stored is never shown again.
			if(!dao.hasNewPush(vo.getNewid())){
				if(vo.getTitleimg() != null && !"".equals(vo.getTitleimg())){
					AsyncImageView asyImage = new AsyncImageView(this);
					// The image loads asynchronously and the notification is shown from its
					// callback. The item is saved below right away, before the image arrives.
					asyImage.loadImage(Command.CHECK_PUSH+vo.getTitleimg(), new OnLoadImageListener() {
						
						@Override
						public void onLoadImage(AsyncImageView view, Bitmap bm, String imageUrl) {
							showNotification(vo,bm);
						}
					});
				}else{
					showNotification(vo, null);
				}
				Log.v("OA", "Image:"+vo.getTitleimg());
				Log.v("OA", "Notifi:"+vo.getTitle());
				dao.saveNewPush(vo);
			}
		}
	}
	
	/**
	 * Fills the custom push_item layout and hides the image view when there is no bitmap.
	 */
	private void showNotification(NewPush vo,Bitmap bm){
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.push_item);
		if(bm != null){
			contentView.setViewVisibility(R.id.imageView, View.VISIBLE);
			contentView.setImageViewBitmap(R.id.imageView, bm);
		}else{
			contentView.setViewVisibility(R.id.imageView, View.GONE);
		}
		contentView.setTextViewText(R.id.titleText, vo.getTitle());
		contentView.setTextViewText(R.id.pushtime, vo.getPosttime());
		
		Notification notification = new Notification(R.drawable.icon, vo.getTitle(), System.currentTimeMillis());
		notification.contentView = contentView;
		Intent notificationIntent;
		if(!GlobalValue.inApp){
			notificationIntent = new Intent(this, WenChangNewActivity.class);
		}else{
			notificationIntent = new Intent(this, ShowPushNewActivity.class);
		}
		notificationIntent.putExtra("item", vo);
		notificationIntent.putExtra("rootURL", Command.CHECK_PUSH);
		// The extra key is spelled "nitifyId", so whatever reads it must use the same spelling.
		notificationIntent.putExtra("nitifyId", Command.NEW_PUSH_NOTIFY);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.v("OA", "showNotify:"+vo.getRecurl());
		// With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused and its extras
		// are replaced with the latest item.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notification.defaults = Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification when it is tapped. This assignment replaces any
		// other flags.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(Command.NEW_PUSH_NOTIFY, notification);
	}
}
