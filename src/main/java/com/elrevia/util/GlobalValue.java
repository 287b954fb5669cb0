/*
 * Holds app-wide static settings and small helpers. These are the storage root under external
 * storage and its creation, a connectivity check, and clearing the online folder where
 * AsyncImageView caches downloads.
 */
package com.elrevia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class GlobalValue {
	public static String baseDir = Environment.getExternalStorageDirectory() + "/wenchang";
	public static String APP_VERSION;
	public static int SHOW_AD;
	public static int AD_FLAG;
	public static final String DB_NAME = "wenchang.db";
	public static final int DB_VERSION = 1;
	public static boolean inApp;

	public static void init(){
		new File(baseDir).mkdirs();
	}

	public static boolean checkNetworkStateWJB(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false when no network is active, and also when one exists but is not yet
		// connected.
		return info != null && info.isConnected();
	}

	public static void removeAllOnlineFile(){
		File[] files = new File(baseDir + "/online").listFiles();
		// listFiles returns null when the folder does not exist, so a cache that was never created
		// is skipped.
		if(files != null){
			for(File f : files){
				f.delete();
			}
		}
	}
}
