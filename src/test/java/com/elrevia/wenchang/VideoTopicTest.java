/*
 * Follows the video and topic tabs from the main screen into their detail pages, the video player
 * and the collection list. tapTab and tapFirst lay out a ListView and click its first tagged row,
 * and each intent they return is passed to the next buildActivity, so every step checks the extras
 * the previous screen handed on. waitPage polls a page's WebView until its loaded HTML contains
 * the expected text.
 */
package com.elrevia.wenchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.elrevia.wenchang.activity.MyCollectListActivity;
import com.elrevia.wenchang.activity.MyCollectShowPushNewActivity;
import com.elrevia.wenchang.activity.OnlineVideoPlayerActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.activity.ShowVideoNewActivity;
import com.elrevia.wenchang.activity.WenChangNewActivity;
import com.elrevia.wenchang.activity.ZtDataListActivity;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.model.ZhuanTi;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class VideoTopicTest extends SiteTestBase {
	private static final String APP = "http://www.wenchang.gov.cn/wcgov/app/";
	/**
	 * Video url given as the entry's thumburl; the player receives it as mediaUrl and the outside
	 * player as data.
	 */
	private static final String MP4 = APP + "video/201405/v401.mp4";

	/** Switches the main screen to a tab and taps the first item of its list. */
	private static Intent tapTab(int radio) throws Exception {
		// Each call builds a fresh main screen.
		Activity main = Robolectric.buildActivity(WenChangNewActivity.class).setup().get();
		main.findViewById(radio).performClick();
		// The list is looked up inside mainLayout, where the chosen tab's page is shown.
		return tapFirst(main, (ListView) main.findViewById(R.id.mainLayout).findViewById(R.id.listView));
	}

	private static Intent tapFirst(Activity a, final ListView lv) throws Exception {
		final View[] row = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Measuring and laying out at 480x2000 on every poll makes the ListView create
				// child rows for whatever items have loaded so far.
				lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
				lv.layout(0, 0, 480, 2000);
				// Only a child with a tag is accepted, and the loop stops at the first one.
				for (int i = 0; i < lv.getChildCount() && row[0] == null; i++) {
					row[0] = lv.getChildAt(i).getTag() != null ? lv.getChildAt(i) : null;
				}
				return row[0] != null;
			}
		});
		// Clicks at the row's adapter position and returns the intent that click started.
		lv.performItemClick(row[0], lv.getPositionForView(row[0]), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void waitPage(final Activity a, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the last HTML passed to loadDataWithBaseURL is checked; earlier loads are
				// ignored.
				ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
				return page != null && page.data.contains(text);
			}
		});
	}

	@Test
	public void videoTabOpensVideoPageAndPlayer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		put(APP + "video/201405/p401.png", png.toByteArray());
		// The extra string adds a thumburl key holding the video url, after a leading comma that
		// joins it to the entry's other pairs.
		put(APP + "video/index.json", feed(1, 0, entry("401", "发射场全景", "201405/t401.json", "201405/p401.png", ",|thumburl|:|" + MP4 + "|")));
		put(APP + "video/201405/t401.json", "{|title|:|发射场全景|,|comefrom|:|电视台|,|posttime|:|2014-05-10|,|content|:|<p>航拍镜头</p>|}");

		Intent show = tapTab(R.id.videoRadio);
		assertEquals(ShowVideoNewActivity.class.getName(), show.getComponent().getClassName());
		// rootURL is the feed directory; the page's share text below shows t401.json joined to it.
		assertEquals(APP + "video/", show.getStringExtra("rootURL"));
		ShowVideoNewActivity page = Robolectric.buildActivity(ShowVideoNewActivity.class, show).setup().get();
		assertTrue(new NewPushDAO(page).hasNewPush("401"));
		waitPage(page, "<h2>发射场全景</h2>");
		// The page HTML puts the source right after the h2 title and wraps the content in a div,
		// in exactly this form.
		waitPage(page, "电视台</p>\n<div><p>航拍镜头</p></div>");
		final ImageView image = (ImageView) page.findViewById(R.id.titleImage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});

		// Tapping the title image starts the in-app player with the video url and title.
		image.performClick();
		Intent player = shadowOf(page).getNextStartedActivity();
		assertEquals(OnlineVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(MP4, player.getStringExtra("mediaUrl"));
		assertEquals("发射场全景", player.getStringExtra("videoTitle"));

		// Menu.FIRST collects the article and Menu.FIRST + 1 shares it; the share goes through a
		// chooser whose EXTRA_INTENT text starts with the title and the article url on separate
		// lines.
		page.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		page.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("发射场全景\n" + APP + "video/201405/t401.json\n"));
	}

	private static void assertOutsidePlayer(Activity a) {
		Intent out = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("video/*", out.getType());
		assertEquals(MP4, out.getDataString());
	}

	/**
	 * Full screen hides the title bar, sets FLAG_FULLSCREEN and switches the button picture to
	 * exit_full_button; otherwise all three are back to normal.
	 */
	private static void assertFullScreen(OnlineVideoPlayerActivity p, boolean full) {
		assertEquals(full ? View.GONE : View.VISIBLE, p.findViewById(R.id.titleLayout).getVisibility());
		assertEquals(full, (p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		int picture = shadowOf(((ImageView) p.findViewById(R.id.fullButton)).getDrawable()).getCreatedFromResId();
		assertEquals(full ? R.drawable.exit_full_button : R.drawable.full_button, picture);
	}

	@Test
	public void playerFullScreenBackOutsidePlayerReloadAndError() throws Exception {
		Intent in = new Intent().putExtra("mediaUrl", MP4).putExtra("videoTitle", "发射场全景");
		OnlineVideoPlayerActivity p = Robolectric.buildActivity(OnlineVideoPlayerActivity.class, in).setup().get();
		VideoView video = (VideoView) p.findViewById(R.id.surface_view);
		// Idling one second of looper time lets the player set its video url before the check.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(MP4, shadowOf(video).getVideoURIString());

		// The play button hands the video to an outside player.
		p.findViewById(R.id.playVideoButton).performClick();
		assertOutsidePlayer(p);

		// Calling the prepared listener hides the progress bar; reload then shows it again and
		// restarts playback.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		View progress = p.findViewById(R.id.progressBar1);
		assertEquals(View.GONE, progress.getVisibility());
		video.pause();
		p.findViewById(R.id.reloadButton).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(video.isPlaying());

		// The error listener returns true and shows a dialog whose positive button also opens the
		// outside player.
		assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("播放异常", shadowOf(error).getTitle());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertOutsidePlayer(p);

		// While in full screen, the first finish only leaves full screen; the second one closes
		// the player.
		p.findViewById(R.id.fullButton).performClick();
		assertFullScreen(p, true);
		// Back ends in finish() on the host; Robolectric's onBackPressed skips the override.
		p.finish();
		assertFullScreen(p, false);
		assertFalse(p.isFinishing());
		p.finish();
		assertTrue(p.isFinishing());
	}

	@Test
	public void topicOpensItsListArticleAndCollection() throws Exception {
		put(APP + "zhuant/index.json", feed(1, 0, entry("501", "航天发射场建设", "zt1/", "", "")));
		// An entry recurl starting with ./ still resolves under zt1/.
		put(APP + "zhuant/zt1/index.json", feed(1, 0, entry("511", "道路通车", "./201405/t511.json", "", "")));
		put(APP + "zhuant/zt1/201405/t511.json", "{|title|:|道路通车|,|comefrom|:|交通局|,|posttime|:|2014-05-09|,|content|:|<p>正式通车</p>|}");

		Intent topic = tapTab(R.id.zhuntRadio);
		// The topic intent carries the item whose dataurl is the topic's directory under zhuant.
		assertEquals(APP + "zhuant/zt1/", ((ZhuanTi) topic.getSerializableExtra("item")).getDataurl());
		Activity list = Robolectric.buildActivity(ZtDataListActivity.class, topic).setup().get();
		Intent show = tapFirst(list, (ListView) list.findViewById(R.id.listView));
		assertEquals(ShowPushNewActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(APP + "zhuant/zt1/", show.getStringExtra("rootURL"));
		ShowPushNewActivity page = Robolectric.buildActivity(ShowPushNewActivity.class, show).setup().get();
		waitPage(page, "<p>正式通车</p>");
		// Collecting the article lets MyCollectListActivity list it; tapping it there opens
		// MyCollectShowPushNewActivity with the same rootURL and title.
		page.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));

		Activity mine = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		Intent again = tapFirst(mine, (ListView) mine.findViewById(R.id.listView));
		assertEquals(MyCollectShowPushNewActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(APP + "zhuant/zt1/", again.getStringExtra("rootURL"));
		assertEquals("道路通车", ((NewPush) again.getSerializableExtra("item")).getTitle());
	}
}
