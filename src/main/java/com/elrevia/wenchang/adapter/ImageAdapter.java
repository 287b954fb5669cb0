/*
 * Builds grid cells for NewPush items from img_item_view. Each cell shows the title, and the
 * titleimg picture is fetched in the background through RowAdapter.loadImage. Paging and the
 * trailing loading cell come from PagedAdapter.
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
 * Image cells of a grid; the last cell is the loading cell.
 */
public class ImageAdapter extends PagedAdapter<NewPush> {

    public ImageAdapter(Context context, List<NewPush> list, BaseView parentView) {
        super(context, list, parentView);
    }
    @Override
    protected View getItemView(NewPush vo) {
        View view = LayoutInflater.from(context).inflate(R.layout.img_item_view, null);
        ((TextView) view.findViewById(R.id.titleText)).setText(vo.getTitle());
        // Items without a titleimg keep the layout's own image, and no download starts for them.
        if (vo.getTitleimg() != null) {
            loadImage(vo.getTitleimg(), (ImageView) view.findViewById(R.id.imageView));
        }
        return view;
    }
}
