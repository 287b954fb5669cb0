/*
 * Shows a paged picture feed in a GridView backed by ImageAdapter, following the same request,
 * parse and message flow as DataListView but without pull-to-refresh or a header. fetchData
 * requests index.json for page 0 and index_n.json for later pages, posts each parsed NewPush as
 * RELOAD_LIST and finishes with LOAD_OVER or LOAD_FAIL. processMessage applies these to the
 * adapter and layouts. Unlike DataListView, a reply is never checked against the current pageno,
 * and thumburl is not read.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrevia.net.Ajax;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.adapter.ImageAdapter;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchange.util.Command;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageListView extends BaseView implements android.view.View.OnClickListener{
	private ImageAdapter adapter;
	/**
	 * Set while a request is pending; blocks further fetchData calls and LOAD_NEXT_PAGE until the
	 * callback clears it.
	 */
	private boolean inFetch;
	private String dataUrl;
	private GridView listView;
	private LinearLayout loadLayout,infoLayout;
	private ProgressBar loadProgressBar;
	private TextView loadText,infoText;
	private boolean startRefresh;
	/**
	 * pageno starts at 0, so construction loads index.json; pagecount from each answer bounds
	 * next-page requests.
	 */
	private int pageno, pagecount, pageindex;
	public ImageListView(Activity context,String dataUrl) {
		super(context);
		this.dataUrl = dataUrl;
		init();
		initEvent();
	
	}
	
	public void init() {
		this.view = LayoutInflater.from(context).inflate(R.layout.img_list_view, null);
		listView = (GridView) view.findViewById(R.id.gridView1);
		loadLayout = (LinearLayout) view.findViewById(R.id.loadLayout);
		loadProgressBar = (ProgressBar) view.findViewById(R.id.loadProgressBar);
		loadText = (TextView) view.findViewById(R.id.loadText);
		infoLayout = (LinearLayout) view.findViewById(R.id.infoLayout);
		infoText = (TextView) view.findViewById(R.id.infoText);
		
		infoLayout.setVisibility(View.GONE);
		adapter = new ImageAdapter(context, new ArrayList<NewPush>(),this);
		listView.setAdapter(adapter);
		fetchData();
	}
	public void initEvent(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped cell with a NewPush tag is stored through NewPushDAO, then opened in
				// ShowPushNewActivity with dataUrl as rootURL.
				if(view.getTag()!=null){
					NewPushDAO npd=new NewPushDAO(context);
					npd.saveNewPush((NewPush)view.getTag());
					Intent showIntent=new Intent(context, ShowPushNewActivity.class);
					showIntent.putExtra("rootURL",dataUrl);
					showIntent.putExtra("item", (NewPush)view.getTag());
					context.startActivity(showIntent);
				}
			}			
		});
	
	}
	
	public void onClick(View v) {

	}
	
	private void fetchData(){
		if(inFetch==false){
			inFetch=true;
			String url;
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
					inFetch = false;
					// A reply naming the 404 code marks the feed as fully loaded instead of
					// failed.
					if (errorMessage.indexOf("错误代码：404") != -1) {
						sendMessage(Command.LOAD_ALL_SUCESS);
					} else {
						makeToast(errorMessage);
						sendMessage(Command.LOAD_FAIL);
					}
				}
				public void onDataReceiver(String dataContent) {
					try {
						// the feed marks JSON string quotes with '|'
						String s = dataContent.replaceAll("\"", "'").replaceAll(
								"\\|", "\"");
						JSONObject json = new JSONObject(s);
						JSONArray jsons = json.getJSONArray("list");
						pagecount = json.getInt("pagecount");
						pageindex = json.getInt("pageindex");
						
						// A page needs more than one entry to be shown; a shorter answer for page
						// 0 shows the no-data notice, and for later pages nothing is sent.
						if (jsons != null && jsons.length() > 1) {
							for (int i = 0; i < jsons.length(); i++) {
								JSONObject obj = jsons.getJSONObject(i);
								// Null-id entries are skipped; a missing field makes getString
								// throw, so the catch reports the whole page as failed.
								if(obj.isNull("id")==false){
									NewPush vo = new NewPush();
									String img = obj.getString("titleimg");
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
						// Cleared in finally so parse errors still let the next page be requested.
						inFetch = false;
					}
				}
			});
		}
	}
	public void processMessage(Message msg) {
		super.processMessage(msg);
		// Each RELOAD_LIST carries one NewPush in its data bundle under item.
		if (msg.what == Command.RELOAD_LIST) {
			NewPush vo = (NewPush) msg.getData().get("item");
			adapter.addNews(vo);
		} else if (msg.what == Command.CLEAR_ALL) {
			adapter.clean();
		} else if (msg.what == Command.LOAD_OVER) {
			// There is no pull-to-refresh here, so startRefresh is only reset and loadLayout
			// hidden.
			startRefresh = false;
			loadLayout.setVisibility(View.GONE);
		} else if (msg.what == Command.LOAD_FAIL) {// 没有任何数据
			startRefresh = false;
			loadLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			infoText.setText("没有数据。");
		}else if (msg.what == Command.LOAD_ALL_SUCESS ) {
			adapter.setLoadOver(true);
			adapter.notifyDataSetChanged();
		}else if (msg.what == Command.LOAD_NEXT_PAGE ) {
			// This toast appears on every LOAD_NEXT_PAGE, even when a fetch is already running or the
			// last page was reached.
			this.makeToast("正在加载下一页...");
			if (inFetch==false) {
				// Example: with pagecount 2, pageno 1 moves to 2 and fetches index_2.json; at 2
				// the adapter is only marked as loaded over.
				if(pageno<pagecount){
					pageno++;
					fetchData();
				}else{
					adapter.setLoadOver(true);
				}
			}
		}
	}
}
