/*
 * Exercises the push path end to end and the storage rules of the DAOs under Robolectric. Each
 * test first serves feed and article files through the base class's put, then starts components:
 * LoadActivity or the boot broadcast schedules the repeating alarm, the alarm's PendingIntent
 * starts MyService, and runService drives that service until it posts the Command.NEW_PUSH_NOTIFY
 * notification. The notification's views and content intent are then followed into
 * WenChangNewActivity and ShowPushNewActivity. The remaining tests write rows through the DAOs
 * with the application context and check whether a duplicate write replaces the row, is ignored or
 * adds a row.
 */
package com.elrevia.wenchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrevia.util.GlobalValue;
import com.elrevia.wenchang.activity.LoadActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.activity.WenChangNewActivity;
import com.elrevia.wenchang.dao.LeaderDAO;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.dao.SysCollectDAO;
import com.elrevia.wenchang.dao.SysConfigDAO;
import com.elrevia.wenchang.dao.ZwInfoDAO;
import com.elrevia.wenchang.model.Leader;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.model.ZwInfo;
import com.elrevia.wenchange.util.Command;
import com.elrevia.wengchang.push.MyService;

import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class PushAndStoreTest extends SiteTestBase {
	/**
	 * Root of the push feed; each test also serves the relative recurl and titleimg paths of its
	 * entries under this root.
	 */
	private static final String TS = "http://www.wenchang.gov.cn/wcgov/app/ts/";
	/**
	 * Base64 picture bytes, decoded and served as entry 601's title image so that the notification
	 * row shows its image view.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
	/**
	 * Application and its notification and alarm services, looked up again before each test so the
	 * shadows read the current Robolectric environment.
	 */
	private Application app;
	private NotificationManager nm;
	private AlarmManager am;

	@Before
	public void reset() {
		// inApp is static and outlives a single test, so it is put back to false before each one.
		GlobalValue.inApp = false;
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Creates MyService with the given intent (null is passed in the service tests) and delivers
	 * one start command. Because the notification appears only after work outside this call, it
	 * polls through waitFor and fails with 'timed out' after 200 rounds of 25 ms; otherwise it
	 * returns the notification posted under Command.NEW_PUSH_NOTIFY.
	 */
	private Notification runService(Intent intent) throws Exception {
		Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(Command.NEW_PUSH_NOTIFY) != null;
			}
		});
		return shadowOf(nm).getNotification(Command.NEW_PUSH_NOTIFY);
	}

	@Test
	public void alarmStartsServiceWhoseNotificationOpensTheArticle() throws Exception {
		// Feed with one page (pagecount 1, pageindex 0) and a single entry 601 whose recurl and
		// titleimg point at the two files put next; '|' stands for a JSON quote in this format.
		put(TS + "index.json", feed(1, 0, entry("601", "今晚有雷阵雨", "201405/t601.json", "201405/p601.png", "")));
		put(TS + "201405/p601.png", Base64.getDecoder().decode(PNG));
		put(TS + "201405/t601.json", "{|title|:|今晚有雷阵雨|,|comefrom|:|气象局|,|posttime|:|2014-05-12|,|content|:|<p>请注意防范</p>|}");
		// Setting up the splash screen is what schedules the repeating alarm read next.
		Robolectric.buildActivity(LoadActivity.class).setup();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// 600 * 1000 = 600000 ms, a ten-minute repeat interval.
		assertEquals(600 * 1000, alarm.getIntervalMs());
		// Sending the PendingIntent by hand and idling the main looper lets the receiver run and
		// start the service, which is then taken from the application's queue of started services.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());
		// The started intent is passed on so the service runs with exactly what the alarm
		// delivered.
		Notification n = runService(service);
		// The custom contentView is inflated against the application to read its views; the image
		// view is visible because entry 601's title image was served.
		View row = n.contentView.apply(app, null);
		assertEquals("今晚有雷阵雨", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
		assertEquals("2014-05-12", ((TextView) row.findViewById(R.id.pushtime)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView).getVisibility());

		// Here the notification's content intent opens the main screen, which must then start
		// ShowPushNewActivity for the pushed item.
		ActivityController<WenChangNewActivity> running = Robolectric.buildActivity(WenChangNewActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup();
		WenChangNewActivity main = running.get();
		ShowPushNewActivity show = Robolectric.buildActivity(ShowPushNewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final WebView web = (WebView) show.findViewById(R.id.webView);
		// The article body from t601.json arrives later, so the test waits until the WebView has
		// been given HTML through loadDataWithBaseURL.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>请注意防范</p>"));

		// A second push reaching the running main screen through onNewIntent, with an item and
		// rootURL, must again be forwarded to the next activity.
		NewPush next = new NewPush();
		next.setTitle("明日停水");
		running.newIntent(new Intent().putExtra("item", next).putExtra("rootURL", TS));
		assertEquals("明日停水", ((NewPush) shadowOf(main).getNextStartedActivity().getSerializableExtra("item")).getTitle());
	}

	@Test
	public void alarmIsSetOnBootAndOnExit() throws Exception {
		// The boot broadcast alone must schedule the alarm whose saved intent carries the action
		// arui.alarm.action.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals("arui.alarm.action", shadowOf(alarm.operation).getSavedIntent().getAction());
		// Cancelling it first means the later non-null check can only pass if destroying the main
		// screen scheduled the alarm again.
		am.cancel(alarm.operation);
		Robolectric.buildActivity(WenChangNewActivity.class).setup().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void serviceNotifiesOnlyNewIdsWithOrWithoutPicture() throws Exception {
		// With the main screen already set up, the notification's content intent targets
		// ShowPushNewActivity directly instead of WenChangNewActivity as in the first test.
		Robolectric.buildActivity(WenChangNewActivity.class).setup();
		// none.png is never served, so the row's image view ends up GONE.
		put(TS + "index.json", feed(1, 0, entry("602", "周六照常办公", "t602.json", "none.png", "")));
		Notification n = runService(null);
		assertEquals(View.GONE, n.contentView.apply(app, null).findViewById(R.id.imageView).getVisibility());
		assertEquals(ShowPushNewActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Notifying also stores id 602 in the push table.
		assertTrue(new NewPushDAO(app).hasNewPush("602"));

		// Clearing the posted notifications makes runService wait for a fresh one; the new feed
		// lists 603 ahead of the already stored 602, and the ticker carries 603's title.
		nm.cancelAll();
		put(TS + "index.json", feed(1, 0, entry("603", "新消息", "t603.json", "", ""),
				entry("602", "周六照常办公", "t602.json", "", "")));
		assertEquals("新消息", runService(null).tickerText.toString());
	}

	@Test
	public void sysConfigKeepsOneRowPerKey() {
		SysConfigDAO dao = new SysConfigDAO(app);
		// A repeated key changes only the value: afterwards 'push' holds 'TRUE' but keeps topic 推送
		// and type 1. That is why type 1 lists two rows (push and size), while -1 lists all three
		// rows.
		dao.saveSysConfig("推送", "push", "false", 1);
		dao.saveSysConfig("其他", "push", "TRUE", 2);
		dao.saveSysConfig("字号", "size", "12", 1);
		dao.saveSysConfig("其他", "one", "1", 2);
		// 'TRUE' reads as true despite its case, '1' does not read as true, and a missing key
		// reads as integer 0.
		assertTrue(dao.getBoolean("push"));
		assertFalse(dao.getBoolean("one"));
		assertEquals(12, dao.getInteger("size"));
		assertEquals(0, dao.getInteger("none"));
		assertTrue(dao.exists("one"));
		assertFalse(dao.exists("none"));
		assertEquals("推送", dao.loadSysConfig("push").topic);
		assertEquals(2, dao.loadSysConfig(1).size());
		assertEquals(3, dao.loadSysConfig(-1).size());
	}

	@Test
	public void sysCollectSavesByTitleAndDeletesByUrl() {
		// The title is the key: the second save under 标题 replaces the url, leaving one row that
		// holds u2. A missing title reads as an empty string, and deletion matches the url and
		// returns the one row removed.
		SysCollectDAO dao = new SysCollectDAO(app);
		dao.saveSysCollect("标题", "u1");
		assertTrue(dao.saveSysCollect("标题", "u2") > 0);
		assertEquals("u2", dao.getValue("标题"));
		assertEquals(1, dao.loadSysCollect().size());
		assertEquals("", dao.getValue("无"));
		assertTrue(dao.exists("标题"));
		assertEquals(1, dao.deleteSysCollect("u2"));
		assertFalse(dao.exists("标题"));
	}

	@Test
	public void newPushKeepsOneRowPerId() {
		// Unlike the config table, a second save of id 7 is ignored: the row keeps recurl a.json,
		// so a lookup of b.json gives null. updateReaded then sets the readed column to 1, read
		// back with raw SQL.
		NewPushDAO dao = new NewPushDAO(app);
		NewPush vo = new NewPush();
		vo.setNewid("7");
		vo.setRecurl("a.json");
		dao.saveNewPush(vo);
		vo.setRecurl("b.json");
		dao.saveNewPush(vo);
		assertNull(dao.loadNewPushByUrl("b.json"));
		assertEquals("7", dao.loadNewPushByUrl("a.json").getNewid());
		dao.updateReaded("7");
		Cursor c = dao.getReadableDatabase().rawQuery("select readed from wengchange_new_push where newid=?", new String[] {"7"});
		assertTrue(c.moveToNext());
		assertEquals(1, c.getInt(0));
	}

	@Test
	public void leaderAndZwInfoAreSavedOncePerUrl() {
		// Leader and ZwInfo rows are keyed by url and the first write wins: the second save with a
		// new name or wjbt leaves '甲' and exactly one row in the table.
		LeaderDAO leaders = new LeaderDAO(app);
		Leader leader = new Leader();
		leader.setUrl("l.htm");
		leader.setName("甲");
		leaders.saveLeader(leader);
		leader.setName("乙");
		leaders.saveLeader(leader);
		assertEquals("甲", leaders.loadLeaderByUrl("l.htm").getName());
		assertEquals(1, DatabaseUtils.queryNumEntries(leaders.getReadableDatabase(), "leader"));

		ZwInfoDAO infos = new ZwInfoDAO(app);
		ZwInfo info = new ZwInfo();
		info.setUrl("z.htm");
		info.setWjbt("甲");
		infos.saveZwInfo(info);
		info.setWjbt("乙");
		infos.saveZwInfo(info);
		assertEquals("甲", infos.loadZwInfoByUrl("z.htm").getWjbt());
		assertEquals(1, DatabaseUtils.queryNumEntries(infos.getReadableDatabase(), "zw_info"));
	}
}
