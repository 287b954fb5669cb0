package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;

/**
 * The fixed rows of the more menu. The order must match MoreView's click handling by index.
 */
public class MoreMenuAdapter extends BaseAdapter {
    private String[] menus = {"我的收藏", "清除缓存", "意见反馈", "关于我们", "检查更新", "退出"};
    private Context context;

    public MoreMenuAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() {
        return menus.length;
    }
    @Override
    public Object getItem(int position) {
        return menus[position];
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.more_menu_item, null);
        ((TextView) view.findViewById(R.id.titleText)).setText(menus[pos]);
        view.setTag(menus[pos]);
        return view;
    }
}
