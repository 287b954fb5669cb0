/*
 * Lists UrlContent links from url_content_item, showing only the title. The url stays on the item,
 * which RowAdapter attaches to the row for click handlers.
 */
package com.elrevia.wangning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrevia.wangning.model.UrlContent;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.adapter.RowAdapter;

import java.util.List;

/**
 * One row per link, showing its title.
 */
public class UrlContentAdapter extends RowAdapter<UrlContent> {

    public UrlContentAdapter(Context context, List<UrlContent> list) {
        super(context, list);
    }
    @Override
    protected View getItemView(UrlContent vo) {
        View view = LayoutInflater.from(context).inflate(R.layout.url_content_item, null);
        ((TextView) view.findViewById(R.id.titleText)).setText(vo.getTitle());
        return view;
    }
}
