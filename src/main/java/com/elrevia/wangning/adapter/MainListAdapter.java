/*
 * Supplies rows to a ListView from a list of ZwInfo records, with a fixed header view at position
 * 0 and a loading row at position 1 ahead of the data rows. getCount, getItem and getView all use
 * the same offset of two, so a data row at position p shows list element p - 2. Callers fill the
 * list through addNews and empty it through clean, and each of these calls notifyDataSetChanged so
 * the ListView asks for rows again.
 */
package com.elrevia.wangning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.ZwInfo;
import com.elrevia.wenchange.util.Command;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends BaseAdapter {
    /**
     * The constructor keeps the caller's ArrayList itself, so addNews and clean also change the
     * list the caller holds.
     */
    private List<ZwInfo> list;    //数据源
	private Context context;
	private View loadLayout;
	private View headView;
	/**
	 * Only stored and exposed through isLoadOver; getView does not read it.
	 */
	private boolean loadOver;
	private BaseView parentView;
	// 初始化数据源和listview界面
	public MainListAdapter(BaseView bview, View headView, ArrayList<ZwInfo> list) {
		context = bview.getContext();
		this.headView = headView;
		this.list = list;
		// Inflated once here and returned for every call that renders row 1.
		loadLayout = LayoutInflater.from(context).inflate(R.layout.main_load_item,
				null);
		this.parentView = bview;
	}
    public boolean isLoadOver(){
    	return loadOver;
    }
    public void setLoadOver(boolean loadOver){
    	 this.loadOver = loadOver;
    	 notifyDataSetChanged();
    }
    /**
     * 添加数据后调用notifyDataSetChanged()刷新listview界面。
     */
    public void addNews(ZwInfo vo) {
        list.add(vo);
        notifyDataSetChanged();
    }
    public void clean() {
        list.clear();
        loadOver = false;
        notifyDataSetChanged();
    }
    /**
     * 获得元素的数量（头部和加载项各占一行）
     */
    @Override
    public int getCount() {
        return list.size() + 2;
    }
    /**
     * 获得生成当前view的position对应的数据源元素
     */
    @Override
    public Object getItem(int position) {
        // The header and loading rows have no data element, so a new placeholder Object is
        // returned for them.
        if (position < 2) {
            return new Object();
        }
        return list.get(position - 2);
    }

    /**
     * 获得当前view的Id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 生成view的入口方法
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        if (pos == 0) {
            view = headView;
        } else if (pos == 1) {
            // With no data the loading row is shown and message FETCH_MAIN_DATA is sent to the parent
            // view; this repeats each time row 1 is rendered while the list is empty.
            if (list.size() > 0) {
                loadLayout.findViewById(R.id.loadlayout).setVisibility(View.GONE);
            } else {
                loadLayout.findViewById(R.id.loadlayout).setVisibility(View.VISIBLE);
                parentView.sendMessage(Command.FETCH_MAIN_DATA);
            }
            view = loadLayout;
        } else {
            // Data rows are inflated anew on every call without using convertView, and each row
            // carries its ZwInfo as its tag.
            view = LayoutInflater.from(context).inflate(R.layout.zw_line_item,
                    null);
            ZwInfo zt = list.get(pos - 2);
            ((TextView) view.findViewById(R.id.titleText)).setText(zt.getWjbt());
            ((TextView) view.findViewById(R.id.fwjhText)).setText(zt.getFwjg());
            ((TextView) view.findViewById(R.id.pushDateText)).setText(zt.getFwrq());
            view.setTag(zt);
        }
        return view;
    }
    /**
     * Removes every run from a '<' up to the next '>', so "<b>Hi</b>" becomes "Hi"; a '<' with no
     * later '>' stays in place.
     */
    public String removeHTML(String content){    
        String str="(<[^>]+>)";    
        content=content.replaceAll(str, "");    
        return content;         
    }    
    
}
