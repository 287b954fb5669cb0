/*
 * Schedules a repeating wake-up alarm every ten minutes that broadcasts "arui.alarm.action" to
 * Alarmreceiver. It does this on boot completion and on two custom actions named after an
 * activity's create and destroy. All three branches do the same thing: each cancels the earlier
 * alarm first, so only one schedule stays active.
 */
package com.elrevia.wengchang.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.v("onReceive", "=====================:" + action + ":===============================");
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
			//开机发送广播
			Intent intent0 = new Intent(context, Alarmreceiver.class);
			intent0.setAction("arui.alarm.action");
			// Request code 0 with the same target and action gives an equal PendingIntent each
			// time, which is what lets cancel below match the earlier alarm.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent0, 0);
			//10分钟一次
			long firstime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// 取消上次的闹钟
			am.cancel(sender);
			// 600 * 1000 ms is 10 minutes. ELAPSED_REALTIME_WAKEUP counts time since boot and
			// wakes the device.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 600 * 1000,sender);
		}else if("WenChangeNewActivity.onDestroy".equals(intent.getAction())){
			//应用退出时发送广播
			Intent intent0 = new Intent(context, Alarmreceiver.class);
			intent0.setAction("arui.alarm.action");
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent0, 0);
			//10分钟一次
			long firstime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// 取消上次的闹钟
			am.cancel(sender);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 600 * 1000,sender);
		}else if("WenChangeNewActivity.onCreate".equals(action)){
			//应用启动时发送广播
			Intent intent0 = new Intent(context, Alarmreceiver.class);
			intent0.setAction("arui.alarm.action");
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent0, 0);
			//10分钟一次
			long firstime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// 取消上次的闹钟
			am.cancel(sender);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 600 * 1000,sender);
		}
	}

}
