/*
 * Shows one saved item from its title and url extras and offers one menu entry that deletes it.
 * Deletion uses the url extra as its key: after the user confirms, SysCollectDAO removes the
 * matching record. On success this starts a new list activity and finishes this screen; on failure
 * it shows a toast and the screen stays open.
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
import com.elrevia.wenchang.view.MyCollectShowContentView;

public class MyCollectShowContentActivity extends Activity{
	MyCollectShowContentView contentView;
	private String title;
	private String url;
	private BaseView bv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Used for the toasts shown from the delete dialog.
		bv=new BaseView(this);
		title=getIntent().getStringExtra("title");
		url=getIntent().getStringExtra("url");
		contentView=new MyCollectShowContentView(this, title, url);
		setContentView(contentView.getView());
		
	}
	@Override
	public void finish() {
		super.finish();
	}
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Group 0, item id 1, order 1; onOptionsItemSelected matches on id 1.
			menu.add(0, 1, 1, "删除");
			return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case 1: {
				new AlertDialog.Builder(MyCollectShowContentActivity.this)
						.setTitle("删除数据")
						.setMessage("您确定要删除数据吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										SysCollectDAO sd = new SysCollectDAO(
												MyCollectShowContentActivity.this);
										// 从数据库中删除该收藏
										int i = sd.deleteSysCollect(url);
										// A result above 0 counts as success; 0 or a negative
										// value shows the failure toast.
										if (i > 0) {
											bv.makeToast("删除成功");

											Intent intent = new Intent();
											intent.setClass(MyCollectShowContentActivity.this, MyCollectListActivity.class);
											startActivity(intent);
											finish();

										} else {
											bv.makeToast("删除失败");
										}
									}
								}).setNegativeButton("取消", null).show();
			}
				// Returns true as soon as the dialog is shown; the deletion itself runs later,
				// from the button callback.
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
}
