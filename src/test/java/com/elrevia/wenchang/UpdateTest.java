/*
 * Checks the update flow in Updater. The version answer served at VERSION decides whether the More
 * menu shows an optional or a forced update dialog, and what its buttons start or post. A second
 * test gives Updater an answer it cannot parse and then a 404, and checks that message 110 still
 * reaches the BaseView and that no dialog appears.
 */
package com.elrevia.wenchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.elrevia.net.Updater;
import com.elrevia.util.GlobalValue;
import com.elrevia.view.BaseView;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.WenChangNewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends SiteTestBase {
	private static final String VERSION = "http://updates.example/push/nba/version.jsp";

	@Before
	public void reset() {
		// APP_VERSION is static, so it is cleared to keep a value from an earlier test out of the
		// version shown.
		GlobalValue.APP_VERSION = null;
	}

	/**
	 * Version answer offering 2.0; request is inserted raw as JSON true or false and selects the
	 * forced dialog when true.
	 */
	private static String answer(String request) {
		return "{\"showad\":0,\"adFlag\":0,\"version\":\"2.0\",\"lastUpdateTime\":\"2014-06-01\","
				+ "\"updateURL\":\"http://updates.example/wc.apk\",\"mark\":\"修复问题\",\"request\":" + request + "}";
	}

	/**
	 * Polls until any alert dialog exists and returns the latest one, so callers reset
	 * ShadowAlertDialog before waiting for a new dialog.
	 */
	private static AlertDialog awaitDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void checkFromMoreShowsDialogThenAboutShowsVersion() throws Exception {
		put(VERSION, answer("false"));
		WenChangNewActivity activity = Robolectric.buildActivity(WenChangNewActivity.class).setup().get();
		activity.findViewById(R.id.moreRadio).performClick();
		ListView menu = (ListView) activity.findViewById(R.id.moreListView);
		// Item 4 of the More list starts the check.
		shadowOf(menu).performItemClick(4);
		AlertDialog dialog = awaitDialog();
		assertEquals("有新版本更新", shadowOf(dialog).getTitle());
		assertEquals("修复问题\n本机版本：1.0\n新版本：2.0", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens updateURL with the local version appended as a query.
		assertEquals("http://updates.example/wc.apk?&version=1.0",
				shadowOf(activity).getNextStartedActivity().getDataString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The negative button posts notification 110 instead.
		assertNotNull(shadowOf(nm).getNotification(110));

		// Reset so that awaitDialog waits for the new dialog, not the one already shown.
		ShadowAlertDialog.reset();
		put(VERSION, answer("true"));
		shadowOf(menu).performItemClick(4);
		// its cancel posts the notification, then System.exit: not run here
		assertEquals("需要更新版本才能继续使用", shadowOf(awaitDialog()).getTitle());

		// Item 3 shows a dialog whose message contains the local version.
		shadowOf(menu).performItemClick(3);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("版本：1.0\n"));
	}

	@Test
	public void brokenAnswerOrServerDownStillReportsFinished() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> got = new ArrayList<Integer>();
		BaseView view = new BaseView(activity) {
			@Override
			public void processMessage(Message msg) {
				got.add(msg.what);
			}
		};
		Callable<Boolean> finished = new Callable<Boolean>() {
			public Boolean call() {
				return got.contains(110);
			}
		};
		// An HTML body cannot be parsed as the answer, and later the file is deleted so the server
		// answers 404; in both cases message 110 must still reach processMessage.
		put(VERSION, "<html>busy</html>");
		new Updater(activity, view).startCheckUpdate();
		waitFor(finished);
		new File(site, "updates.example/push/nba/version.jsp").delete();
		// Cleared so the second wait needs a new 110.
		got.clear();
		new Updater(activity, view).startCheckUpdate();
		waitFor(finished);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
