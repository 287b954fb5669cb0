package com.elrevia.wangning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrevia.wangning.model.UrlContent;
import com.elrevia.wenchang.activity.R;

import java.util.List;

/**
 * One row per link, showing its title.
 */
public class UrlContentAdapter extends BaseAdapter {
    private List<UrlContent> list;    //数据源
    private Context context;

    public UrlContentAdapter(Context context, List<UrlContent> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * 添加数据后调用notifyDataSetChanged()刷新listview界面。
     */
    public void addNews(UrlContent vo) {
        list.add(vo);
        notifyDataSetChanged();
    }
    public void clean() {
        list.clear();
        notifyDataSetChanged();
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
        View view = LayoutInflater.from(context).inflate(R.layout.url_content_item, null);
        UrlContent vo = list.get(pos);
        ((TextView) view.findViewById(R.id.titleText)).setText(vo.getTitle());
        // The tag carries the UrlContent so a click handler can read the item from the row view.
        view.setTag(vo);
        return view;
    }
}
