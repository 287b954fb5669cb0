/*
 * Shows a ZwInfo passed as "item". ShowZwContent is built and set as the content first. fetchData
 * then downloads the page at item.getUrl() through Ajax, scrapes the fields from it with Jsoup,
 * and writes them back into that same item. The view is signalled through BaseView with LOAD_OVER
 * or LOAD_FAIL. The title field is set only by a successful parse, and the collect and share
 * entries use it with item.getUrl(), so until then they receive a null title.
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
import com.elrevia.wenchang.model.ZwInfo;
import com.elrevia.wenchang.view.ShowZwContent;
import com.elrevia.wenchange.util.Command;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShowZwInfoActivity extends Activity {
	private ZwInfo item;
	private ShowZwContent showMainView;
	private BaseView bv;
	private String title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		item =  (ZwInfo) getIntent().getSerializableExtra("item");
		showMainView = new ShowZwContent(this,item);
		setContentView(showMainView.getView());
		// bv must exist before fetchData, because both callbacks use it.
		bv=new BaseView(ShowZwInfoActivity.this);
		fetchData();
	}
	public void fetchData(){
		Ajax.getInst().get(item.getUrl(), new OnLoadDataListener() {
			
			@Override
			public void onError(String errorMessage) {
				// LOAD_FAIL is sent on every failure path; LOAD_OVER is sent only after every field is
				// set.
				bv.sendMessage(Command.LOAD_FAIL);
				bv.makeToast(errorMessage);
				
			}
			
			@Override
			public void onDataReceiver(String dataContent) {
				try{
				Element doc = Jsoup.parse(dataContent);
				// A page with fewer than seven tables makes get(6) throw; the catch below turns
				// that into the error toast and LOAD_FAIL.
				Elements tbs=doc.getElementsByTag("table");
				// the seventh table of the page holds the document metadata
				Element tb=tbs.get(6);
			
				// Jsoup's :eq is zero-based, so tr:eq(1) td:eq(1) selects the second cell of the
				// second row.
				String syh=tb.select("tbody tr:eq(1) td:eq(1)").html();
				String ztfl=tb.select("tbody tr:eq(1) td:eq(2)").html();
				String fwjg=tb.select("tbody tr:eq(2) td:eq(0)").html();
				String zffl=tb.select("tbody tr:eq(2) td:eq(1)").html();
				// Without an :eq on td, every cell in that row matches, and html() joins their
				// inner HTML with newlines.
				String ms=tb.select("tbody tr:eq(3) td").html();				
				// These three fields come from the first three cells of a table nested in the
				// first cell of the fifth row.
				String wh=tb.select("tbody tr:eq(4) td:eq(0) table:eq(0) tbody tr td:eq(0)").html();
				String fwrq=tb.select("tbody tr:eq(4) td:eq(0) table:eq(0) tbody tr td:eq(1)").html();
				String zts=tb.select("tbody tr:eq(4) td:eq(0) table:eq(0) tbody tr td:eq(2)").html();
				// If no element has id Zoom, tr is null and tr.html() throws, which ends in the
				// catch.
				Element tr=doc.getElementById("Zoom");
				item.setSyh(syh);
				item.setZtfl(ztfl);
				item.setFwjg(fwjg);
				item.setZffl(zffl);
				item.setWjbt(ms);
				item.setFwjh(wh);
				item.setFwrq(fwrq);
				item.setZtc(zts);
				// the title is the text after the last </strong> tag
				title=ms.substring(ms.lastIndexOf("</strong>")+9,ms.length());
				String content=tr.html();
				// The pattern has no regex metacharacters, so only that exact "<br />" form is
				// removed.
				content=content.replaceAll("<br />", "");
				
				item.setContent(content);
				// LOAD_OVER is sent only after setContent, so the view sees a fully filled item.
				bv.sendMessage(Command.LOAD_OVER);
				}catch(Exception ex){
					ex.printStackTrace();
					bv.makeToast("数据加载异常");
					bv.sendMessage(Command.LOAD_FAIL);
				}
				
			}
		});
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "收藏");
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "分享");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem items) {
		switch (items.getItemId()) {
		case Menu.FIRST + 0:
			SysCollectDAO sd = new SysCollectDAO(ShowZwInfoActivity.this);
			
			System.out.println(item.getUrl()+"--sdfhdugh");	
			
			// The title here is the one scraped in fetchData, not a field of the item.
			int i = sd.saveSysCollect(title, item.getUrl());
			if (i > 0) {
				bv.makeToast("收藏成功");
	
			} else {
	
				bv.makeToast("收藏失败");
			}
	
			break;
		case Menu.FIRST + 1:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
	
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
	
			// The shared link is the page URL itself, with no root prefix.
			intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + item.getUrl()
					+ "\n--（来自文昌新闻客户端）");
	
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			return super.onOptionsItemSelected(items);
		}
		return true;
	}
}
