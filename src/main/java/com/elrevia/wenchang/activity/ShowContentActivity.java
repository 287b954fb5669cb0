/*
 * Shows a page whose title and URL arrive as Intent extras, downloads it through Ajax and keeps
 * the text of its first element with class title20px as docTitle. The options menu pairs docTitle
 * with the URL: item 1 stores both through SysCollectDAO and item 2 hands them to a plain-text
 * share chooser. Because docTitle is only set inside the download callback, menu actions read
 * whatever value it holds when they run.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.elrevia.net.Ajax;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.dao.SysCollectDAO;
import com.elrevia.wenchang.view.MyCollectShowContentView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ShowContentActivity extends Activity {

	MyCollectShowContentView contentView;
	private String title;
	private String url;
	/**
	 * Set by onDataReceiver and stays null until a downloaded page has been parsed without error.
	 */
	private String docTitle;
	private BaseView bv;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bv = new BaseView(this);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		contentView = new MyCollectShowContentView(this, title, url);
		setContentView(contentView.getView());
		// Runs once per creation, after the view is set, and passes the url extra to Ajax as it
		// is.
		fetchData();
	}
	
	@Override  
	  public void finish() {  
	    super.finish();  
	 }  
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, 1, "收藏");
		menu.add(Menu.NONE, 2, 2, "分享");
		return true;
	}
	
	public void fetchData(){
		Ajax.getInst().get(url, new OnLoadDataListener(){

			@Override
			public void onError(String errorMessage) {
				bv.makeToast(errorMessage);
			}

			@Override
			public void onDataReceiver(String dataContent) {
			
				try{
					Document doc = Jsoup.parse(dataContent);
					Element titleEl = doc.getElementsByClass("title20px").first();
					// If no element has class title20px, first() returns null and text() throws,
					// which the catch turns into an error toast and leaves docTitle unchanged.
					docTitle = titleEl.text();
				}catch(Exception ex){
					ex.printStackTrace();
					bv.makeToast("数据加载异常");
				}
			}
			
		});
	}
	
	@Override  
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {  
		case 1:
			SysCollectDAO sd = new SysCollectDAO(this);
			// A positive count from saveSysCollect counts as success, and zero or less shows the
			// failure toast.
			int i = sd.saveSysCollect(docTitle, url);
			if(i > 0){
				bv.makeToast("收藏成功");
			}else{
				bv.makeToast("收藏失败");
			}
			break;
		case 2:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, docTitle+"\n"+url+"\n--（来自文昌新闻客户端）");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			return super.onOptionsItemSelected(item);
		} 
        
        return true;
    }

}
