/*
 * Starts MyService when a broadcast with action arui.alarm.action arrives. Other actions are
 * ignored, and a null action also compares false.
 */
package com.elrevia.wengchang.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if("arui.alarm.action".equals(intent.getAction())){
			context.startService(new Intent(context, MyService.class));
		}
	}

}
