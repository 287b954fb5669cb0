/*
 * Base IntentService that gives subclasses shortcuts to start activities and to start or stop
 * services by class, plus id-based notification handling. The notification manager is looked up
 * lazily and cached. Each notification a subclass builds in onCreateNotification is cached by id,
 * so later calls to showNotification reuse it after a fresh onPrepareNotification. onHandleIntent
 * does nothing here, so intents have no effect unless a subclass overrides it.
 */
package com.elrevia.wengchang.push;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.util.SparseArray;

public class BaseIntentService extends IntentService {

	/**
	 * Set to this in onCreate, so it is null before onCreate runs.
	 */
	protected Service me;
	private NotificationManager notificationManager;
	/**
	 * Notifications built by onCreateNotification, keyed by id. It is created on the first
	 * showNotification call.
	 */
	private SparseArray<Notification> mManagedNotifications;

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 * 
	 * @param name
	 *            Used to name the worker thread, important only for debugging.
	 */
	public BaseIntentService(String name) {
		super(name);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		me = this;
	}

	public void startActivity(Class<? extends Activity> activityClass) {
		startActivity(getLocalIntent(activityClass));
	}

	public void startService(Class<? extends Service> serviceClass) {
		startService(getLocalIntent(serviceClass));
	}

	public void stopService(Class<? extends Service> serviceClass) {
		stopService(getLocalIntent(serviceClass));
	}

	protected void onHandleIntent(Intent arg0) {

	}

	/**
	 * Every notification method calls this first, so the system service is fetched once, on first
	 * use.
	 */
	private void ensureNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	
	
	public void cancelAllNotification() {
		ensureNotificationManager();
		notificationManager.cancelAll();
	}

	public void cancelNotification(int notifyId) {
		ensureNotificationManager();
		Notification notification = null;
		// The system cancel below runs even for ids never shown through this class; that case is
		// only logged. The cached entry is kept, so a later show reuses it.
		if (mManagedNotifications != null) {
			notification = mManagedNotifications.get(notifyId);
		}
		if (notification == null) {
			Log.v("BaseIntentService", "Have not ever notify that id "+ notifyId + " notification.");
		}

		notificationManager.cancel(notifyId);
	}

	public boolean equals(Object o) {
		return (super.equals(o));
	}

	/**
	 * Builds an explicit intent for a component class in this app, used by the start and stop
	 * helpers above.
	 */
	public Intent getLocalIntent(Class<? extends Context> activityClass){
		return new Intent(this, activityClass);
	}

	public void showNotification(int notifyId) {
		ensureNotificationManager();
		if (mManagedNotifications == null) {
			mManagedNotifications = new SparseArray<Notification>();
		}
		
		Notification notification = mManagedNotifications.get(notifyId);
		if (notification == null) {
			// If onCreateNotification returns null, the default here, this call throws. A subclass
			// must override it before calling showNotification.
			notification = onCreateNotification(notifyId);

			mManagedNotifications.put(notifyId, notification);
			if (notification == null) {
				throw new AndroidRuntimeException("Are you sure create notification in onCreateNotification which id is :"+ notifyId + "?");
			}
		}
		// Runs on every show, including reuse, so per-show changes belong here, not in
		// onCreateNotification.
		onPrepareNotification(notifyId, notification);
		notificationManager.notify(notifyId, notification);
	}

	protected void onPrepareNotification(int notifyId,
			Notification notification) {
	}

	protected Notification onCreateNotification(int notifyId) {
		return null;
	}

}
