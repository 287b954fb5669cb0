package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.ZwColumn;

import java.util.List;

/**
 * One row per column, showing its topic.
 */
public class ZwAdapter extends BaseAdapter {
    private List<ZwColumn> list;    //栏目列表
    private Context context;

    public ZwAdapter(Context context, List<ZwColumn> list) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.zw_item, null);
        ZwColumn zw = list.get(pos);
        ((TextView) view.findViewById(R.id.zwTitleText)).setText(zw.getTopic());
        // The tag carries the ZwColumn so a click handler can read the item from the row view.
        view.setTag(zw);
        return view;
    }
}
