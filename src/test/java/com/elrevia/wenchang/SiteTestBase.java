package com.elrevia.wenchang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrevia.wenchang.activity.R;

import stubs.SiteServer;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test serves its own small files through the stand-in (stubs/SiteServer). */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File site;
	private SiteServer server;

	@Before
	public void startSite() throws Exception {
		site = tmp.newFolder("site");
		server = SiteServer.start(site);
		server.useAsProxy();
	}

	@After
	public void stopSite() {
		server.stop();
	}

	/** Serves body at url ("http://host/path"; a path ending in / is its index.html). */
	protected void put(String url, String body) throws Exception {
		put(url, body.getBytes("UTF-8"));
	}

	protected void put(String url, String body, String charset) throws Exception {
		put(url, body.getBytes(Charset.forName(charset)));
	}

	protected void put(String url, byte[] body) throws Exception {
		File f = file(url);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body);
	}

	/** The file served for url; deleting it makes url a 404. */
	protected File file(String url) {
		String path = url.replaceFirst("^http://", "");
		return new File(site, path.endsWith("/") ? path + "index.html" : path);
	}

	private static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	/** Drags a pull-to-refresh list down: it scrolls back to its top, then the pull header takes over. */
	protected static void pull(View list) {
		touch(list, MotionEvent.ACTION_DOWN, 0);
		for (int y = 100; y <= 2000; y += 100) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 2000);
	}

	/** Pulls list and waits until its pull header is done refreshing. */
	protected static void refresh(View list) throws Exception {
		pull(list);
		final View spinner = list.findViewById(R.id.head_progressBar);
		assertTrue(spinner.isShown());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return spinner.getVisibility() == View.GONE;
			}
		});
	}

	/** A news feed in the portal's format: '|' quotes, the list ends with an empty entry. */
	protected static String feed(int pagecount, int pageindex, String... entries) {
		StringBuilder s = new StringBuilder("{|pagecount|:" + pagecount + ",|pageindex|:" + pageindex + ",|list|:[");
		for (String e : entries) {
			s.append(e).append(',');
		}
		return s.append("{}]}").toString();
	}

	/** An entry of a news feed; extra is more |key|:|value| pairs, or "". */
	protected static String entry(String id, String title, String recurl, String titleimg, String extra) {
		return "{|id|:|" + id + "|,|title|:|" + title + "|,|posttime|:|2014-05-12|,|recurl|:|" + recurl
				+ "|,|titleimg|:|" + titleimg + "|,|attachpic|:||,|doclink|:||,|docflag|:||,|attribute|:||,|content|:||"
				+ extra + "}";
	}

	/** Runs the main looper, with short sleeps for the background threads, until cond holds. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", cond.call());
	}
}
