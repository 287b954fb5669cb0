/*
 * Shows one column's document list, loading paged HTML list pages over Ajax and parsing their
 * table rows with Jsoup. Parsed rows never touch the adapter directly: each row goes out as a
 * RELOAD_LIST message, and processMessage applies it along with the start, end, failure and count
 * messages. The constructor builds the views, wires the listeners, then loads page 0.
 * Pull-to-refresh goes back to page 0, and a LOAD_NEXT_PAGE message moves to the next page. The
 * fields pageno, loadNum, inFetch and startRefresh are shared by the network callbacks and the
 * message handler, and together they decide which page is fetched and whether a fetch may start.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.elrevia.wenchang.activity.ShowZwInfoActivity;
import com.elrevia.wenchang.adapter.ZwInfoAdapter;
import com.elrevia.wenchang.dao.ZwInfoDAO;
import com.elrevia.wenchang.model.ZwColumn;
import com.elrevia.wenchang.model.ZwInfo;
import com.elrevia.wenchange.util.Command;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZwListView extends BaseView implements View.OnClickListener{

	private TextView titleText,infoText;
	private PullRefreshListView listView;
	private ZwInfoAdapter adapter;
	private LinearLayout loadLayout,infoLayout;
	private ProgressBar loadProgressBar;
	private TextView loadText,numText;
	
	/**
	 * Supplies the topic shown as the title and the base URL for both the list pages and each
	 * item's link.
	 */
	private ZwColumn zw;
	/**
	 * True from a pull-to-refresh until LOAD_OVER, LOAD_FAIL or LOAD_ALL_SUCESS arrives. A second
	 * pull in that time does not reset paging again.
	 */
	private boolean startRefresh;
	/**
	 * Page to request: 0 maps to list.htm and n maps to list_n.htm. A refresh sets it to 0 and
	 * LOAD_NEXT_PAGE adds one.
	 */
	private int pageno;
	/**
	 * Rows parsed since the last refresh, summed over all pages. It is shown in the counter and
	 * gates further page loads.
	 */
	private int loadNum;
	/**
	 * Raw text taken from the page script, shown as the counter's total. It may be replaced by
	 * loadNum below.
	 */
	private String totalNum;
	/**
	 * Allows one request at a time. parseData does nothing while it is set, and every callback
	 * path clears it.
	 */
	private boolean inFetch;
	
	
	/**
	 * init must run before initEvent because the listeners are attached to views that init looks
	 * up. parseData runs last because it uses infoLayout and the adapter.
	 */
	public ZwListView(Activity context,ZwColumn zw) {
		super(context);
		this.zw = zw;
		init();
		initEvent();
		parseData(true);
	}

	private void init(){
		view = LayoutInflater.from(context).inflate(R.layout.zw_list_view, null);
		numText = (TextView)view.findViewById(R.id.numText);
		numText.setText("");
		titleText = (TextView)view.findViewById(R.id.titleText);
		listView = (PullRefreshListView)view.findViewById(R.id.listView);
		loadLayout = (LinearLayout)view.findViewById(R.id.loadLayout);
		loadProgressBar= (ProgressBar)view.findViewById(R.id.loadProgressBar);
		loadText= (TextView)view.findViewById(R.id.loadText);
		infoLayout= (LinearLayout)view.findViewById(R.id.infoLayout);
		infoText= (TextView)view.findViewById(R.id.infoText);
		infoLayout.setVisibility(View.GONE);
			
		titleText.setText(zw.getTopic());
		// The adapter starts empty; rows arrive one at a time through RELOAD_LIST.
		adapter = new ZwInfoAdapter(context, new ArrayList<ZwInfo>(),this);
		listView.setAdapter(adapter);
	}
	private void initEvent(){
		view.findViewById(R.id.backButton).setOnClickListener(this);
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Clearing loadNum and the adapter's load-over flag restarts both the counter and
				// the next-page logic. isfirst=true also makes the total be parsed again.
				if(!startRefresh){
					pageno = 0;
					adapter.setLoadOver(false);
					loadNum = 0;
					parseData(true);
				}
				startRefresh = true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only rows whose view carries a tag are opened, and that tag is cast to ZwInfo.
				// The item is stored through the DAO before the detail activity starts, and it is
				// passed as the "item" extra.
				if(view.getTag()!=null){
					
					ZwInfoDAO dao = new ZwInfoDAO(context);
					dao.saveZwInfo(((ZwInfo)view.getTag()));
					System.out.println(((ZwInfo) view.getTag()).getUrl()+"--((ZwInfo) view.getTag()).getUrl()");
					Intent intent = new Intent();
					intent.setClass(context, ShowZwInfoActivity.class);
					intent.putExtra("item", (ZwInfo) view.getTag());
					context.startActivity(intent);
				}
			}
		});
	}
	
	
	//解析列表数据
		private void parseData( final boolean isfirst) {
			// A pull-to-refresh sets pageno back to 0 while a later page may still be loading; that
			// page's answer is then dropped and page 0 is loaded instead.
			final int page = pageno;
			String url;
			// Example: with a data URL ending in "col/", page 0 requests col/list.htm and page 2
			// requests col/list_2.htm.
			if (pageno == 0) {
				url = zw.getDataurl()+"list.htm";
			} else {
				url = zw.getDataurl()+"list_"+pageno+".htm";
			}
					
			Log.v("ZwListView", url);
			// A call made while a fetch is running is dropped, not queued. The page check in the
			// callbacks is what picks up a refresh that happened in the meantime.
			if (!inFetch) {
				inFetch = true;
				// Hides the "no data" panel from an earlier failure before the new request starts.
				infoLayout.setVisibility(View.GONE);
				Ajax.getInst().get(url, new OnLoadDataListener() {
					
					@Override
					public void onError(String errorMessage) {
						inFetch = false;
						// inFetch is already cleared, so the retry for the current pageno is not
						// skipped.
						if (page != pageno) {
							parseData(true);
							return;
						}
						// An error message containing the 404 text is treated as the end of the
						// list, not as a failure. For example, a missing list_5.htm marks the list
						// fully loaded.
						if (errorMessage.indexOf("错误代码：404") != -1) {
							sendMessage(Command.LOAD_ALL_SUCESS);
						} else {
							makeToast(errorMessage);
							sendMessage(Command.LOAD_FAIL);
						}
					}
					
					@Override
					public void onDataReceiver(String dataContent) {
						// This return comes before the try block, so the finally never runs for
						// it. That is why inFetch is cleared here by hand.
						if (page != pageno) {
							inFetch = false;
							parseData(true);
							return;
						}
						try {
							// Sent before the rows of page 0, so processMessage clears the adapter
							// when page 0 is reloaded, whatever page is asked for by then.
							if (page == 0) {
								sendMessage(Command.START_TO_ADD_ITEM);
							}
							// If there is no documentContainer element, the next line throws. The
							// catch then reports LOAD_FAIL, and rows already sent from this page
							// stay in the list.
							Element doc = Jsoup.parse(dataContent);
							Element documentContainer = doc.getElementById("documentContainer");
							Elements trs = documentContainer.getElementsByTag("tr");
							for (int i=0;i<trs.size();i++) {
								Element tr = trs.get(i);
								Elements tds = tr.getElementsByTag("td");
								// Only rows with exactly five cells become items, so header or
								// other rows are skipped. Cells 0 to 4 fill xh, the title and
								// link, fwjg, fwjh and fwrq, in that order.
								if(tds.size()==5){
									ZwInfo info = new ZwInfo();
									String xh = tds.get(0).text();
									// The first child of cell 1 holds the href. That href is
									// appended to the column's data URL below, and a cell with no
									// child throws and fails the rest of the page.
									Element link = tds.get(1).child(0);
									String url = link.attr("href");
									String bt = tds.get(1).text();
									String fwjg = tds.get(2).text();
									String fwzh = tds.get(3).text();
									String fwrq = tds.get(4).text();
									
									info.setWjbt(bt);
									info.setXh(xh);
									info.setFwjg(fwjg);
									info.setFwjh(fwzh);
									info.setFwrq(fwrq);
									info.setUrl(zw.getDataurl()+url);
									info.setColumn(zw.getTopic());
									loadNum ++;
									//加载每一条新闻数据
									Message msg = new Message();
									msg.what = Command.RELOAD_LIST;
									Bundle data = new Bundle();
									data.putSerializable("item", info);
									msg.setData(data);
									sendMessage(msg);
								}
							}
							
							// The total is parsed only on the initial load and on refresh, from
							// the last script tag. A page without script tags throws here and
							// fails.
							if(isfirst){
								Elements scripts = doc.getElementsByTag("script");
								Element script = scripts.get(scripts.size()-1);
								parseTotalNum(script.html());
							}
							System.out.println(totalNum+"--totalNum");
							// When the script gives the literal text getRecordNum() instead of a
							// number, the count loaded so far is used as the total.
							if("getRecordNum()".equals(totalNum)){
								totalNum = loadNum+"";
							}
							// This message is queued after every row message of the page, so the
							// counter it sets includes all of them.
							sendMessage(Command.LOAD_OVER);
						} catch (Exception ex) {
							ex.printStackTrace();
							makeToast("数据加载异常");
							sendMessage(Command.LOAD_FAIL);
						} finally {
							// Clears the flag after both success and a parse failure.
							inFetch = false;
						}
					}
				});
			}
		}

		/**
		 * 获取文件总数
		 * @param text
		 */
		private void parseTotalNum(String text){
			// Scans the script line by line for m_nRecordCount and keeps the text between the
			// first and second '=', with quotes, semicolons and spaces removed. Example: var
			// m_nRecordCount = "37"; gives 37. FETCH_TOTALNUM_SUCESS is sent for every matching
			// line. The scan stops at the first value that is neither empty nor "0", so a later
			// match overwrites such a value. A matching line with no '=' throws, and the exception
			// is only logged.
			try {
				String [] lines = text.split("\n");
				for(int i=0;i<lines.length;i++){
					String line = lines[i];
					if(line.indexOf("m_nRecordCount")!=-1){
						totalNum = line.split("\\=")[1];
						totalNum = totalNum.replaceAll("\"","").replaceAll(";","").replaceAll(" ","");
						sendMessage(Command.FETCH_TOTALNUM_SUCESS);
						if(!totalNum.equals("")){
							if(!totalNum.equals("0")){
								return;
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("OA", e.getMessage(), e);
			}
		}
		
		
	
	@Override
	public void onClick(View v) {
		// The back button closes the hosting activity.
		if(v.getId()==R.id.backButton){
			context.finish();
		}
		
	}
	
	@Override
	public void processMessage(Message msg) {
		
		// The base class handles its own codes first; this method then adds the list-specific
		// ones.
		super.processMessage(msg);
		if (msg.what == Command.RELOAD_LIST) {
			ZwInfo vo = (ZwInfo)msg.getData().get("item");
			adapter.addNews(vo);
		}else if(msg.what == Command.CLEAR_ALL){
			adapter.clean();
		}else if(msg.what == Command.LOAD_OVER){
			listView.onRefreshComplete();
			startRefresh = false;
			loadLayout.setVisibility(View.GONE);
			// Example: 20 rows loaded with a total of "37" shows (20/37).
			numText.setText("("+loadNum+"/"+totalNum+")");
		}else if(msg.what == Command.LOAD_FAIL){
			// A failure shows the "no data" text but leaves any rows already added in place.
			listView.onRefreshComplete();
			startRefresh = false;
			loadLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			infoText.setText("没有数据。");
		}else if(msg.what == Command.LOAD_ALL_SUCESS){
			listView.onRefreshComplete();
			startRefresh = false;
			// Marks the adapter as fully loaded and redraws it.
			adapter.setLoadOver(true);
			adapter.notifyDataSetChanged();
		}else if(msg.what == Command.LOAD_NEXT_PAGE){
			// Another page is fetched only when idle and at least 20 items have loaded. When idle
			// with fewer, the list is marked as fully loaded.
			if(!inFetch && loadNum>=20){
				// loadNum counts every page since the refresh. So after 20 rows on page 0 and 3 on
				// page 1 it is 23, and page 2 is still requested; the end then comes from the 404
				// path.
				pageno++;
				parseData(false);
			}else if(!inFetch){
				sendMessage(Command.LOAD_ALL_SUCESS);
			}
		}else if(msg.what == Command.FETCH_TOTALNUM_SUCESS){
			numText.setText("("+loadNum+"/"+totalNum+")");
		}else if(msg.what == Command.START_TO_ADD_ITEM){
			// Only page 0 sends it, so later pages append.
			adapter.clean();
			
		}
	}

}
