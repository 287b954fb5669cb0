/*
 * Shows a saved ZwInfo item, taken from the launching Intent's "item" extra, through
 * MyCollectShowZwContent, and offers one options-menu entry that deletes it. Deleting asks for
 * confirmation first. It then removes the stored record whose key is the item's URL through
 * SysCollectDAO. If the returned count is above zero, it opens MyCollectListActivity and finishes
 * this screen; otherwise it only shows a failure toast.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.dao.SysCollectDAO;
import com.elrevia.wenchang.model.ZwInfo;
import com.elrevia.wenchang.view.MyCollectShowZwContent;

public class MyCollectShowZwInfoActivity extends Activity{
	private BaseView bv;
	private ZwInfo item;
	private MyCollectShowZwContent showMainView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 接收上一个Activity传递的值
		item=(ZwInfo)this.getIntent().getSerializableExtra("item");
		showMainView=new MyCollectShowZwContent(this,item);
		// 设置试图
		setContentView(showMainView.getView());
		// Created after the content view is set; it is only used for the toasts shown in the
		// delete dialog's callback.
		bv = new BaseView(this);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is the item id that onOptionsItemSelected matches to start the delete flow.
		menu.add(Menu.NONE, Menu.FIRST, 1, "删除");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem items) {
		boolean flag = false;
		switch (items.getItemId()) {
			case Menu.FIRST:
				new AlertDialog.Builder(this).setTitle("删除数据").setMessage("您确定要删除数据吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							SysCollectDAO sd = new SysCollectDAO(MyCollectShowZwInfoActivity.this);
							int i=sd.deleteSysCollect(item.getUrl());
							if(i>0){
								bv.makeToast("删除成功");
								Intent intent=new Intent();
								intent.setClass(MyCollectShowZwInfoActivity.this,MyCollectListActivity.class);
								startActivity(intent);
								finish();
							}else{
								bv.makeToast("删除失败");
							}
						}
					}).setNegativeButton("取消", null).show();
				// Reports the menu item as handled right away, even though the deletion itself
				// runs later in the dialog's positive-button callback.
				flag = true;
				break;
			default:
				flag = super.onOptionsItemSelected(items);
				break;
		}
		return flag;
	}
}
