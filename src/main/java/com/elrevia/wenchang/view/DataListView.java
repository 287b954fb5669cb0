/*
 * Shows a paged news feed in a pull-to-refresh list, optionally topped by an ImageHeadView
 * carousel. fetchData requests one JSON page through Ajax, turns each entry into a NewPush and
 * posts it as a message, and processMessage applies those messages to the adapter and to the
 * loading and info layouts. Page 0 is index.json and page n is index_n.json. pageno, pagecount and
 * inFetch are shared between the network callbacks and processMessage, and inFetch allows only one
 * request at a time. Tapping a row stores the item and opens ShowPushNewActivity.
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
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.adapter.NewAdapter;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchange.util.Command;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataListView extends BaseView implements android.view.View.OnClickListener{
	private NewAdapter adapter;
	/**
	 * True from the start of a request until its callback finishes; fetchData does nothing while
	 * it is set.
	 */
	private boolean inFetch;
	private boolean hasHeaderImage;
	protected String dataUrl;
	private PullRefreshListView listView;
	private LinearLayout loadLayout,infoLayout;
	private ProgressBar loadProgressBar;
	private TextView loadText,infoText;
	private boolean startRefresh;
	/**
	 * pageno is the page last requested; pagecount and pageindex are copied from the latest page
	 * answer and bound LOAD_NEXT_PAGE.
	 */
	private int pageno, pagecount, pageindex;
	public DataListView(Activity context,String dataUrl,boolean hasHeaderImage) {
		super(context);
		this.dataUrl = dataUrl;
		this.hasHeaderImage = hasHeaderImage;
		init();
		initEvent();
	
	}
	
	public void init() {
		this.view = LayoutInflater.from(context).inflate(R.layout.n_list_view, null);
		listView = (PullRefreshListView) view.findViewById(R.id.listView);
		loadLayout = (LinearLayout) view.findViewById(R.id.loadLayout);
		loadProgressBar = (ProgressBar) view.findViewById(R.id.loadProgressBar);
		loadText = (TextView) view.findViewById(R.id.loadText);
		infoLayout = (LinearLayout) view.findViewById(R.id.infoLayout);
		infoText = (TextView) view.findViewById(R.id.infoText);
		
		infoLayout.setVisibility(View.GONE);
		// The header is added before setAdapter, as older ListView versions reject headers added
		// after an adapter is set.
		if(hasHeaderImage){
			ImageHeadView headerView  =  new ImageHeadView(context);
			listView.addHeaderView(headerView.getView());
		}
		adapter = new NewAdapter(context, new ArrayList<NewPush>(),this);
		listView.setAdapter(adapter);
		fetchData();
	}
	public void initEvent(){
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// startRefresh stops a second pull from starting another fetch until LOAD_OVER, LOAD_FAIL or
				// LOAD_ALL_SUCESS clears it.
				if (startRefresh == false) {
					// A refresh starts again from index.json; CLEAR_ALL empties the adapter first.
					sendMessage(Command.CLEAR_ALL);
					pageno = 0;
					adapter.setLoadOver(false);
					fetchData();

				}
				startRefresh = true;
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose view has no tag are ignored; the tag is cast to NewPush.
				if(view.getTag()!=null){
					showItem((NewPush)view.getTag());
				}
			}			
		});
	
	}
	
	/**
	 * Records the item through NewPushDAO before opening ShowPushNewActivity, passing dataUrl as
	 * rootURL together with the item; subclasses may override it.
	 */
	protected void showItem(NewPush item){
		NewPushDAO npd=new NewPushDAO(context);
		npd.saveNewPush(item);
		Intent showIntent=new Intent(context, ShowPushNewActivity.class);
		showIntent.putExtra("rootURL",dataUrl);
		showIntent.putExtra("item", item);
		context.startActivity(showIntent);
	}
	
	public void onClick(View v) {

	}
	
	private void fetchData(){
		// A pull-to-refresh sets pageno back to 0 while a later page may still be loading; that
		// page's answer is then dropped and page 0 is loaded instead.
		final int page = pageno;
		if(inFetch==false){
			inFetch=true;
			String url;
			// Example: with pageno 2 the request goes to dataUrl followed by index_2.json.
			if (pageno == 0) {
				url = dataUrl + "index.json";
			}else {
				url = dataUrl + "index_" + pageno + ".json";
			}
			Log.v("DataListView", url);
			infoLayout.setVisibility(View.GONE);
			Ajax.getInst().get(url, new OnLoadDataListener()
			{
				public void onError(String errorMessage) {
					// Cleared before the stale-page check so the retried fetchData is not blocked
					// by its own guard.
					inFetch = false;
					if (page != pageno) {
						fetchData();
						return;
					}
					// An error whose message holds the 404 code text is taken as the end of the
					// feed rather than a failure.
					if (errorMessage.indexOf("错误代码：404") != -1) {
						sendMessage(Command.LOAD_ALL_SUCESS);
					} else {
						makeToast(errorMessage);
						sendMessage(Command.LOAD_FAIL);
					}
				}
				public void onDataReceiver(String dataContent) {
					if (page != pageno) {
						// Cleared by hand because this early return sits outside the try, so the
						// finally below does not run.
						inFetch = false;
						fetchData();
						return;
					}
					try {
						// the feed marks JSON string quotes with '|'
						String s = dataContent.replaceAll("\"", "'").replaceAll(
								"\\|", "\"");
						JSONObject json = new JSONObject(s);
						JSONArray jsons = json.getJSONArray("list");
						pagecount = json.getInt("pagecount");
						pageindex = json.getInt("pageindex");
						
						// Only a list with more than one entry is added; otherwise a first page
						// (pageindex 0) counts as failed and a later page sends nothing.
						if (jsons != null && jsons.length() > 1) {
							for (int i = 0; i < jsons.length(); i++) {
								JSONObject obj = jsons.getJSONObject(i);
								// Entries with a null or missing id are skipped; any other missing
								// field except thumburl makes getString throw, and the whole page
								// fails in the catch.
								if(obj.isNull("id")==false){
									NewPush vo = new NewPush();
									String img = obj.getString("titleimg");
									// An empty titleimg leaves the image unset; otherwise the
									// relative path is resolved against dataUrl.
									if ("".equals(img) == false) {
										vo.setTitleimg(dataUrl + img);
									}
									vo.setNewid(obj.getString("id"));
									vo.setPosttime(obj.getString("posttime"));
									vo.setRecurl(obj.getString("recurl"));
									vo.setTitle(obj.getString("title"));
									vo.setAttachpic(obj.getString("attachpic"));
									vo.setDoclink(obj.getString("doclink"));
									vo.setDocflag(obj.getString("docflag"));
									vo.setAttribute(obj.getString("attribute"));
									vo.setContent(obj.getString("content"));
									vo.setThumburl(obj.optString("thumburl", null));
									// Each item is posted as its own RELOAD_LIST message and added to the
									// adapter in processMessage, followed by LOAD_OVER for the page.
									Message msg = new Message();
									msg.what = Command.RELOAD_LIST;
									Bundle data = new Bundle();
									data.putSerializable("item", vo);
									msg.setData(data);
									sendMessage(msg);
								}
							}
							sendMessage(Command.LOAD_OVER);
						}else if(pageindex==0){
							sendMessage(Command.LOAD_FAIL);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						makeToast("数据加载异常");
						sendMessage(Command.LOAD_FAIL);
					}finally{
						// Cleared in finally so a parse failure still lets the next request start.
						inFetch = false;
					}
				}
			});
		}
	}
	/**
	 * Acts on the Command codes sent by fetchData and the refresh listener; LOAD_OVER, LOAD_FAIL
	 * and LOAD_ALL_SUCESS each end the pull-to-refresh animation and clear startRefresh.
	 */
	public void processMessage(Message msg) {
		super.processMessage(msg);
		if (msg.what == Command.RELOAD_LIST) {
			NewPush vo = (NewPush) msg.getData().get("item");
			adapter.addNews(vo);
		} else if (msg.what == Command.CLEAR_ALL) {
			adapter.clean();
		} else if (msg.what == Command.LOAD_OVER) {
			listView.onRefreshComplete();
			startRefresh = false;
			loadLayout.setVisibility(View.GONE);
		} else if (msg.what == Command.LOAD_FAIL) {// 没有任何数据
			listView.onRefreshComplete();
			startRefresh = false;
			loadLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			infoText.setText("没有数据。");
		}else if (msg.what == Command.LOAD_ALL_SUCESS ) {
			listView.onRefreshComplete();
			startRefresh = false;
			adapter.setLoadOver(true);
			adapter.notifyDataSetChanged();
		}else if (msg.what == Command.LOAD_NEXT_PAGE && inFetch==false) {
			if(pageno<pagecount){
				pageno++;
				fetchData();
			}else{
				adapter.setLoadOver(true);
			}
		}
	}
}
