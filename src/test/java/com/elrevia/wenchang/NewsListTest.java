/*
 * Robolectric tests for the paged news lists, the picture carousel and grid, and the article
 * screen, all fed by canned replies registered with put. Lists are checked by reading the NewPush
 * titles out of their adapters, after waitAllLoaded has scrolled each list to its end until its
 * footer reads all-loaded. Taps are checked through the intent the main activity records, whose
 * rootURL and item extras say which article opens. The article tests build ShowPushNewActivity
 * from an intent holding a NewPush, then inspect what its WebView was given or what file it
 * loaded.
 */
package com.elrevia.wenchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevia.util.GlobalValue;
import com.elrevia.wangning.model.UrlContent;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.activity.WenChangNewActivity;
import com.elrevia.wenchang.dao.SysCollectDAO;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.view.ImageHeadView;
import com.elrevia.wenchang.view.PullRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class NewsListTest extends SiteTestBase {
	static final String NEWS = "http://www.wenchang.gov.cn/wcgov/app/news/";
	/**
	 * The carousel reads from this root, not from the news root.
	 */
	static final String PIC = "http://www.portal.example/app/news/pic/";

	/**
	 * Set by main() so tests can read the intents this activity started.
	 */
	private Activity main;

	/**
	 * Builds the main activity, keeps it in the field and returns the decor view, so findViewById
	 * can search the whole window.
	 */
	private View main() {
		main = Robolectric.buildActivity(WenChangNewActivity.class).setup().get();
		return main.getWindow().getDecorView();
	}

	/** Titles of the NewPush rows of a list or grid, in order. */
	private static List<String> titles(AdapterView<?> list) {
		// Only NewPush items count, so rows of any other type in the adapter are skipped.
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof NewPush) {
				t.add(((NewPush) o).getTitle());
			}
		}
		return t;
	}

	/** Waits until the footer of list (scrolled to its end) says all is loaded, with no "no data" notice. */
	private static void waitAllLoaded(final AdapterView<?> list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll scrolls to the last item so the footer row comes into view; the last
				// child is then read as the footer.
				list.setSelection(list.getAdapter().getCount() - 1);
				View last = list.getChildAt(list.getChildCount() - 1);
				TextView t = last == null ? null : (TextView) last.findViewById(R.id.loadText);
				return t != null && "已全部加载".equals(t.getText().toString());
			}
		});
		// The no-data notice is looked up in the list's parent view.
		assertFalse(((View) list.getParent()).findViewById(R.id.infoText).isShown());
	}

	@Test
	public void newsListPagesUntil404AndPullRefreshStartsAgain() throws Exception {
		// Two pages are served, index.json and then index_1.json; the page after them is not
		// registered, which ends the paging.
		put(NEWS + "yaowen/index.json", feed(2, 0, entry("1", "甲", "201405/t1.json", "", ""), entry("2", "乙", "201405/t2.json", "", "")));
		put(NEWS + "yaowen/index_1.json", feed(2, 1, entry("3", "丙", "201405/t3.json", "", "")));
		final PullRefreshListView list = (PullRefreshListView) main().findViewById(R.id.listView);
		waitAllLoaded(list);
		assertEquals("[甲, 乙, 丙]", titles(list).toString());

		// The last child is the footer, so the one before it is the last article; adding the first
		// visible position turns the child index into an adapter position, e.g. first visible 1
		// and child 3 gives position 4.
		int last = list.getChildCount() - 2;
		list.performItemClick(list.getChildAt(last), list.getFirstVisiblePosition() + last, 0);
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(NEWS + "yaowen/", show.getStringExtra("rootURL"));
		assertEquals("丙", ((NewPush) show.getSerializableExtra("item")).getTitle());

		// The new first page drops 乙 and adds 丁; after the pull the list rebuilds as page 0 then
		// page 1, giving [丁, 甲, 丙].
		put(NEWS + "yaowen/index.json", feed(2, 0, entry("4", "丁", "201405/t4.json", "", ""), entry("1", "甲", "201405/t1.json", "", "")));
		pull(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return titles(list).contains("丁");
			}
		});
		waitAllLoaded(list);
		assertEquals("[丁, 甲, 丙]", titles(list).toString());
	}

	@Test
	public void failingFeedShowsNoData() throws Exception {
		// An HTML body where JSON is expected makes the dongtai feed fail.
		put(NEWS + "dongtai/index.json", "<html>busy</html>");
		View root = main();
		root.findViewById(R.id.dongtaiRadio).performClick();
		final TextView info = (TextView) ((View) root.findViewById(R.id.mainLayout)).findViewById(R.id.infoText);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.isShown();
			}
		});
		assertEquals("没有数据。", info.getText().toString());
	}

	@Test
	public void carouselPagesDotsTitlesAndTaps() throws Exception {
		// The entry with no picture is left out of the carousel, so four entries give three dots.
		put(PIC + "index.json", feed(1, 0, entry("1", "甲", "t1.json", "p1.png", ""), entry("2", "无图", "t2.json", "", ""),
				entry("3", "丙", "t3.json", "p3.png", ""), entry("4", "丁", "t4.json", "p4.png", "")));
		View root = main();
		final LinearLayout dots = (LinearLayout) root.findViewById(R.id.pagePart);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dots.getChildCount() > 0;
			}
		});
		assertEquals(3, dots.getChildCount());
		ViewPager pager = (ViewPager) root.findViewById(R.id.imageViewpager);
		TextView title = (TextView) root.findViewById(R.id.titleText);
		for (int step = 0; step < 2; step++) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			// Pager items wrap over the three pictures, e.g. item 4 gives 4 % 3 = 1, so 丙; only
			// that dot uses d2, the rest d1.
			int shown = pager.getCurrentItem() % 3;
			assertEquals("甲丙丁".substring(shown, shown + 1), title.getText().toString());
			for (int i = 0; i < 3; i++) {
				int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
				assertEquals(i == shown ? R.drawable.d2 : R.drawable.d1, dot);
			}
		}

		List<String> opened = new ArrayList<String>();
		// The attached pages may repeat pictures, so the opened titles are only checked to include
		// all three.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent show = shadowOf(main).getNextStartedActivity();
			assertEquals(PIC, show.getStringExtra("rootURL"));
			opened.add(((NewPush) show.getSerializableExtra("item")).getTitle());
		}
		assertTrue(opened.toString(), opened.containsAll(Arrays.asList("甲", "丙", "丁")));
	}

	@Test
	public void carouselOfTwoPicturesKeepsThreePagesAttached() throws Exception {
		// With two pictures the pager must still hold three attached pages; titles alternate by
		// page % 2, e.g. page 3 gives 乙.
		put(PIC + "index.json", feed(1, 0, entry("1", "甲", "t1.json", "p1.png", ""), entry("2", "乙", "t2.json", "p2.png", "")));
		View root = main();
		final LinearLayout dots = (LinearLayout) root.findViewById(R.id.pagePart);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dots.getChildCount() == 2;
			}
		});
		ViewPager pager = (ViewPager) root.findViewById(R.id.imageViewpager);
		for (int page = 1; page <= 4; page++) {
			pager.setCurrentItem(page);
			assertEquals(3, pager.getChildCount());
			assertEquals("甲乙".substring(page % 2, page % 2 + 1), ((TextView) root.findViewById(R.id.titleText)).getText().toString());
		}
	}

	@Test
	public void carouselTimerIsSharedAndEndsWithTheMainScreen() throws Exception {
		ActivityController<WenChangNewActivity> running = Robolectric.buildActivity(WenChangNewActivity.class).setup();
		// The timer is a static field, so a second list with a carousel must reuse it, and
		// destroying the main screen must shut it down.
		ScheduledExecutorService timer = ImageHeadView.scheduledExecutorService;
		running.get().findViewById(R.id.dongtaiRadio).performClick();
		running.get().findViewById(R.id.yaowenRadio).performClick(); // a second list with a carousel
		assertSame(timer, ImageHeadView.scheduledExecutorService);
		running.pause().stop().destroy();
		assertTrue(timer.isShutdown());
	}

	@Test
	public void pictureGridPagesAndOpensArticle() throws Exception {
		put(NEWS + "pic/index.json", feed(2, 0, entry("1", "甲", "t1.json", "p1.png", ""), entry("2", "乙", "t2.json", "p2.png", "")));
		put(NEWS + "pic/index_1.json", feed(2, 1, entry("3", "丙", "t3.json", "p3.png", "")));
		View root = main();
		root.findViewById(R.id.picRadio).performClick();
		AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.gridView1);
		waitAllLoaded(grid);
		assertEquals("[甲, 乙, 丙]", titles(grid).toString());
		// Scrolls back to the top and idles the looper so child 0 is the first item again before
		// it is clicked.
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(NEWS + "pic/", show.getStringExtra("rootURL"));
		assertEquals("甲", ((NewPush) show.getSerializableExtra("item")).getTitle());
	}

	/**
	 * Builds the article screen for a NewPush under the yaowen root; its article URL is the root
	 * plus recurl.
	 */
	private ShowPushNewActivity article(String recurl, String thumburl) {
		NewPush item = new NewPush();
		item.setTitle("甲");
		item.setPosttime("2014-05-01");
		item.setRecurl(recurl);
		item.setThumburl(thumburl);
		Intent intent = new Intent().putExtra("item", item).putExtra("rootURL", NEWS + "yaowen/");
		return Robolectric.buildActivity(ShowPushNewActivity.class, intent).setup().get();
	}

	@Test
	public void articleShowsCollectsAndShares() throws Exception {
		put(NEWS + "yaowen/201405/t1.json", "{|title|:|甲|,|comefrom|:|市政府办|,|posttime|:|2014-05-12|,|content|:|<p>正文</p>|}");
		ShowPushNewActivity a = article("201405/t1.json", null);
		final WebView web = (WebView) a.findViewById(R.id.webView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		// The base URL is the article's own directory, so relative links in the body resolve
		// there.
		assertEquals(NEWS + "yaowen/201405/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h2>甲</h2>") && html.contains("2014-05-12") && html.contains("市政府办")
				&& html.contains("<div><p>正文</p></div>"));

		// Menu.FIRST collects the article under its title, and the stored URL is the full article
		// URL.
		a.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		UrlContent saved = new SysCollectDAO(a).loadSysCollect("甲");
		assertEquals(NEWS + "yaowen/201405/t1.json", saved.getUrl());

		// Menu.FIRST + 1 shares through a chooser wrapping a SEND intent whose text begins with
		// the title, a newline and the article URL.
		a.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("甲\n" + NEWS + "yaowen/201405/t1.json"));
	}

	@Test
	public void videoArticleAndFailedFetch() throws Exception {
		GlobalValue.init();
		// Empty content plus an .mp4 thumb URL makes the screen write show_video.html and load it
		// by file URL; the page uses the thumb URL as poster and the thumb's file name with .flv
		// (v1.flv) as source.
		put(NEWS + "yaowen/201405/t1.json", "{|title|:|甲|,|comefrom|:|台|,|posttime|:|2014-05-12|,|content|:||}");
		ShowPushNewActivity a = article("201405/t1.json", "http://v.example/201405/v1.mp4");
		final WebView web = (WebView) a.findViewById(R.id.webView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		File page = new File(GlobalValue.baseDir, "show_video.html");
		assertEquals("file://" + page, shadowOf(web).getLastLoadedUrl());
		String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
		assertTrue(html, html.contains("<h2>甲</h2>") && html.contains("src=\"v1.flv\"")
				&& html.contains("poster=\"http://v.example/201405/v1.mp4\""));

		// t2.json is not registered, so the fetch fails and the error text shows in textView.
		ShowPushNewActivity failed = article("201405/t2.json", null);
		final TextView info = (TextView) failed.findViewById(R.id.textView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.getText().toString().startsWith("数据");
			}
		});
		assertEquals("数据加载异常，请重试.", info.getText().toString());
	}
}
