/*
 * Asks a version endpoint whether a newer build exists, stores the ad settings it returns in
 * GlobalValue, and prompts the user to open the update URL. The constructor sets
 * GlobalValue.APP_VERSION and builds versionURL; startCheckUpdate then fetches it through Ajax, so
 * it must be called on a thread with a Looper. Whether the fetch fails or succeeds, a message with
 * what 110 goes to the BaseView or, when view is null, to the context cast to WenChangNewActivity.
 * A postponed or refused update becomes a notification with id 110, which cancelNotifycation
 * removes.
 */
package com.elrevia.net;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.elrevia.util.GlobalValue;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.WenChangNewActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Updater {
	private String versionURL;
	private Context context;
	private BaseView view;
	private NotificationManager notificationManager;
	public Updater(Context context,BaseView view){
		this.context = context;
		this.view = view;
		GlobalValue.APP_VERSION = context.getString(R.string.buildVersion);
		notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.versionURL = "http://updates.example/push/nba/version.jsp?v=";
		try{
			// If encoding fails the URL keeps ending in "v=" and the check still runs without a
			// version.
			this.versionURL += URLEncoder.encode(GlobalValue.APP_VERSION, "UTF-8");
		}catch (Exception e) {
		}
	}
	
	public void startCheckUpdate(){
		Ajax.getInst().get(this.versionURL,new OnLoadDataListener() {
			// A failed request only reports completion; no dialog is shown.
			public void onError(String errorMessage) {
				Message msg = new Message();
				msg.what = 110;
				if(view!=null){
					view.sendMessage(msg);
				}else{
					((WenChangNewActivity)context).sendMessage(msg);
				}
			}
			
			public void onDataReceiver(String dataContent) {
				try {
					JSONObject jsonObject = new JSONObject(dataContent);
					// These are read first, so a response missing a later key still updates the ad
					// flags before the JSONException skips the rest.
					GlobalValue.SHOW_AD = jsonObject.getInt("showad");
					GlobalValue.AD_FLAG = jsonObject.getInt("adFlag");
					
					String version = jsonObject.getString("version");
					// A blank version means no update is offered; all four keys below must also be
					// present or no dialog appears.
					if(version!=null && version.trim().length()>0){
						String lastUpdatetime = jsonObject.getString("lastUpdateTime");
						String updateURL = jsonObject.getString("updateURL");
						String mark = jsonObject.getString("mark");
						boolean request = jsonObject.getBoolean("request");
						remindVersion(version, lastUpdatetime, updateURL, mark, request);
					}
				}catch (Exception e) {
					// completion is reported once in the finally block
				}finally{
					Message msg = new Message();
					msg.what = 110;
					if(view!=null){
						view.sendMessage(msg);
					}else{
						((WenChangNewActivity)context).sendMessage(msg);
					}
				}
			}
		});
	}
	
	/**
	 * When request is false the user may postpone; when true the dialog has no dismiss button and
	 * cancelling it ends the process.
	 */
	private void remindVersion(final String version,final String lastUpdatetime,final String updateURL,String mark,boolean request){
		String message = mark + "\n本机版本：" + GlobalValue.APP_VERSION + "\n新版本：" + version ;
		if(!request){
			new AlertDialog.Builder(context)
			.setTitle("有新版本更新")
			.setMessage(message)
			.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String url = updateURL;
					if(url.indexOf("?")==-1){
						url += "?";
					}
					try{
						url += "&version="+URLEncoder.encode(GlobalValue.APP_VERSION, "UTF-8");
					}catch (Exception e) {
					}
					Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
					context.startActivity(viewIntent);
				}
			})
			.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String content = version;
					CharSequence contentTitle = version;
					int icon = R.drawable.icon;
					long when = System.currentTimeMillis();
					// Postponing leaves a notification with id 110 whose tap opens the same update
					// URL; postponing again replaces it because the id is the same.
					Notification updateNotify = new Notification(icon, contentTitle, when);
					
					String url = updateURL;
					if(url.indexOf("?")==-1){
						url += "?";
					}
					try{
						url += "&version="+URLEncoder.encode(GlobalValue.APP_VERSION, "UTF-8");
					}catch (Exception e) {
					}
					Uri uri = Uri.parse(url);
					Intent viewIntent = new Intent("android.intent.action.VIEW",uri);
					PendingIntent pIntent = PendingIntent.getActivity(context, 0, viewIntent, 0);
					updateNotify.setLatestEventInfo(context, "有新版本更新",content, pIntent);
					notificationManager.notify(110, updateNotify); 
				}
			})
			.show();
		}else{
			new AlertDialog.Builder(context)
			.setTitle("需要更新版本才能继续使用")
			.setMessage(message)
			.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String url = updateURL;
					if(url.indexOf("?")==-1){
						url += "?";
					}
					try{
						url += "&version="+URLEncoder.encode(GlobalValue.APP_VERSION, "UTF-8");
					}catch (Exception e) {
					}
					Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
					context.startActivity(viewIntent);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// Cancelling the dialog, for example with Back, posts the notification and then
				// ends the process with System.exit(0), so the update stays reachable from the
				// notification bar.
				public void onCancel(DialogInterface dialog) {
					String content = version;
					CharSequence contentTitle = version;
					int icon = R.drawable.icon;
					long when = System.currentTimeMillis();
					Notification updateNotify = new Notification(icon, contentTitle, when);
					
					String url = updateURL;
					if(url.indexOf("?")==-1){
						url += "?";
					}
					try{
						url += "&version="+URLEncoder.encode(GlobalValue.APP_VERSION, "UTF-8");
					}catch (Exception e) {
					}
					Uri uri = Uri.parse(url);
					Intent viewIntent = new Intent("android.intent.action.VIEW",uri);
					PendingIntent pIntent = PendingIntent.getActivity(context, 0, viewIntent, 0);
					updateNotify.setLatestEventInfo(context, "需要更新版本才能继续使用",content, pIntent);
					notificationManager.notify(110, updateNotify);
					
					System.exit(0);
				}
			})
			.show();
		}
	}
	
	/**
	 * Removes the notification posted by either dialog, since both use id 110.
	 */
	public void cancelNotifycation(){
		notificationManager.cancel(110);
	}
}
