/*
 * Shows a saved Leader passed as the Serializable "item" extra and adds a delete menu entry. The
 * record removed is the one whose key is the item's url. After the user confirms, a successful
 * delete reopens the saved-items list and finishes this screen, while a failure only shows a
 * toast.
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
import com.elrevia.wenchang.model.Leader;
import com.elrevia.wenchang.view.MyCollectShowLeaderView;

public class MyCollectShowLeaderActivity extends Activity {
	private MyCollectShowLeaderView showMainView;
	private Leader item;
	private BaseView bv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		item = (Leader) getIntent().getSerializableExtra("item");
		showMainView = new MyCollectShowLeaderView(this, item);
		setContentView(showMainView.getView());
		// Created after setContentView, before any menu click can reach the dialog, which is the
		// only code here that uses bv.
		bv = new BaseView(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "删除");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem items) {
		switch (items.getItemId()) {
		case 1: {
			// Nothing is deleted until the positive button is pressed; the negative button has no
			// listener and only closes the dialog.
			new AlertDialog.Builder(MyCollectShowLeaderActivity.this)
					.setTitle("删除数据")
					.setMessage("您确定要删除数据吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SysCollectDAO sd = new SysCollectDAO(
											MyCollectShowLeaderActivity.this);
									// 从数据库中删除该收藏
									int i = sd.deleteSysCollect(item.getUrl());
									if (i > 0) {
										bv.makeToast("删除成功");

										Intent intent = new Intent();
										intent.setClass(MyCollectShowLeaderActivity.this,
												MyCollectListActivity.class);
										startActivity(intent);
										finish();

									} else {
										bv.makeToast("删除失败");
									}
								}
							}).setNegativeButton("取消", null).show();
		}
			// true marks the menu event as handled even though the deletion is still waiting on
			// the dialog.
			return true;
		}
		return super.onOptionsItemSelected(items);
	}
}
