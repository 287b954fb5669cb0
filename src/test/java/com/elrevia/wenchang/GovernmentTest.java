/*
 * Robolectric tests of the government-information screens, run against pages set up with put from
 * SiteTestBase. They cover the icon grid and document list behind the main screen's pingluRadio
 * tab, a document page, the column tree, paged column lists, a pull during paging, the leader list
 * and page, and the content lists. Helpers start an Activity through its lifecycle, tap adapter
 * rows and return the Intent that followed, read share text from the options menu, and wait for a
 * view's text or for the data a WebView was given. Fixture builders produce the HTML table layouts
 * each screen reads.
 */
package com.elrevia.wenchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.wenchang.activity.*;
import com.elrevia.wenchang.dao.*;
import com.elrevia.wenchang.model.*;
import com.elrevia.wenchang.view.ZwListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class GovernmentTest extends SiteTestBase {
	/**
	 * Root of every column url in these tests; fixtures are stored under it and expected urls are
	 * built from it.
	 */
	static final String GK = "http://xxgk.hainan.gov.cn/wcxxgk/";

	/**
	 * Builds one five-cell document row: a fixed index, the linked title, and three fixed text
	 * cells. The href stays relative so tests can check how it is resolved.
	 */
	private static String row(String href, String title) {
		return "<tr><td>1</td><td><a href=\"" + href + "\">" + title + "</a></td><td>市政府</td><td>文1号</td><td>2014-05-10</td></tr>";
	}

	private static Activity start(Class<? extends Activity> c, Intent in) {
		// setup runs create, start, resume and visible, so the views exist when this returns.
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** Taps row pos of l (adapter positions, headers included); returns what a started. */
	private static Intent tap(Activity a, AdapterView<?> l, int pos) {
		// The row view comes from the adapter itself, so the click sees the item RowAdapter
		// attached. pos serves as both position and id, matching RowAdapter.getItemId.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		// Each call consumes the next started Intent in order, and returns null when the tap
		// started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String cls(Intent in) {
		// The short name starts with a dot for classes inside the app package, as the expected
		// strings show.
		return in.getComponent().getShortClassName();
	}

	private static String shared(Activity a, int menuId) {
		a.onOptionsItemSelected(new RoboMenuItem(menuId));
		// The started Intent is a chooser, so the shared text lies in the Intent stored under
		// EXTRA_INTENT.
		return ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private static void waitText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	/** Base URL + page that the WebView of a was given. */
	private static String page(Activity a) throws Exception {
		final WebView w = (WebView) a.findViewById(R.id.webView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits because the page is handed to the WebView only after start has returned.
				return shadowOf(w).getLastLoadDataWithBaseURL() != null;
			}
		});
		// Joining the base url and the data shows in one string both where relative links resolve
		// and the markup itself.
		return shadowOf(w).getLastLoadDataWithBaseURL().baseUrl + shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void zwTabIconsOpenTheirScreensAndFiveCellRowsOpenDocuments() throws Exception {
		// The four-cell row and the header row are expected to be left out, so only the five-cell
		// row becomes a document.
		put(GK + "hbj/zzzxgklist.html", "<table id=documentContainer><tr><th>序号</th></tr><tr><td>0</td><td><a>四格</a></td><td>a</td><td>b</td></tr>"
				+ row("201405/t1.html", "防汛通知") + "</table>");
		Activity main = start(WenChangNewActivity.class, null);
		main.findViewById(R.id.pingluRadio).performClick();
		// Runs the posted main-looper work so the tab's list is in place before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		final AdapterView<?> list = (AdapterView<?>) ((View) main.findViewById(R.id.mainLayout)).findViewById(R.id.listView);
		// Adapter position 0 is expected to hold the icon grid.
		AdapterView<?> icons = (AdapterView<?>) list.getAdapter().getView(0, null, list).findViewById(R.id.gridView);
		String opened = "";
		// Taps each icon in turn and records the screen, title and url it opened, one line per
		// icon.
		for (int i = 0; i < icons.getAdapter().getCount(); i++) {
			Intent in = tap(main, icons, i);
			opened += cls(in) + " " + in.getStringExtra("title") + " " + in.getStringExtra("url") + "\n";
		}
		// One icon opens ZwDataActivity with no title or url extras, hence the null null line.
		assertEquals(".ShowContentActivity 公开指南 " + GK + "szf/gkzn/\n.ShowContentActivity 目录简介 " + GK + "szf/gkmljj/\n"
				+ ".ContentListActivity 公开年报 " + GK + "szf/gknb/\n.ZwDataActivity null null\n"
				+ ".ContentListActivity 规章制度 " + GK + "szf/zfxggd/\n.ShowContentActivity 监督举报 " + GK + "szf/jdts/\n", opened);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		Intent doc = tap(main, list, 2);
		// The relative href is expected to resolve against the list's folder, not against the list
		// file's name.
		String url = GK + "hbj/201405/t1.html";
		assertEquals(".ShowZwInfoActivity " + url, cls(doc) + " " + ((ZwInfo) doc.getSerializableExtra("item")).getUrl());
		// The tap also stores the document, so it can be read back by url with its title.
		assertEquals("防汛通知", new ZwInfoDAO(main).loadZwInfoByUrl(url).getWjbt());
	}

	@Test
	public void documentShowsSeventhTableAndZoomAndCollectsItsTitle() throws Exception {
		final String url = GK + "hbj/201405/t1.html";
		String layout = "<table><tr><td>版式</td></tr></table>";
		// Six layout tables come first, so the document details must be taken from the seventh
		// table; the Zoom div holds the body.
		put(url, layout + layout + layout + layout + layout + layout + "<table><tr><td>文件信息</td></tr>"
				+ "<tr><td>基本</td><td>索引-31</td><td>综合政务</td></tr><tr><td>市政府</td><td>政府文件</td></tr><tr><td><strong>名称：</strong>防汛通知</td></tr>"
				+ "<tr><td><table><tr><td>文府31号</td><td>2014-05-10</td><td>防汛</td></tr></table></td></tr></table><div id=Zoom>正文段落</div>");
		ZwInfo item = new ZwInfo();
		item.setUrl(url);
		final Activity a = start(ShowZwInfoActivity.class, new Intent().putExtra("item", item));
		String page = page(a);
		// The base url is the document's folder, so the data starts with markup right after the
		// trailing slash.
		assertTrue(page, page.startsWith(GK + "hbj/201405/<"));
		for (String s : new String[] { "索引-31", "综合政务", "政府文件", "防汛通知", "文府31号", "<td>防汛</td>", "正文段落" }) {
			assertTrue(s, page.contains(s));
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The share text starts with the title, a newline, the url and a newline. It is
				// polled because the title comes from the loaded page.
				return shared(a, 2).startsWith("防汛通知\n" + url + "\n");
			}
		});
		// Menu item 1 collects the page under its title, which loadSysCollect reads back.
		a.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(url, new SysCollectDAO(a).loadSysCollect("防汛通知").getUrl());
	}

	@Test
	public void columnTreeOpensTheScreenOfEachKind() throws Exception {
		Activity top = start(ZwDataActivity.class, null);
		// With no item extra, the screen still lists top-level columns of its own.
		AdapterView<?> l = l(top);
		assertEquals(".LeaderActivity", cls(tap(top, l, 0)));
		Intent jgsz = tap(top, l, 1);
		assertEquals(".ContentListActivity 1 " + GK + "szf/sjgldxx/jgsz/", cls(jgsz) + " " + jgsz.getIntExtra("flag", 0) + " " + jgsz.getStringExtra("url"));
		Intent docs = tap(top, l, 2);
		assertEquals(".ZwInfoListActivity 概况介绍", cls(docs) + " " + ((ZwColumn) docs.getSerializableExtra("item")).getTopic());
		Intent sub = tap(top, l, 9);
		// Row 9 is expected to be a column with seven children, and tapping it reopens
		// ZwDataActivity one level down.
		assertEquals(".ZwDataActivity 7", cls(sub) + " " + ((ZwColumn) sub.getSerializableExtra("item")).getChilds().size());

		// A hand-built parent whose children carry flags 1 and 3: flag 1 is expected to open an
		// article screen and flag 3 a web page.
		ZwColumn host = new ZwColumn("栏目", GK + "x/");
		host.getChilds().add(new ZwColumn("文章", GK + "x/a/", 1));
		host.getChilds().add(new ZwColumn("网页", GK + "x/web.html", 3));
		Activity subs = start(ZwDataActivity.class, new Intent().putExtra("item", host));
		waitText(subs, R.id.zwTitleText, "栏目");
		l = l(subs);
		Intent article = tap(subs, l, 0);
		// The expected rootURL and recurl are fixed values, not derived from the child's url.
		assertEquals(".ShowPushNewActivity http://www.wenchang.gov.cn/wcgov/app/zhengwu/ 201311/t20131108_1105143.json",
				cls(article) + " " + article.getStringExtra("rootURL") + " " + ((NewPush) article.getSerializableExtra("item")).getRecurl());
		// The Intent returned by the tap starts the web screen directly.
		Activity web = start(ShowWebViewActivity.class, tap(subs, l, 1));
		waitText(web, R.id.titleText, "网页");
		assertEquals(GK + "x/web.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.backButton).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void columnListPagesAfterTwentyRowsAndCountsAgainstRecordCount() throws Exception {
		String rows = "";
		// Twenty rows on the first page and a record count of 21 mean one more page is expected,
		// at list_1.htm.
		for (int i = 0; i < 20; i++) {
			rows += row("201405/t" + i + ".html", "文" + i);
		}
		// The count sits in the second script block, so it must be found even when the first
		// script does not hold it.
		put(GK + "c/list.htm", "<table id=documentContainer>" + rows + "</table><script>var x;</script><script>\nvar m_nRecordCount = \"21\";\n</script>");
		put(GK + "c/list_1.htm", "<table id=documentContainer>" + row("201405/t20.html", "文20") + "</table><script></script>");
		final Activity a = start(ZwInfoListActivity.class, new Intent().putExtra("item", new ZwColumn("栏目", GK + "c/")));
		final AdapterView<?> l = l(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Building the last row on each poll shows the loading row, which keeps asking for
				// the next page until all rows are in.
				l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
				// The text reads loaded rows over the record count.
				return "(21/21)".equals(((TextView) a.findViewById(R.id.numText)).getText().toString());
			}
		});
		// Position 21 is the 21st document, after the list header, and it is the only row of the
		// second page.
		Intent doc = tap(a, l, 21);
		assertEquals(GK + "c/201405/t20.html", ((ZwInfo) doc.getSerializableExtra("item")).getUrl());
		// column keeps the topic of the list the document was read from.
		assertEquals("栏目", new ZwInfoDAO(a).loadZwInfoByUrl(GK + "c/201405/t20.html").getColumn());

		// A page without the document table is expected to show the no-data text.
		put(GK + "e/list.htm", "<p>维护中</p>");
		waitText(start(ZwInfoListActivity.class, new Intent().putExtra("item", new ZwColumn("空", GK + "e/"))), R.id.infoText, "没有数据。");
	}

	/**
	 * Builds one list page with rows titled title0, title1 and so on, always declaring 21 records.
	 */
	private static String column(String title, int rows) {
		String s = "<table id=documentContainer>";
		for (int i = 0; i < rows; i++) {
			s += row("201405/t" + i + ".html", title + i);
		}
		return s + "</table><script>\nvar m_nRecordCount = \"21\";\n</script>";
	}

	@Test
	public void columnPullWhileNextPageLoadsShowsFirstPageAgain() throws Exception {
		put(GK + "c/list.htm", column("文", 20));
		put(GK + "c/list_1.htm", column("末", 1));
		// kept off the screen, so that only the test shows the footer and asks for the next page
		View v = new ZwListView(start(Activity.class, null), new ZwColumn("栏目", GK + "c/")).getView();
		final TextView num = (TextView) v.findViewById(R.id.numText);
		final AdapterView<?> l = (AdapterView<?>) v.findViewById(R.id.listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first page has arrived: 20 rows of 21.
				return "(20/21)".equals(num.getText().toString());
			}
		});
		// Changes the first page so that a reload can be told apart from the original.
		put(GK + "c/list.htm", column("新", 20));
		// Showing the loading row posts LOAD_NEXT_PAGE to the view's Handler.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		shadowOf(Looper.getMainLooper()).runOneTask(); // the footer asks for list_1.htm, whose answer waits
		// The pull arrives while the second page is still pending.
		pull(l);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getItem(1) is the first document, because position 0 is the list header.
				Object first = l.getAdapter().getItem(1);
				return first != null && "新0".equals(((ZwInfo) first).getWjbt());
			}
		});
		// Only the reloaded first page should be listed: 20 rows plus the header and the loading
		// row give 22, so the pending second page was not appended.
		assertEquals("新19", ((ZwInfo) l.getAdapter().getItem(20)).getWjbt());
		assertEquals(22, l.getAdapter().getCount());
	}

	/**
	 * Wraps leader blocks in the nested table layout the leaders screen reads, with a heading
	 * table ahead of the blocks.
	 */
	private static String leaders(String rows) {
		return "<div><table><tr><td>页头</td></tr></table><table><tr><td><table><tr><td>导航</td></tr></table><table><tr><td><table><tr><td>"
				+ "<table><tr><td>领导介绍</td></tr></table>" + rows + "</td></tr></table></td></tr></table></td></tr></table></div>";
	}

	/**
	 * One leader block: a linked face image and a linked name, then the job in a second row. n
	 * numbers the page and picture files.
	 */
	private static String leader(int n, String name, String job) {
		return "<table><tr><td><table><tr><td><a href=t" + n + ".html><img src=f" + n + ".png></a></td></tr><tr><td><a href=t" + n + ".html>"
				+ name + "</a></td></tr></table></td></tr><tr><td>" + job + "</td></tr></table>";
	}

	@Test
	public void leadersShowFacesAndOpenTheirPage() throws Exception {
		String ld = GK + "szf/sjgldxx/ldjs/";
		// The dollar sign in a name checks that it comes through unchanged in the row text, the
		// stored record and the page HTML.
		put(ld, leaders(leader(1, "王一", "市长") + leader(2, "陈$二", "副市长")));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 3 by 4 PNG is served for the second face so that decoding can succeed.
		ImageIO.write(new BufferedImage(3, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		put(ld + "f2.png", png.toByteArray());
		put(ld + "t2.html", "<div id=Zoom><p>陈二简历</p></div>");
		Activity a = start(LeaderActivity.class, null);
		final AdapterView<?> l = l(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list header plus two leaders gives 3, with no loading row for this list.
				return l.getAdapter().getCount() == 3;
			}
		});
		final View row = l.getAdapter().getView(2, null, l);
		assertEquals("陈$二  副市长", ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.job)).getText());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The face shows once the background load of f2.png has been decoded and posted
				// back.
				return ((ImageView) row.findViewById(R.id.faceImage)).getDrawable() != null;
			}
		});
		Intent show = tap(a, l, 2);
		assertEquals("陈$二", new LeaderDAO(a).loadLeaderByUrl(ld + "t2.html").getName());
		Activity p = start(ShowLeaderActivity.class, show);
		String html = page(p);
		// The page is expected to carry the face as an absolute src, the name as a heading, the
		// job and the Zoom body.
		assertTrue(html, html.contains("<img src=\"" + ld + "f2.png\"") && html.contains("<h2>陈$二</h2>") && html.contains("副市长") && html.contains("陈二简历"));
		assertTrue(shared(p, 2).startsWith("陈$二\n" + ld + "t2.html\n"));
		p.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(ld + "t2.html", new SysCollectDAO(p).loadSysCollect("陈$二").getUrl());

		// A refresh keeps the count. After file(ld) is deleted, refreshed, and one leader is
		// served, the list must shrink to the header plus one.
		refresh(l);
		assertEquals(3, l.getAdapter().getCount());
		file(ld).delete();
		refresh(l);
		put(ld, leaders(leader(1, "王一", "市长")));
		refresh(l);
		assertEquals(2, l.getAdapter().getCount());
	}

	@Test
	public void contentListsReadMenuOrThirdTableAndPagesCollectTheirTitle() throws Exception {
		// A menu table with three links across two rows; all three are expected in the list.
		put(GK + "m/", "<table class=menu><tr><td><a href=a1.html>甲</a></td><td><a href=a2.html>乙</a></td></tr><tr><td><a href=a3.html>丙</a></td></tr></table>");
		put(GK + "m/a2.html", "<div class=title20px>乙文</div><div class=content14px><p>乙的正文$1</p></div>");
		Activity a = start(ContentListActivity.class, new Intent().putExtra("title", "年报").putExtra("url", GK + "m/"));
		waitText(a, R.id.numText, "(3/3)");
		// Position 2 is the second link, because position 1 is the first link after the header.
		Intent show = tap(a, l(a), 2);
		// The opened page gets the list's title rather than the link text, plus the link resolved
		// to an absolute url.
		assertEquals("年报 " + GK + "m/a2.html", show.getStringExtra("title") + " " + show.getStringExtra("url"));
		final Activity p = start(ShowContentActivity.class, show);
		String html = page(p);
		// The title and content divs are expected as a heading and the paragraph, with $1 kept
		// literally.
		assertTrue(html, html.contains("<h2>乙文</h2>") && html.contains("<p>乙的正文$1</p>"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shared(p, 2).startsWith("乙文\n");
			}
		});
		p.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(GK + "m/a2.html", new SysCollectDAO(p).loadSysCollect("乙文").getUrl());

		String two = "<tr><td><a href=d1.html>财政局</a></td><td><a href=d2.html>教育局</a></td></tr>";
		put(GK + "j/", jgsz(two));
		// flag 1 makes the list read the third table, which is the layout jgsz builds.
		a = start(ContentListActivity.class, new Intent().putExtra("title", "机构").putExtra("url", GK + "j/").putExtra("flag", 1));
		waitText(a, R.id.numText, "(2/2)");
		assertEquals(GK + "j/d2.html", tap(a, l(a), 2).getStringExtra("url"));
		// Adding a row and refreshing must raise the count to 3. After file deletes the stored
		// copy and two rows are served again, it must drop back to 2.
		put(GK + "j/", jgsz(two + "<tr><td><a href=d3.html>民政局</a></td></tr>"));
		refresh(l(a));
		assertEquals("(3/3)", ((TextView) a.findViewById(R.id.numText)).getText().toString());
		file(GK + "j/").delete();
		refresh(l(a));
		put(GK + "j/", jgsz(two));
		refresh(l(a));
		assertEquals("(2/2)", ((TextView) a.findViewById(R.id.numText)).getText().toString());
	}

	/**
	 * Nested layout whose third inner table holds the links; the link in the first table must not
	 * be counted.
	 */
	private static String jgsz(String rows) {
		return "<div><table><tr><td><table><tr><td><a href=no.html>标题</a></td></tr></table><table><tr><td>说明</td></tr></table>"
				+ "<table>" + rows + "</table></td></tr></table></div>";
	}

	/**
	 * Returns the view with id listView from a's layout.
	 */
	private static AdapterView<?> l(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.listView);
	}
}
