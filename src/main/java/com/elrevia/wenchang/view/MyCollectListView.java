/*
 * Shows the list of collected entries and opens the right detail screen for a tapped entry. The
 * constructor inflates the layout, loads every stored entry from SysCollectDAO into a
 * UrlContentAdapter, and then attaches the listeners. A row tap takes the UrlContent from the row
 * view's tag and checks its URL for section keywords. The first keyword that matches decides the
 * target: a NewPush screen gets the root URL plus the record found by the URL tail, while the
 * content, leader and ZwInfo screens get the title and URL or a record found by the full URL.
 * Clearing the list wipes the store and relaunches the list activity, so a fresh instance reloads
 * the now-empty list.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevia.view.BaseView;
import com.elrevia.wangning.adapter.UrlContentAdapter;
import com.elrevia.wangning.model.UrlContent;
import com.elrevia.wenchang.activity.MyCollectListActivity;
import com.elrevia.wenchang.activity.MyCollectShowContentActivity;
import com.elrevia.wenchang.activity.MyCollectShowLeaderActivity;
import com.elrevia.wenchang.activity.MyCollectShowPushNewActivity;
import com.elrevia.wenchang.activity.MyCollectShowVideoNewActivity;
import com.elrevia.wenchang.activity.MyCollectShowZwInfoActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.WenChangNewActivity;
import com.elrevia.wenchang.dao.LeaderDAO;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.dao.SysCollectDAO;
import com.elrevia.wenchang.dao.ZwInfoDAO;
import com.elrevia.wenchang.model.Leader;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.model.ZwInfo;

public class MyCollectListView extends BaseView implements View.OnClickListener {

	/**
	 * Shown in the header, and passed on as the page title when a keyword entry opens the content
	 * screen.
	 */
	private String title;
	private TextView titleText;
	private ListView listView;

	/**
	 * Filled once in init from the store; it is never refreshed here, which is why clearing
	 * relaunches the activity.
	 */
	private UrlContentAdapter adapter;
	
	public MyCollectListView(Activity context, String title) {
		super(context);

		this.title = title;
		
		// init must run first, because initEvent attaches listeners to view and listView, which
		// init creates.
		init();
		initEvent();
	}

	private void init() {
		// Assigned to the inherited view field and inflated without a parent.
		view = LayoutInflater.from(context)
				.inflate(R.layout.mycollecturlcontent_list_view, null);

		titleText = (TextView) view.findViewById(R.id.titleText);
		listView = (ListView) view.findViewById(R.id.listView);
		titleText.setText(title);

		SysCollectDAO scd = new SysCollectDAO(context);
		// Every collected entry is loaded at construction.
		adapter = new UrlContentAdapter(context,  scd.loadSysCollect());
		listView.setAdapter(adapter);
	}
	
	private void initEvent(){
		view.findViewById(R.id.backButton).setOnClickListener(this);
		view.findViewById(R.id.clearButton).setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the tapped row view carries no tag, vo is null and the tap does nothing.
				UrlContent vo = (UrlContent) view.getTag();

				NewPush np = new NewPush();
				NewPushDAO npd = new NewPushDAO(context);
				
				Leader ld = new Leader();
				LeaderDAO ldd = new LeaderDAO(context);
				
				ZwInfo zi = new ZwInfo();
				ZwInfoDAO zid = new ZwInfoDAO(context);
				
				// Open the matching detail screen, chosen by the section keyword in the collected URL
				if(vo != null){
					String urls = vo.getUrl();
					System.out.println(urls + "--urls");
					if(urls.indexOf("video")!=-1){
						String rrls = urls.substring(urls.lastIndexOf("video")+6, urls.length());
						np = npd.loadNewPushByUrl(rrls);
						rrls = urls.substring(0, urls.lastIndexOf(rrls));

						Intent intent = new Intent();
						intent.setClass(context, MyCollectShowVideoNewActivity.class);
						intent.putExtra("rootURL", rrls);
						intent.putExtra("item", np);
						context.startActivity(intent);
					}else if(urls.indexOf("pic")!=-1){
						// "pic"+4, "yaowen"+7 and "dongtai"+8 use the same scheme: the keyword's
						// length plus one separator.
						String rrls = urls.substring(urls.lastIndexOf("pic")+4, urls.length());
						np = npd.loadNewPushByUrl(rrls);
						rrls = urls.substring(0, urls.lastIndexOf(rrls));
						showMainView(rrls, np);
					}else if(urls.indexOf("yaowen")!=-1){
						String rrls = urls.substring(urls.lastIndexOf("yaowen")+7, urls.length());
						np = npd.loadNewPushByUrl(rrls);
						rrls = urls.substring(0, urls.lastIndexOf(rrls));
						showMainView(rrls, np);
					}else if(urls.indexOf("dongtai")!=-1){
						String rrls = urls.substring(urls.lastIndexOf("dongtai")+8, urls.length());
						np = npd.loadNewPushByUrl(rrls);
						rrls = urls.substring(0, urls.lastIndexOf(rrls));
						showMainView(rrls, np);
					}else if(urls.indexOf("zhuant")!=-1){
						String rrls = urls.substring(urls.lastIndexOf("/./")+1, urls.length());
						np = npd.loadNewPushByUrl(rrls);
						rrls = urls.substring(0, urls.lastIndexOf(rrls));
						showMainView(rrls, np);
					}else if(urls.indexOf("gkzn")!=-1){
						// These keyword branches do no database lookup; the content screen
						// receives the list title and the full URL.
						showContent(title, vo.getUrl());
					}else if(urls.indexOf("gkmljj")!=-1){
						showContent(title, vo.getUrl());
					}else if(urls.indexOf("gknb")!=-1){
						showContent(title, vo.getUrl());
					}else if(urls.indexOf("jdts")!=-1){
						showContent(title, vo.getUrl());
					}else if(urls.indexOf("zfxggd")!=-1){
						showContent(title, vo.getUrl());
					}else if(urls.indexOf("jgsz")!=-1){
						showContent(title, vo.getUrl());
					}else if(urls.indexOf("ldjs")!=-1){
						// Leader records are looked up by the full collected URL, not by a tail.
						ld = ldd.loadLeaderByUrl(urls);

						Intent intent = new Intent();
						intent.setClass(context, MyCollectShowLeaderActivity.class);
						intent.putExtra("item", ld);
						context.startActivity(intent);
					}else{
						// Any URL matching none of the keywords is treated as a ZwInfo record
						// keyed by its full URL.
						zi = zid.loadZwInfoByUrl(urls);

						Intent intent = new Intent();
						intent.setClass(context, MyCollectShowZwInfoActivity.class);
						intent.putExtra("item", zi);
						context.startActivity(intent);
					}
					
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backButton) {
			// Back starts the main activity afresh and finishes this one, rather than just popping
			// the stack.
			Intent intent = new Intent(context,WenChangNewActivity.class);
			context.startActivity(intent);
			context.finish();
		}
		
		if (v.getId() == R.id.clearButton) {
			
			new AlertDialog.Builder(context)
			.setTitle("清空列表")
				.setMessage("您确定要清空列表吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						SysCollectDAO dao = new SysCollectDAO(context);
						// The store is deleted only on the positive button; the negative button
						// has a null listener and only dismisses the dialog.
						dao.deleteAllSysCollect();

						// Relaunching makes a new instance whose init re-reads the now-empty
						// store.
						Intent intent = new Intent(context, MyCollectListActivity.class);
						context.startActivity(intent);
						context.finish();

						makeToast("清空列表成功.");
					}
				})
				.setNegativeButton("取消", null).show();
		}
	}
	
	/**
	 * Shared by the pic, yaowen, dongtai and zhuant branches. The video branch builds the same
	 * extras but targets a different activity.
	 */
	private void showMainView( String rootURL, NewPush item) {
		Intent intent = new Intent();
		intent.setClass(context, MyCollectShowPushNewActivity.class);
		intent.putExtra("rootURL", rootURL);
		intent.putExtra("item", item);
		context.startActivity(intent);
	}
	
	/**
	 * Passes only a title and URL; the target screen fetches and parses the page itself.
	 */
	private void showContent(String title, String url){
		Intent intent = new Intent();
		intent.setClass(context, MyCollectShowContentActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
}
