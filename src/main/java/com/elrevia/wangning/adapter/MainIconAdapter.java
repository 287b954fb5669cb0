/*
 * Fills a grid with MainIcon cells. Each cell is inflated fresh from main_listview_head_item and
 * shows the icon's drawable resource and its name. Because RowAdapter stores the MainIcon on each
 * cell, a click handler can read the url and flag.
 */
package com.elrevia.wangning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.wangning.model.MainIcon;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.adapter.RowAdapter;

import java.util.List;

/**
 * Grid cells of the main icons: icon and name.
 */
public class MainIconAdapter extends RowAdapter<MainIcon> {

    public MainIconAdapter(Context context, List<MainIcon> list) {
        super(context, list);
    }
    @Override
    protected View getItemView(MainIcon icon) {
        // A new view is inflated on every call, because recycled views never reach getItemView.
        View view = LayoutInflater.from(context).inflate(R.layout.main_listview_head_item, null);
        ((ImageView) view.findViewById(R.id.itemIcon)).setImageResource(icon.getIcon());
        ((TextView) view.findViewById(R.id.name)).setText(icon.getName());
        return view;
    }
}
