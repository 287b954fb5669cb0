/*
 * Builds rows for ZwInfo documents from zw_line_item. It puts wjbt in titleText, fwjg in fwjhText
 * and fwrq in pushDateText; paging and the loading row come from PagedAdapter.
 */
package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.ZwInfo;

import java.util.List;

/**
 * Document rows followed by one loading row.
 */
public class ZwInfoAdapter extends PagedAdapter<ZwInfo> {

    public ZwInfoAdapter(Context context, List<ZwInfo> list, BaseView parentView) {
        super(context, list, parentView);
    }
    @Override
    protected View getItemView(ZwInfo zt) {
        View view = LayoutInflater.from(context).inflate(R.layout.zw_line_item, null);
        ((TextView) view.findViewById(R.id.titleText)).setText(zt.getWjbt());
        ((TextView) view.findViewById(R.id.fwjhText)).setText(zt.getFwjg());
        ((TextView) view.findViewById(R.id.pushDateText)).setText(zt.getFwrq());
        return view;
    }
}
