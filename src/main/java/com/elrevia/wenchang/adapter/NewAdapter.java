/*
 * Builds news rows for NewPush items and picks one of two layouts by whether titleimg is null.
 * new_item gets a picture loaded in the background; new_item_no_image has none. Both layouts are
 * filled with the title and posttime.
 */
package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.NewPush;

import java.util.List;

/**
 * News rows followed by one loading row.
 */
public class NewAdapter extends PagedAdapter<NewPush> {

    public NewAdapter(Context context, List<NewPush> list, BaseView parentView) {
        super(context, list, parentView);
    }
    @Override
    protected View getItemView(NewPush vo) {
        View view;
        if (vo.getTitleimg() != null) {
            view = LayoutInflater.from(context).inflate(R.layout.new_item, null);
            loadImage(vo.getTitleimg(), (ImageView) view.findViewById(R.id.titleImage));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.new_item_no_image, null);
        }
        ((TextView) view.findViewById(R.id.titleText)).setText(vo.getTitle());
        ((TextView) view.findViewById(R.id.timeText)).setText(vo.getPosttime());
        return view;
    }
}
