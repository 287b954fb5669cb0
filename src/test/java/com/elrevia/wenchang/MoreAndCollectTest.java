/*
 * Robolectric tests for the main screen's "more" menu and the collection screens, run against
 * canned HTTP replies registered with put. Each test builds activities, taps list rows or menu
 * items, and then uses waitFor to poll for toasts, dialogs or WebView loads that appear after the
 * tap rather than at once. The collection tests share state through the app's DAOs and cache
 * directory, so each one seeds records before it builds the list activity that reads them. Started
 * intents are followed by hand with open, because Robolectric only records them and does not
 * launch the next activity.
 */
package com.elrevia.wenchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevia.util.GlobalValue;
import com.elrevia.wenchang.activity.MyCollectListActivity;
import com.elrevia.wenchang.activity.MyCollectShowContentActivity;
import com.elrevia.wenchang.activity.MyCollectShowLeaderActivity;
import com.elrevia.wenchang.activity.MyCollectShowPushNewActivity;
import com.elrevia.wenchang.activity.MyCollectShowVideoNewActivity;
import com.elrevia.wenchang.activity.MyCollectShowZwInfoActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.activity.WenChangNewActivity;
import com.elrevia.wenchang.dao.LeaderDAO;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.dao.SysCollectDAO;
import com.elrevia.wenchang.dao.ZwInfoDAO;
import com.elrevia.wenchang.model.Leader;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.model.ZwInfo;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreAndCollectTest extends SiteTestBase {
	/**
	 * Root of the app feeds; the tests join it with relative paths to build the feed and article
	 * URLs they register or store.
	 */
	private static final String APP = "http://www.wenchang.gov.cn/wcgov/app/";

	/**
	 * Builds a fresh row view from the adapter and clicks it, so a row can be tapped even when it
	 * is not laid out on screen; pos is passed as both position and id.
	 */
	private static void tap(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/**
	 * Checks the newest dialog's title, then presses its positive button and idles the main looper
	 * so work posted by the click runs before the caller goes on.
	 */
	private static void confirm(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Passes once any toast shown so far has exactly this text, not only the latest one.
	 */
	private static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/**
	 * Builds and sets up whatever activity from last started, so a test can follow navigation
	 * without naming the target class; with no started intent, next is null and this throws.
	 */
	private static Activity open(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	@Test
	public void moreMenuRows() throws Exception {
		// The version reply names 2.0, and the check-update row below is expected to answer it
		// with the new-version dialog.
		put("http://updates.example/push/nba/version.jsp", "{\"showad\":0,\"adFlag\":0,\"version\":\"2.0\",\"lastUpdateTime\":\"\","
				+ "\"updateURL\":\"http://updates.example/wc.apk\",\"mark\":\"新版\",\"request\":false}");
		Activity main = Robolectric.buildActivity(WenChangNewActivity.class).setup().get();
		main.findViewById(R.id.moreRadio).performClick();
		ListView menu = (ListView) main.findViewById(R.id.moreListView);
		// Each title is followed by a comma, so the expected string also ends with one.
		String rows = "";
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			rows += ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.titleText)).getText() + ",";
		}
		assertEquals("我的收藏,清除缓存,意见反馈,关于我们,检查更新,退出,", rows);

		// A file in the online cache and a NewPush with id 9 give clear-cache something to remove;
		// both are checked as gone afterwards.
		File cached = new File(GlobalValue.baseDir + "/online/123");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		NewPush push = new NewPush();
		push.setNewid("9");
		new NewPushDAO(main).saveNewPush(push);
		// Row 1 is clear cache; it asks for confirmation first, and the toast follows the confirm.
		tap(menu, 1);
		confirm("清除缓存");
		toast("清除缓存成功.");
		assertFalse(cached.exists());
		assertNull(new NewPushDAO(main).loadNewPush("9"));

		// Row 4 toasts a please-wait first; the update dialog appears only later, so it is polled
		// for.
		tap(menu, 4);
		toast("正在检查新版本,请稍候...");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && "有新版本更新".equals(shadowOf(d).getTitle().toString());
			}
		});
		tap(menu, 3);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关于我们", shadowOf(about).getTitle().toString());
		assertTrue(shadowOf(about).getMessage().toString().contains("版本：" + main.getString(R.string.buildVersion)));
		tap(menu, 2);
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		tap(menu, 5);
		assertEquals("退出应用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Row 0 starts the collection list instead of showing a dialog.
		tap(menu, 0);
		assertEquals(MyCollectListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void collectOpenDeleteClearBack() throws Exception {
		put(APP + "news/yaowen/index.json", feed(1, 0, entry("101", "推进会", "201405/t101.json", "", "")));
		put(APP + "news/yaowen/201405/t101.json", "{|title|:|推进会|,|comefrom|:|市政府办|,|posttime|:|2014-05-12|,|content|:|<p>会议正文</p>|}");
		Activity main = Robolectric.buildActivity(WenChangNewActivity.class).setup().get();
		final ListView news = (ListView) main.findViewById(R.id.listView);
		// The test waits for more than three rows, then taps position 2 as the row for the
		// one-entry feed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news.getAdapter().getCount() > 3;
			}
		});
		tap(news, 2);
		Intent show = shadowOf(main).getNextStartedActivity();
		Activity article = Robolectric.buildActivity(ShowPushNewActivity.class, show).setup().get();
		// Item 1 on the article screen collects it; the success toast confirms the save.
		article.onOptionsItemSelected(new RoboMenuItem(1));
		toast("收藏成功");

		// A new list activity reads the saved collection; row 0 leads to the collected article
		// view.
		Activity list = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		tap((ListView) list.findViewById(R.id.listView), 0);
		Activity collected = open(list);
		final WebView web = (WebView) collected.findViewById(R.id.webView);
		// The body is handed to the WebView only after loading, so the check waits for that call.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("会议正文"));
		// Item 1 in the collected view deletes the record; after the confirm and toast it starts
		// the list again, which must now be empty.
		collected.onOptionsItemSelected(new RoboMenuItem(1));
		confirm("删除数据");
		toast("删除成功");
		assertEquals(0, ((ListView) open(collected).findViewById(R.id.listView)).getAdapter().getCount());

		// Collects the same article again through a new activity built from the saved intent, so
		// the clear button has one row to remove.
		Robolectric.buildActivity(ShowPushNewActivity.class, show).setup().get().onOptionsItemSelected(new RoboMenuItem(1));
		list = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
		list.findViewById(R.id.clearButton).performClick();
		confirm("清空列表");
		assertEquals(0, ((ListView) open(list).findViewById(R.id.listView)).getAdapter().getCount());
		list.findViewById(R.id.backButton).performClick();
		assertEquals(WenChangNewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each kind of collected link opens its own collected view, with the record found by its key. */
	@Test
	public void collectedLinkRouting() throws Exception {
		// The DAOs get the application context because no activity exists yet.
		android.content.Context c = RuntimeEnvironment.getApplication();
		String gk = "http://xxgk.hainan.gov.cn/wcxxgk/";
		// Each row holds a root or full link, the relative article path or null, and the activity
		// expected to open. The first four are feed links whose stored URL is root plus path; the
		// "./" path is joined verbatim. The last three are full page links.
		String[][] kinds = {
				{APP + "video/", "201405/t401.json", MyCollectShowVideoNewActivity.class.getName()},
				{APP + "news/pic/", "201405/t301.json", MyCollectShowPushNewActivity.class.getName()},
				{APP + "news/dongtai/", "201405/t201.json", MyCollectShowPushNewActivity.class.getName()},
				{APP + "zhuant/zt1/", "./201405/t511.json", MyCollectShowPushNewActivity.class.getName()},
				{gk + "szf/gknb/201403/t1.html", null, MyCollectShowContentActivity.class.getName()},
				{gk + "szf/sjgldxx/ldjs/201405/t1.html", null, MyCollectShowLeaderActivity.class.getName()},
				{gk + "hbj/201405/t1101.html", null, MyCollectShowZwInfoActivity.class.getName()}};
		for (String[] k : kinds) {
			String url = k[1] == null ? k[0] : k[0] + k[1];
			// The link is stored as both title and URL.
			new SysCollectDAO(c).saveSysCollect(url, url);
			// Feed links also need a NewPush keyed by the full URL, holding the relative path that
			// the collected view is expected to receive.
			if (k[1] != null) {
				NewPush p = new NewPush();
				p.setNewid(url);
				p.setRecurl(k[1]);
				new NewPushDAO(c).saveNewPush(p);
			}
		}
		// The leader and disclosure records are keyed by URL, so their collected links can find
		// them.
		Leader leader = new Leader();
		leader.setUrl(kinds[5][0]);
		new LeaderDAO(c).saveLeader(leader);
		ZwInfo info = new ZwInfo();
		info.setUrl(kinds[6][0]);
		new ZwInfoDAO(c).saveZwInfo(info);

		Activity list = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The loop expects the rows in save order, so row i matches kinds[i].
		for (int i = 0; i < kinds.length; i++) {
			tap(rows, i);
			Intent in = shadowOf(list).getNextStartedActivity();
			assertEquals(kinds[i][2], in.getComponent().getClassName());
			Object item = in.getSerializableExtra("item");
			// Feed rows carry rootURL and the NewPush; the plain page carries only url; the last
			// two carry their Leader or ZwInfo record.
			if (i < 4) {
				assertEquals(kinds[i][0], in.getStringExtra("rootURL"));
				assertEquals(kinds[i][1], ((NewPush) item).getRecurl());
			} else if (i == 4) {
				assertEquals(kinds[4][0], in.getStringExtra("url"));
			} else {
				assertEquals(kinds[i][0], i == 5 ? ((Leader) item).getUrl() : ((ZwInfo) item).getUrl());
			}
		}
	}
}
