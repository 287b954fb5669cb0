/*
 * Shows a menu list and maps each tapped row index to one action: opening the collection list,
 * clearing caches, showing feedback or about dialogs, checking for an update, or exiting. Actions
 * that change state, clearing and exit, first ask for confirmation in an AlertDialog.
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

import com.elrevia.net.Updater;
import com.elrevia.util.GlobalValue;
import com.elrevia.view.BaseView;
import com.elrevia.wenchang.activity.MyCollectListActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.adapter.MoreMenuAdapter;
import com.elrevia.wenchang.dao.NewPushDAO;

public class MoreView extends BaseView implements View.OnClickListener {

	/**
	 * This is the same Activity as context, kept for the network check and Updater.
	 */
	private Activity mActivity;

	public MoreView(Activity context) {
		super(context);
		mActivity = context;
		init();
	}

	private void init() {

		view = LayoutInflater.from(context).inflate(R.layout.more_view, null);

		ListView listView = (ListView) view.findViewById(R.id.moreListView);

		listView.setAdapter(new MoreMenuAdapter(context));

		// Sets a 1-pixel divider between menu rows.
		listView.setDividerHeight(1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {

				// Row order must match MoreMenuAdapter: 0 collect, 1 clear cache, 2 feedback, 3
				// about, 4 update, 5 exit.
				if (index == 0) {
					myCollect();
				} else if (index == 1) {
					clearCache();
				} else if (index == 2) {
					makeFanKui();
				} else if (index == 3) {
					makeAboutUS();
				} else if (index == 0) {
					makeToast("正在扩建中...");
				} else if (index == 4) {
					checkUpdate();
				} else if (index == 5) {
					exitApp();
				}
			}
		});

	}

	public void onClick(View arg0) {
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// The toast shows every time; the check itself runs only when the network test passes.
		makeToast("正在检查新版本,请稍候...");
		if (GlobalValue.checkNetworkStateWJB(mActivity)) {
			// This view is passed to Updater along with the Activity.
			new Updater(mActivity, this).startCheckUpdate();
		}
	}

	private void myCollect() {

		Intent intent = new Intent(context, MyCollectListActivity.class);
		context.startActivity(intent);

	}

	private void exitApp() {
		new AlertDialog.Builder(context)
				.setTitle("退出应用")
				.setMessage("确定要退出文昌新闻吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 简单退出应用
						System.exit(0);
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * 用户反馈
	 */
	private void makeFanKui() {

		new AlertDialog.Builder(context)
				.setTitle("意见反馈")
				.setIcon(R.drawable.icon)
				.setMessage(
						"邮箱： feedback@mail.example" + "\n电话：000-0000-0000")
				.setPositiveButton("确定", null).show();

	}

	/**
	 * 关于我们
	 */
	private void makeAboutUS() {

		// The version line comes from GlobalValue.APP_VERSION at the time the dialog is built.
		new AlertDialog.Builder(context)
				.setTitle("关于我们")
				.setIcon(R.drawable.icon)
				.setMessage(
						"文昌新闻" + "\n版本："+GlobalValue.APP_VERSION+"\n主办：文昌市委、市政府"
								+ "\n维护：文昌市政府网"
								+ "\n支持：星河软件工作室")
				.setPositiveButton("确定", null).show();

	}

	/**
	 * 删除缓存
	 */
	private void clearCache() {
		new AlertDialog.Builder(context)
				.setTitle("清除缓存")
				.setMessage("您确定要清空缓存吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// 已读消息清空
						NewPushDAO dao = new NewPushDAO(context);
						dao.removeNewPush();
						// 删除文件缓存文件
						GlobalValue.removeAllOnlineFile();
						makeToast("清除缓存成功.");

					}
				}).setNegativeButton("取消", null).show();
	}

}
