/*
 * Drives the splash screen and the main frame against files served for each test. The splash tests
 * follow LoadActivity from its ad feed, through the image cached under GlobalValue.baseDir, to the
 * intent that hands over to WenChangNewActivity, and wait for the update check to set
 * GlobalValue.SHOW_AD. The main-frame tests serve a GBK weather page and one feed per tab, then
 * switch tabs and sub-tabs while reading the visible text through texts. The last tests cover the
 * two-press exit and the alarm scheduled when the splash starts and when the main screen is
 * destroyed.
 */
package com.elrevia.wenchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.util.GlobalValue;
import com.elrevia.wenchang.activity.LoadActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.WenChangNewActivity;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wengchang.push.Alarmreceiver;
import com.elrevia.wengchang.push.MyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

public class SplashAndMainFrameTest extends SiteTestBase {
	/**
	 * Root of the portal feeds; each tab reads an index.json under its own sub-path.
	 */
	private static final String APP = "http://www.wenchang.gov.cn/wcgov/app/";
	private static final String WEATHER = "http://cache.xixik.com.cn/1/wenchang/";

	@Before
	public void reset() throws Exception {
		// The splash image cache lives in this test's temporary folder, so a cached load.png from
		// one test never reaches another.
		GlobalValue.baseDir = new File(tmp.getRoot(), "wenchang").getPath();
		// Starting at 0 lets a later value of 1 show that the update check ran, since the version
		// answer served below carries showad 1.
		GlobalValue.SHOW_AD = 0;
		put("http://updates.example/push/nba/version.jsp", "{\"showad\":1,\"adFlag\":0,\"version\":\"\","
				+ "\"lastUpdateTime\":\"\",\"updateURL\":\"\",\"mark\":\"\",\"request\":false}");
	}

	@Test
	public void splashSavesAdOnceShowsCachedImageAndHandsOver() throws Exception {
		// Ad feed with id 701 whose titleimg names load.png in the same directory.
		put(APP + "loadpage/index.json", "{|id|:|701|,|titleimg|:|load.png|}");
		// A picture 60 pixels wide, so that widths later tell the served file from the cached one.
		put(APP + "loadpage/load.png", png(60));
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		assertEquals(WenChangNewActivity.class.getName(), handOver(splash).getComponent().getClassName());
		// Showing the ad stores its id 701 in the push table.
		assertTrue(new NewPushDAO(splash).hasNewPush("701"));
		// The image was written to baseDir as load.png, and the splash displays that same 60-pixel
		// picture.
		assertEquals(60, BitmapFactory.decodeFile(GlobalValue.baseDir + "/load.png").getWidth());
		assertEquals(60, shownWidth(splash));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalValue.SHOW_AD == 1; // the update check ran
			}
		});

		// second start: the cached image shows at once and is not fetched again
		put(APP + "loadpage/load.png", png(30));
		// The served picture is now 30 pixels wide, so a displayed and cached width of 60 proves
		// the second start used the disk copy and did not overwrite it.
		LoadActivity again = Robolectric.buildActivity(LoadActivity.class).setup().get();
		assertEquals(60, shownWidth(again));
		handOver(again);
		assertEquals(60, BitmapFactory.decodeFile(GlobalValue.baseDir + "/load.png").getWidth());
	}

	@Test
	public void splashWithoutAdFeedStillHandsOverAndChecksUpdate() throws Exception {
		// No ad feed is served here, yet the splash still starts the main screen and the update
		// check still sets SHOW_AD.
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		assertEquals(WenChangNewActivity.class.getName(), handOver(splash).getComponent().getClassName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalValue.SHOW_AD == 1;
			}
		});
	}

	@Test
	public void mainFrameShowsWeatherTabsAndNewsSubTabs() throws Exception {
		// The weather table is encoded in GBK; its text cells fill the header, and the span with
		// class 'qing x' leads to the qing drawable.
		put(WEATHER, "<html><body><table id=\"mobile1\"><tr><td>清澜</td><td><span class=\"qing x\"></span></td>"
				+ "<td>多云</td><td>25~30℃</td><td>北风2级</td></tr></table></body></html>", "GBK");
		put(APP + "news/yaowen/index.json", feed(1, 0, entry("101", "要闻一", "201405/t1.json", "", "")));
		put(APP + "news/dongtai/index.json", feed(1, 0, entry("201", "动态一", "201405/t2.json", "", "")));
		put(APP + "news/pic/index.json", feed(1, 0, entry("301", "图片一", "201405/t3.json", "", "")));
		// This entry's recurl is a directory path rather than an article file.
		put(APP + "zhuant/index.json", feed(1, 0, entry("501", "专题一", "zt1/", "", "")));
		put(APP + "video/index.json", feed(1, 0, entry("401", "视频一", "201405/t4.json", "", "")));
		WenChangNewActivity main = Robolectric.buildActivity(WenChangNewActivity.class).setup().get();
		ViewGroup mainLayout = (ViewGroup) main.findViewById(R.id.mainLayout);
		waitText(mainLayout, "要闻一");
		// The header text is the four text cells joined without separators, because texts
		// concatenates.
		waitText(main.findViewById(R.id.headLayout), "清澜多云25~30℃北风2级");
		ImageView icon = (ImageView) main.findViewById(R.id.weatherimg);
		assertEquals(R.drawable.qing, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Tabs in click order and the text each page must show; 公开指南 and 我的收藏 come from the app
		// itself, since no feed is served for them here.
		int[] tabs = {R.id.pingluRadio, R.id.zhuntRadio, R.id.videoRadio, R.id.moreRadio, R.id.newsRadio};
		String[] texts = {"公开指南", "专题一", "视频一", "我的收藏", "要闻一"};
		View[] shown = new View[tabs.length];
		// First pass: each click replaces the single child of mainLayout with a new view, and the
		// sub-tab group is visible only for the news tab, which is last.
		for (int i = 0; i < tabs.length; i++) {
			View before = mainLayout.getChildAt(0);
			main.findViewById(tabs[i]).performClick();
			shown[i] = mainLayout.getChildAt(0);
			assertEquals(1, mainLayout.getChildCount());
			assertNotSame(before, shown[i]);
			assertEquals(i == 4 ? View.VISIBLE : View.GONE, main.findViewById(R.id.subGroup).getVisibility());
		}
		// Second pass: clicking a tab again brings back the very view built on the first pass, and
		// that view shows its expected text once loading finishes.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertSame(shown[i], mainLayout.getChildAt(0));
			waitText(mainLayout, texts[i]);
		}

		// Sub-tabs swap the news list: after 动态 is chosen, the 要闻 entry is gone from the visible
		// text.
		main.findViewById(R.id.dongtaiRadio).performClick();
		waitText(mainLayout, "动态一");
		assertFalse(texts(mainLayout).contains("要闻一"));
		main.findViewById(R.id.picRadio).performClick();
		waitText(mainLayout, "图片一");
		main.findViewById(R.id.yaowenRadio).performClick();
		waitText(mainLayout, "要闻一");
	}

	@Test
	public void weatherPageWithoutTableLeavesHeader() throws Exception {
		// A page without the weather table leaves the header at its default 文昌; settle gives the
		// weather fetch time to finish before the check.
		put(WEATHER, "<html><body><p>维护中</p></body></html>", "GBK");
		put(APP + "news/yaowen/index.json", feed(1, 0, entry("101", "要闻一", "201405/t1.json", "", "")));
		WenChangNewActivity main = Robolectric.buildActivity(WenChangNewActivity.class).setup().get();
		waitText(main.findViewById(R.id.mainLayout), "要闻一");
		settle();
		assertEquals("文昌", texts(main.findViewById(R.id.headLayout)));
	}

	@Test
	public void backTwiceWithinThreeSecondsCloses() throws Exception {
		WenChangNewActivity main = Robolectric.buildActivity(WenChangNewActivity.class).setup().get();
		// Robolectric's onBackPressed skips the activity's finish(); Back reaches it on the device
		main.finish();
		// The first press only shows a toast.
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// 3200 ms is past the three-second window, so the next press counts as a first press again
		// and only the one after it finishes.
		Thread.sleep(3200);
		main.finish();
		assertFalse(main.isFinishing());
		main.finish();
		assertTrue(main.isFinishing());
	}

	@Test
	public void startAndExitBroadcastsSetRepeatingAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Creating the splash alone schedules the alarm; nextAlarm waits for it and takes it off
		// the queue.
		Robolectric.buildActivity(LoadActivity.class).create();
		nextAlarm(am);
		ActivityController<WenChangNewActivity> main = Robolectric.buildActivity(WenChangNewActivity.class).setup();
		// After the main screen is set up, no alarm is pending.
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		// Destroying the main screen schedules the alarm again, and firing it must start
		// MyService.
		main.pause().stop().destroy();
		nextAlarm(am).operation.send();
		settle();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService()
				.getComponent().getClassName());
	}

	/**
	 * Polls until an alarm is queued, keeping it in a one-element array because the anonymous
	 * Callable can only write through a final reference. It then checks the elapsed-realtime
	 * wakeup type, the 600000 ms interval and a PendingIntent aimed at Alarmreceiver with action
	 * arui.alarm.action.
	 */
	private ScheduledAlarm nextAlarm(final AlarmManager am) throws Exception {
		final ScheduledAlarm[] next = new ScheduledAlarm[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(am).getNextScheduledAlarm();
				return next[0] != null;
			}
		});
		ScheduledAlarm alarm = next[0];
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(600 * 1000, alarm.interval);
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("arui.alarm.action", sent.getAction());
		assertEquals(Alarmreceiver.class.getName(), sent.getComponent().getClassName());
		return alarm;
	}

	/**
	 * Polls until the splash has started another activity and returns that intent, failing with
	 * waitFor's timeout otherwise.
	 */
	private Intent handOver(final LoadActivity splash) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(splash).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/**
	 * Idles the main looper ten times with 25 ms sleeps, about 250 ms in all, for checks that
	 * something did not happen, where waitFor has no condition to wait on.
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/**
	 * Width of the bitmap the splash displays, which tells the 60- and 30-pixel pictures apart.
	 */
	private static int shownWidth(LoadActivity splash) {
		return ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Encodes a blank bitmap, width by 10 pixels in ARGB_8888, as PNG; the tests look only at its
	 * width.
	 */
	private static byte[] png(int width) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Fails with 'timed out' unless text appears somewhere under root within waitFor's polling.
	 */
	private static void waitText(final View root, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(root).contains(text);
			}
		});
	}

	/**
	 * Joins text depth-first without separators. A TextView gives its text whatever its
	 * visibility, but a group that is not VISIBLE gives nothing, so text on hidden pages drops out
	 * of the search.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}
}
