/*
 * Broadcast receiver whose onReceive takes no action, so any intent delivered to it is dropped;
 * its handler's handleMessage is empty too.
 */
package com.elrevia.wengchang.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

public class MessageReceiver extends BroadcastReceiver {

	private final int ACQUIRE_WAKE_LOCK = 1;
	private final int RELEASE_WAKE_LOCK = 2;
	private PowerManager.WakeLock mWakeLock;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
