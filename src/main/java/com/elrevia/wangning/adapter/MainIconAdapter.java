package com.elrevia.wangning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.wangning.model.MainIcon;
import com.elrevia.wenchang.activity.R;

import java.util.List;

/**
 * Grid cells of the main icons: icon and name.
 */
public class MainIconAdapter extends BaseAdapter {
    private List<MainIcon> list;    //数据源
    private Context context;

    public MainIconAdapter(Context context, List<MainIcon> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_listview_head_item, null);
        MainIcon icon = list.get(pos);
        ((ImageView) view.findViewById(R.id.itemIcon)).setImageResource(icon.getIcon());
        ((TextView) view.findViewById(R.id.name)).setText(icon.getName());
        view.setTag(icon);
        return view;
    }
}
