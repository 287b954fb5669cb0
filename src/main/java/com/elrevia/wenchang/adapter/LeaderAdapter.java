package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.view.AsyncImageView;
import com.elrevia.view.OnLoadImageListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.Leader;

import java.util.List;

/**
 * One row per leader: face, name and job.
 */
public class LeaderAdapter extends BaseAdapter {
    private List<Leader> list;    //数据源
    private Context context;

    public LeaderAdapter(Context context, List<Leader> list) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.leader_item, null);
        Leader ld = list.get(pos);
        ((TextView) view.findViewById(R.id.name)).setText(ld.getName());
        ((TextView) view.findViewById(R.id.job)).setText(ld.getJob());
        final ImageView faceImage = (ImageView) view.findViewById(R.id.faceImage);
        AsyncImageView asyImage = new AsyncImageView(context);
        asyImage.setUseCache(true);
        asyImage.loadImage(ld.getFace(), new OnLoadImageListener() {
            public void onLoadImage(AsyncImageView asyncImage, Bitmap bitmap, String imageUrl) {
                faceImage.setImageBitmap(bitmap);
            }
        });
        // The tag carries the Leader so a click handler can read the item from the row view.
        view.setTag(ld);
        return view;
    }
}
