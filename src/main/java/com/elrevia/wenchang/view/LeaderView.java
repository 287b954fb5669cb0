/*
 * Shows a pull-to-refresh list of leaders scraped from one fixed web page. parseData requests the
 * page through Ajax, parses its nested tables with Jsoup into Leader objects in list, and posts a
 * Command code. processMessage reacts to that code by ending the refresh, hiding the loader and
 * either binding a LeaderAdapter or showing the info panel. inFetch keeps two requests from
 * overlapping, and startRefresh keeps repeated pulls from starting new fetches until a result
 * arrives. Tapping a row saves its Leader through LeaderDAO and opens ShowLeaderActivity with it.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrevia.net.Ajax;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowLeaderActivity;
import com.elrevia.wenchang.adapter.LeaderAdapter;
import com.elrevia.wenchang.dao.LeaderDAO;
import com.elrevia.wenchang.model.Leader;
import com.elrevia.wenchange.util.Command;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 领导介绍列表
 */
public class LeaderView extends BaseView implements View.OnClickListener {

	private PullRefreshListView listView;
	/**
	 * Set by a pull and cleared by processMessage on every result code, so only the first pull of
	 * a round calls parseData.
	 */
	private boolean startRefresh;
	/**
	 * True from the moment a request starts until onError runs or onDataReceiver reaches its
	 * finally block; parseData does nothing while it is set.
	 */
	private boolean inFetch;
	private TextView numText;

	private LinearLayout loadLayout, infoLayout;
	private ProgressBar loadProgressBar;
	private TextView loadText;

	private TextView infoText;

	private TextView titleText;

	/**
	 * Filled by the network callback and handed to each new LeaderAdapter, so the adapter reads
	 * this same list object.
	 */
	private List<Leader> list = new ArrayList<Leader>();

	public LeaderView(Activity context) {
		super(context);
		// init must run first: initEvent and parseData both use views that init looks up.
		init();
		initEvent();
		parseData();

	}

	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.zw_list_view, null);
		numText = (TextView) view.findViewById(R.id.numText);
		numText.setText("");
		titleText = (TextView) view.findViewById(R.id.titleText);
		listView = (PullRefreshListView) view.findViewById(R.id.listView);
		loadLayout = (LinearLayout) view.findViewById(R.id.loadLayout);
		loadProgressBar = (ProgressBar) view.findViewById(R.id.loadProgressBar);
		loadText = (TextView) view.findViewById(R.id.loadText);

		infoLayout = (LinearLayout) view.findViewById(R.id.infoLayout);
		infoText = (TextView) view.findViewById(R.id.infoText);
		infoLayout.setVisibility(View.GONE);
		titleText.setText("领导介绍");
	}

	private void initEvent() {
		view.findViewById(R.id.backButton).setOnClickListener(this);

		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// 下拉时刷新
				if (!startRefresh) {
					parseData();
				}
				startRefresh = true;
			}
		});
		// 列表项点击时进行详情的查看

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Only rows whose tag holds a Leader open details; the cast assumes any tag
				// present is a Leader.
				if (view.getTag() != null) {
					LeaderDAO dao = new LeaderDAO(context);
					dao.saveLeader((Leader)view.getTag());
					Intent intent = new Intent();
					intent.setClass(context, ShowLeaderActivity.class);
					intent.putExtra("item", (Leader)view.getTag());
					context.startActivity(intent);
				}
			}
		});

	}

	private void parseData() {

		String url = "http://xxgk.hainan.gov.cn/wcxxgk/szf/sjgldxx/ldjs/";
		Log.v("ZwListView", url);

		// While a request is running, a call here is dropped rather than queued.
		if (!inFetch) {
			inFetch = true;
			infoLayout.setVisibility(View.GONE);

			Ajax.getInst().get(url, new OnLoadDataListener() {

				@Override
				public void onError(String errorMessage) {
					inFetch = false;
					// 是否是没有数据情况
					if (errorMessage.indexOf("错误代码：404") != -1) {
						sendMessage(Command.LOAD_ALL_SUCESS);
					} else {
						makeToast(errorMessage);
						sendMessage(Command.LOAD_FAIL);
					}

				}

				@Override
				public void onDataReceiver(String dataContent) {
					try {
						org.jsoup.nodes.Document doc = Jsoup.parse(dataContent);
						// a refresh reads the whole page again, so it replaces the leaders
						list.clear();
						// The selector walks fixed positions in the page's table nesting; if the
						// layout differs it matches nothing, the loop is skipped and LOAD_OVER
						// binds an empty list.
						Elements tbs = doc
								.select("div table:eq(1) tbody tr td table:eq(1) tbody tr:eq(0) td table tbody tr td table");
						
						// Starts at 1 and keeps odd indexes only: with six matched tables, indexes
						// 1, 3 and 5 become leaders and 0, 2 and 4 are skipped.
						for (int i = 1; i < tbs.size(); i++) {
							if(i%2 != 0){
							Element tb = tbs.get(i);
							// 姓名
							String mz = tb
									.select("tbody tr:eq(0) td table tbody tr:eq(1) td").text();
							// If a row has no link or image, first() returns null. The exception
							// lands in the catch, and the whole load posts LOAD_FAIL.
							String link = tb
									.select("tbody tr:eq(0) td table tbody tr:eq(1) td a").first().attr("href");
							// 职务
							String zw = tb.select("tbody tr:eq(1) td").text();
							// 头像
							String face = tb
									.select("tbody tr:eq(0) td table tbody tr:eq(0) td a img").first().attr("src");

							Leader ld = new Leader();
							// This strips the name from the job cell text, taken literally.
							zw = zw.replace(mz,"");
							ld.setJob(zw);
							ld.setName(mz);
							// Link and image values are appended to the fixed base path as they
							// are, so a relative href such as "a.htm" becomes base plus "a.htm".
							ld.setUrl("http://xxgk.hainan.gov.cn/wcxxgk/szf/sjgldxx/ldjs/"+link);
							ld.setFace("http://xxgk.hainan.gov.cn/wcxxgk/szf/sjgldxx/ldjs/"+face);
							list.add(ld);
							}

						}

						// Posted only after every kept table has parsed; one bad row sends the
						// whole load to the catch instead.
						sendMessage(Command.LOAD_OVER);

					} catch (Exception ex) {
						ex.printStackTrace();
						makeToast("数据加载异常");
						sendMessage(Command.LOAD_FAIL);
					} finally {
						// Runs on both success and failure, so a later call to parseData can fetch
						// again.
						inFetch = false;
					}

				}
			});
		}

	}

	public void onClick(View v) {
		// 依照不同的按钮进行处理

		if (v.getId() == R.id.backButton) {
			// Back closes the hosting Activity, not just this view.
			this.context.finish();
		}
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		// Every outcome ends the pull refresh and resets startRefresh, so a later pull can fetch
		// again.
		if (msg.what == Command.LOAD_OVER) {
			listView.onRefreshComplete();
			startRefresh = false;

			loadLayout.setVisibility(View.GONE);
			// 显示列表
			LeaderAdapter adapter = new LeaderAdapter(context, list);
			// A new adapter is built over the same list each time LOAD_OVER arrives.
			listView.setAdapter(adapter);
		} else if (msg.what == Command.LOAD_FAIL) {
			listView.onRefreshComplete();
			startRefresh = false;

			// A failed load hides the loader and shows the info panel with its no-data text.
			loadLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			infoText.setText("没有数据。");
		} else if (msg.what == Command.LOAD_ALL_SUCESS) {
			// This code leaves the loader, info panel and adapter as they were.
			listView.onRefreshComplete();
			startRefresh = false;
		}

	}

}
