/*
 * Shows a pull-to-refresh list of links scraped from one HTML page. The constructor builds the
 * views and starts a download. parseJGSZ and parseData fetch url through Ajax, parse it with
 * Jsoup, and send one RELOAD_LIST message per link followed by a closing code. processMessage
 * applies these messages to the adapter and the status views. inFetch keeps two downloads from
 * overlapping, and loadNum and totalNum feed the "(loaded/total)" counter. Tapping a row opens
 * ShowContentActivity for that link.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrevia.net.Ajax;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wangning.adapter.UrlContentAdapter;
import com.elrevia.wangning.model.UrlContent;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowContentActivity;
import com.elrevia.wenchange.util.Command;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentListView extends BaseView implements View.OnClickListener {
	
	private TextView numText;
	private TextView titleText;	
	private PullRefreshListView listView;
	/**
	 * 列表适配器
	 */
	private UrlContentAdapter adapter; 	
	private LinearLayout loadLayout;
    private ProgressBar loadProgressBar;
    private TextView loadText;
    private LinearLayout infoLayout;
    private TextView infoText;
	/**
	 * loadNum counts links added since construction or since the last refresh reset it.
	 */
	private int loadNum;  
	/**
	 * inFetch is set while a download is in progress, so a second parse call does nothing until
	 * the first one ends.
	 */
	private boolean inFetch;
	private boolean startRefresh;
	/**
	 * totalNum holds loadNum as text once a load finishes, and is cleared when a refresh starts.
	 */
	private String totalNum;
	private String title;
	private String url;
	/**
	 * flag picks the parser: 1 uses parseJGSZ, and 0 uses parseData.
	 */
	private int flag;
    
    public ContentListView(Activity context, String title,String url, int flag){
    	super(context);
    	this.title = title; 
    	this.url = url;
    	this.flag = flag;
		
    	init();    	
    	initEvent();  
		// Only flag 0 or 1 starts a load. Pull-to-refresh uses parseJGSZ for flag 1, else parseData.
		if(flag == 0){
			parseData(true);
		}else if(flag == 1){
			parseJGSZ(true);
		} 
    }
    
    private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.urlcontent_list_view, null); 
		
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
		 
		titleText.setText(title); 
		
		// The adapter starts empty and is filled one item at a time as RELOAD_LIST messages
		// arrive.
		adapter = new UrlContentAdapter(context,new ArrayList<UrlContent>());
		listView.setAdapter(adapter); 
	}

	private void initEvent() {
		
		view.findViewById(R.id.backButton).setOnClickListener(this);
		
		// 下拉刷新
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// startRefresh ignores repeated refresh callbacks until LOAD_OVER, LOAD_FAIL or
				// LOAD_ALL_SUCESS resets it. loadNum is reset so the count starts again.
				if (!startRefresh) { 
					loadNum = 0;
					totalNum = ""; 
					if(flag == 1){
						parseJGSZ(true);
					}else{
						parseData(true);
					}
				}
				startRefresh = true;
			}
		});
		
		//列表项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// The clicked row's tag holds its UrlContent. Rows without a tag are ignored.
				UrlContent vo = (UrlContent)arg1.getTag();
				if(vo!= null){ 
				
					Intent intent = new Intent();
					intent.setClass(context, ShowContentActivity.class);
					// The list title is passed along, not the clicked link's text.
					intent.putExtra("title", title);
					intent.putExtra("url",vo.getUrl());	
					context.startActivity(intent);			
					
				}
			}
		});
	}
	/**
	 * 按第三个嵌套表格解析列表并下载
	 * @param isfirst 是否第一次下载
	 */	
	private void parseJGSZ(boolean isfirst){		
		if(!inFetch){ 
        	inFetch = true;
			infoLayout.setVisibility(View.GONE); 
	      	Ajax.getInst().get(url, new OnLoadDataListener(){
				//数据下载完成后使用
				public void onDataReceiver(String dataContent) {	
					try{
	          		
		              	// The list is cleared before any item is posted, so a refresh replaces the
		              	// old rows instead of appending to them.
		              	sendMessage(Command.START_TO_ADD_ITEM);//清空原列表内容
		              	Document doc = Jsoup.parse(dataContent);  //jsoup解析
		              
		              	// :eq(2) is zero-based, so this picks the third matching table. If nothing
		              	// matches, first() returns null and the NPE ends in LOAD_FAIL, "没有数据。".
		              	Element layer1 = doc.select("div table tbody tr td table:eq(2)").first();
	
		              	// getElementsByTag collects every descendant tr, including rows of nested
		              	// tables.
		              	Elements items = layer1.getElementsByTag("tr");
		              	for (int i=0; i<items.size(); i++){ 
		          
		              		Element element = items.get(i);
		              		Elements elements = element.getElementsByTag("td");
		              		// Only the first link in the first cell is taken. A cell without a
		              		// link makes el0 null, and the resulting exception ends in LOAD_FAIL,
		              		// keeping the items already posted.
		              		Element el0 = elements.get(0).getElementsByTag("a").first();
		              		// The href is appended to the page url as is. For example, url "U/"
		              		// with href "a.htm" gives "U/a.htm".
		              		UrlContent vo = new UrlContent(el0.text(),(url + el0.attr("href")));
		              		loadNum++;
		              		Message msg = new Message();		 
		              		msg.what = Command.RELOAD_LIST;
		              		Bundle data = new Bundle();
		              		data.putSerializable("item",vo);
		              		msg.setData(data);  
	 
		              		sendMessage(msg);	

		              		// Only rows with exactly two cells yield a second link. For example,
		              		// five two-cell rows give ten items and loadNum rises by 10, while a
		              		// three-cell row still gives one item.
		              		if(elements.size()==2){
				          		el0 = elements.get(1).getElementsByTag("a").first();
				          		vo = new UrlContent(el0.text(),(url + el0.attr("href")));
				          		loadNum++;    				
				          		msg = new Message();		 
				          		msg.what = Command.RELOAD_LIST;
				          		data = new Bundle();
				          		data.putSerializable("item",vo);
				          		msg.setData(data);  
	 
				          		sendMessage(msg);				          	
				          	}
		              	}                
	                           
	      				// totalNum is set to the same count, so after LOAD_OVER the counter reads,
	      				// for example, "(10/10)".
	      				totalNum = ""+loadNum ;
	      				   				
	      				sendMessage(Command.LOAD_OVER);
					
	      			} catch (Exception e) {
	      				e.printStackTrace();
						makeToast("数据加载异常");
						sendMessage(Command.LOAD_FAIL);
	      			}finally{
	      				// The guard is released whether parsing succeeds or fails, so a later
	      				// refresh can start a new fetch.
	      				inFetch = false;
	      			}
				}

				@Override
				public void onError(String errorMessage) { 
					// The guard is released here too, because onDataReceiver and its finally block
					// do not run on an error.
					inFetch = false; 
					// The 404 path sends LOAD_ALL_SUCESS, which ends a refresh without the no-data notice.
					if(errorMessage.indexOf("错误代码：404") != -1)
						sendMessage(Command.LOAD_ALL_SUCESS);  
					else{
						makeToast(errorMessage);  
						sendMessage(Command.LOAD_FAIL); 
					}
				}
        	 	
	        });  	  
		}
	}
	
	/**
	 * 下载
	 * @param isfirst 是否第一次下载
	 */	
	private void parseData(boolean isfirst){		
		if(!inFetch){ 
        	inFetch = true;
			infoLayout.setVisibility(View.GONE); 
	      	Ajax.getInst().get(url, new OnLoadDataListener(){
				//数据下载完成后使用
				public void onDataReceiver(String dataContent) {	
					try{
	          		
		              	sendMessage(Command.START_TO_ADD_ITEM);//清空原列表内容
		              	Document doc = Jsoup.parse(dataContent);  //jsoup解析
		              
		              	// The first element with class "menu" supplies the rows. If none exists,
		              	// the null leads to LOAD_FAIL. Row and cell handling then matches
		              	// parseJGSZ.
		              	Element layer1 = doc.getElementsByClass("menu").first();
		             
		              	Elements items = layer1.getElementsByTag("tr");
		              	for (int i=0; i<items.size(); i++){ 
		          
		              		Element element = items.get(i);
		              		Elements elements = element.getElementsByTag("td");
		              		Element el0 = elements.get(0).getElementsByTag("a").first();
		              		UrlContent vo = new UrlContent(el0.text(),(url + el0.attr("href")));
		              		loadNum++;
		              		Message msg = new Message();		 
		              		msg.what = Command.RELOAD_LIST;
		              		Bundle data = new Bundle();
		              		data.putSerializable("item",vo);
		              		msg.setData(data);  
	 
		              		sendMessage(msg);	

		              		if(elements.size()==2){
				          		el0 = elements.get(1).getElementsByTag("a").first();
				          		vo = new UrlContent(el0.text(),(url + el0.attr("href")));
				          		loadNum++;    				
				          		msg = new Message();		 
				          		msg.what = Command.RELOAD_LIST;
				          		data = new Bundle();
				          		data.putSerializable("item",vo);
				          		msg.setData(data);  
	 
				          		sendMessage(msg);				          	
				          	}
		              	}                
	                           
	      				totalNum = ""+loadNum ;
	      				   				
	      				sendMessage(Command.LOAD_OVER);
					
	      			} catch (Exception e) {
	      				e.printStackTrace();
						makeToast("数据加载异常");
						sendMessage(Command.LOAD_FAIL);
	      			}finally{
	      				inFetch = false;
	      			}
				}

				@Override
				public void onError(String errorMessage) { 
					inFetch = false; 
					// As in parseJGSZ, a 404 message ends quietly with LOAD_ALL_SUCESS, and any
					// other error shows a toast and LOAD_FAIL.
					if(errorMessage.indexOf("错误代码：404") != -1)
						sendMessage(Command.LOAD_ALL_SUCESS);  
					else{
						makeToast(errorMessage);  
						sendMessage(Command.LOAD_FAIL); 
					}
				}
        	 	
	        });  	  
		}
	}
	 

	@Override
	public void processMessage(Message msg) {		 
		super.processMessage(msg);

		// Codes: RELOAD_LIST adds the item in bundle key "item", CLEAR_ALL and START_TO_ADD_ITEM
		// clear, LOAD_OVER ends a successful load, LOAD_FAIL ends a failed one, LOAD_ALL_SUCESS ends a
		// refresh and redraws, FETCH_TOTALNUM_SUCESS updates only the count.
		if (msg.what == Command.RELOAD_LIST) {
			// The item is read back from the "item" key that the parsers put into the bundle.
			UrlContent vo = (UrlContent) msg.getData().get("item");
	    	 
	    	adapter.addNews(vo);
		}else if(msg.what == Command.CLEAR_ALL){
			adapter.clean();
	    }else if (msg.what == Command.LOAD_OVER) { 
	    	
			listView.onRefreshComplete();
			startRefresh = false;
			loadLayout.setVisibility(View.GONE);
	
			// Both numbers come from the fields set on the download callback, so the counter
			// reflects the last completed load.
			numText.setText("(" + loadNum + "/" + totalNum + ")");
	
        } else if (msg.what == Command.LOAD_FAIL) {
			listView.onRefreshComplete();
			startRefresh = false;
			loadLayout.setVisibility(View.GONE);
			// A failure hides the progress layout and shows the no-data notice in its place.
			infoLayout.setVisibility(View.VISIBLE);
		    infoText.setText("没有数据。");
	    	 
        } else if (msg.what == Command.LOAD_ALL_SUCESS) {
			listView.onRefreshComplete();
			startRefresh = false;
			// The list is redrawn without changing its items, and the loading layout is left as it
			// was.
			adapter.notifyDataSetChanged();  	     
        }else if (msg.what == Command.FETCH_TOTALNUM_SUCESS) {
        	numText.setText("(" + loadNum + "/" + totalNum + ")");	   		   			
		}else if (msg.what == Command.START_TO_ADD_ITEM) {
			adapter.clean();	   		   			
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backButton) {
			// Back finishes the hosting activity instead of only removing this view.
			context.finish();
		}
		
	}
}
