/*
 * Shows one row per ZwColumn from zw_item, with only the topic as text. The column itself,
 * children included, stays attached to the row through RowAdapter for the click handler.
 */
package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.ZwColumn;

import java.util.List;

/**
 * One row per column, showing its topic.
 */
public class ZwAdapter extends RowAdapter<ZwColumn> {

    public ZwAdapter(Context context, List<ZwColumn> list) {
        super(context, list);
    }
    @Override
    protected View getItemView(ZwColumn zw) {
        View view = LayoutInflater.from(context).inflate(R.layout.zw_item, null);
        ((TextView) view.findViewById(R.id.zwTitleText)).setText(zw.getTopic());
        return view;
    }
}
