package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchange.util.Command;

import java.util.List;

/**
 * Data rows followed by one loading row. While not load over, showing the loading row asks the
 * parent view for the next page (LOAD_NEXT_PAGE).
 */
public abstract class PagedAdapter<T> extends RowAdapter<T> {
    private boolean loadOver;
    private BaseView parentView;

    public PagedAdapter(Context context, List<T> list, BaseView parentView) {
        super(context, list);
        this.parentView = parentView;
    }
    public void setLoadOver(boolean loadOver){
        this.loadOver = loadOver;
        notifyDataSetChanged();
    }
    @Override
    public void clean() {
        loadOver = false;
        super.clean();
    }
    /**
     * 数据行加一个加载行
     */
    @Override
    public int getCount() {
        return list.size() + 1;
    }
    @Override
    public Object getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (pos < list.size()) {
            return super.getView(pos, convertView, parent);
        }
        // The loading row keeps a null tag, so clicks on it are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.foot_load_item, null);
        TextView loadText = (TextView) view.findViewById(R.id.loadText);
        if (loadOver) {
            loadText.setText("已全部加载");
        } else {
            loadText.setText("正在加载...");
            parentView.sendMessage(Command.LOAD_NEXT_PAGE);
        }
        return view;
    }
}
