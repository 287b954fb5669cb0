/*
 * Shows a grid of six shortcut icons as the list header and, below it, document rows scraped from
 * one HTML listing page. The constructor must run init, initData and initEvent in that order,
 * since initData needs listView and already starts the first fetch through Ajax. Parsed rows are
 * not added directly: each becomes a RELOAD_LIST message sent to this view, and processMessage
 * appends it to listAdapter, so rows keep their page order. The infetch flag keeps a second fetch
 * from starting until onError, LOAD_OVER or LOAD_FAIL clears it.
 */
package com.qz.gov.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.elrevia.net.Ajax;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wangning.adapter.MainIconAdapter;
import com.elrevia.wangning.adapter.MainListAdapter;
import com.elrevia.wangning.model.MainIcon;
import com.elrevia.wenchang.activity.ContentListActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowContentActivity;
import com.elrevia.wenchang.activity.ShowZwInfoActivity;
import com.elrevia.wenchang.activity.ZwDataActivity;
import com.elrevia.wenchang.dao.ZwInfoDAO;
import com.elrevia.wenchang.model.ZwInfo;
import com.elrevia.wenchange.util.Command;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainFrameViewZW extends BaseView implements View.OnClickListener{
	private ListView listView;
	private MainListAdapter listAdapter;
	private GridView headView;
	private boolean infetch;
	private List<MainIcon> icons;
	private MainFrameViewZW thisView = this;

	public MainFrameViewZW(Activity context) {
		super(context);
		init();
		initData();
		initEvent();
	}

	public void init() {
		view = LayoutInflater.from(context).inflate(R.layout.mainframezw_layout, null);
		listView = (ListView)view.findViewById(R.id.listView);
	}
	
	private void initData(){
		icons = new ArrayList<MainIcon>();
		// The last argument picks the click action in initEvent: 1 opens ShowContentActivity, 2
		// ContentListActivity, 4 ZwDataActivity; other values do nothing.
		icons.add(new MainIcon("公开指南","http://xxgk.hainan.gov.cn/wcxxgk/szf/gkzn/",R.drawable.hi_gkzn,1));
		icons.add(new MainIcon("目录简介","http://xxgk.hainan.gov.cn/wcxxgk/szf/gkmljj/",R.drawable.hi_mljj,1));
		icons.add(new MainIcon("公开年报","http://xxgk.hainan.gov.cn/wcxxgk/szf/gknb/",R.drawable.hi_gknb,2));
		icons.add(new MainIcon("公开内容","http://xxgk.hainan.gov.cn/wcxxgk/index.html",R.drawable.hi_gknr,4));
		icons.add(new MainIcon("规章制度","http://xxgk.hainan.gov.cn/wcxxgk/szf/zfxggd/",R.drawable.hi_gzzd,2));
		icons.add(new MainIcon("监督举报","http://xxgk.hainan.gov.cn/wcxxgk/szf/jdts/",R.drawable.hi_jdjb,1));
		
		View head = LayoutInflater.from(this.context).inflate(R.layout.main_listview_head, null);
		headView = (GridView)head.findViewById(R.id.gridView);
		// The header layout holding the grid is passed to MainListAdapter together with an empty
		// list that rows are added to later.
		listAdapter = new MainListAdapter(this,head,new ArrayList<ZwInfo>());
		listView.setAdapter(listAdapter);
		MainIconAdapter adapter = new MainIconAdapter(this.context, this.icons);
		headView.setAdapter(adapter);
		// size the grid to two rows of icons plus padding
		int count = 0;
		View listItem = adapter.getView(0, null, headView);
		listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		count =  listItem.getMeasuredHeight() * 2;
		ViewGroup.LayoutParams params = headView.getLayoutParams();
		// E.g. an icon 90px tall at density 2 gives 180 + 10*2*2 = 220px; this assumes the six
		// icons fit in two rows.
		params.height = (int) (count + 10 * context.getResources().getDisplayMetrics().density * 2);
		
		parseMainData();
	}
	
	private void parseMainData(){
		Log.v("OA", "MainFrameViewZW.parseMainData()");
		// Calls made while a fetch is running return without doing anything, including those
		// triggered by FETCH_MAIN_DATA.
		if(!infetch){
			infetch = true;
			String url = "http://xxgk.hainan.gov.cn/wcxxgk/hbj/zzzxgklist.html";
			Ajax.getInst().get(url,new OnLoadDataListener() {
				public void onError(String errorMessage) {
					// Ajax builds the error text with this code suffix, so a 404 is treated as the
					// end of the data rather than a failure.
					if(errorMessage.indexOf("错误代码：404")!=-1){
						sendMessage(Command.LOAD_ALL_SUCESS);
					}else{
						makeToast(errorMessage);
						sendMessage(Command.LOAD_FAIL);
					}
					// Cleared here directly, while the success path clears it only when LOAD_OVER
					// or LOAD_FAIL is processed.
					infetch = false;
				}
				
				public void onDataReceiver(String dataContent) {
					try{
						sendMessage(Command.START_TO_ADD_ITEM);
						Element doc = Jsoup.parse(dataContent);
						Element documentContainer = doc.getElementById("documentContainer");
						// A page without documentContainer throws a NullPointerException here,
						// which the catch turns into LOAD_FAIL.
						Elements trs = documentContainer.getElementsByTag("tr");
						
						for(int i=0;i<trs.size();i++){
							Element tr = trs.get(i);
							Elements tds = tr.getElementsByTag("td");
							// Only rows with exactly five cells are read; rows with any other
							// count are skipped.
							if(tds.size()==5){
								ZwInfo info = new ZwInfo();
								String xh = tds.get(0).text();
								
								// Throws if the second cell has no child element, which stops the
								// loop and sends LOAD_FAIL after the earlier rows have already
								// been posted.
								Element link = tds.get(1).child(0);
								String itemUrl = link.attr("href");
								String bt = tds.get(1).text();
								
								String fwjg = tds.get(2).text();
								
								String fwzh = tds.get(3).text();
								String fwrq = tds.get(4).text();
								
								info.setWjbt(bt);
								info.setXh(xh);
								info.setFwjg(fwjg);
								info.setFwjh(fwzh);
								info.setFwrq(fwrq);
								// The href is taken as relative to the listing page's directory
								// and appended to that fixed base.
								info.setUrl("http://xxgk.hainan.gov.cn/wcxxgk/hbj/"+itemUrl);
								info.setColumn("组配分类");
								
								Message msg = new Message();
								msg.what = Command.RELOAD_LIST;
								Bundle data = new Bundle();
								data.putSerializable("item", info);
								msg.setData(data);
								sendMessage(msg);
							}
						}
						
						sendMessage(Command.LOAD_OVER);
					}catch (Exception ex) {
						ex.printStackTrace();
						makeToast("数据加载异常");
						sendMessage(Command.LOAD_FAIL);
					}
				}
			});
		}
	}
	
	public void initEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose tag is a ZwInfo react; the item is stored through ZwInfoDAO
				// before its detail screen opens.
				if(view.getTag()!=null && view.getTag() instanceof  ZwInfo){
					ZwInfoDAO dao = new ZwInfoDAO(context);
					dao.saveZwInfo(((ZwInfo)view.getTag()));
					
					Intent intent = new Intent();
			        intent.setClass(context, ShowZwInfoActivity.class);
			        intent.putExtra("item", ((ZwInfo)view.getTag()));
			        context.startActivity(intent);
				}
			}
		});
		
		headView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				MainIcon icon = icons.get(pos);
				if(icon.getFlag()==4){
					Intent intent = new Intent();
			        intent.setClass(context, ZwDataActivity.class);
			        context.startActivity(intent);
				}else if(icon.getFlag()==1){
					Intent intent = new Intent();
			        intent.setClass(context, ShowContentActivity.class);
					intent.putExtra("title", icon.getName());
					intent.putExtra("url", icon.getUrl());
			        context.startActivity(intent);
				}else if(icon.getFlag()==2){
					Intent intent = new Intent();
			        intent.setClass(context, ContentListActivity.class);
					intent.putExtra("title", icon.getName());
					intent.putExtra("url", icon.getUrl());
			        context.startActivity(intent);
				}
				
			}
			
		});
		
	}
	
	/**
	 * super.processMessage runs first for every message; a FETCH_MAIN_DATA arriving while infetch
	 * is true is ignored by parseMainData.
	 */
	public void processMessage(Message msg){
		super.processMessage(msg);
		if(msg.what == Command.FETCH_MAIN_DATA){
			parseMainData();
		}
		
		if(msg.what == Command.RELOAD_LIST){
			ZwInfo info = (ZwInfo)(msg.getData().get("item"));
			listAdapter.addNews(info);
		}else if(msg.what == Command.CLEAR_ALL){
			listAdapter.clean();
		}else if(msg.what == Command.LOAD_OVER){
			this.infetch = false;
		}else if(msg.what == Command.LOAD_FAIL){
			this.infetch = false;
		}else if(msg.what == Command.LOAD_ALL_SUCESS){
			// Marks the list as complete and redraws it; this is reached when the page answers
			// 404.
			listAdapter.setLoadOver(true);
			listAdapter.notifyDataSetChanged();
		}
	}

	public void addView(BaseView view) {
	}

	public MainFrameViewZW getThisView() {
		return thisView;
	}

	/**
	 * thisView starts as this and changes only through this setter.
	 */
	public void setThisView(MainFrameViewZW thisView) {
		this.thisView = thisView;
	}

	@Override
	public void onClick(View v) {
	}

}
