/*
 * Base ListView adapter over a caller's List, where a subclass builds each row through
 * getItemView. addNews and clean change that list and refresh the view. loadImage lets subclasses
 * fill an ImageView from a URL through a cached AsyncImageView.
 */
package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrevia.view.AsyncImageView;
import com.elrevia.view.OnLoadImageListener;

import java.util.List;

/**
 * One row per item; each row is tagged with its item so a click handler can read it from the
 * row view.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    /**
     * The constructor keeps a reference, not a copy, so a caller holding the same list sees every
     * change made by addNews and clean.
     */
    protected List<T> list;    //数据源
    protected Context context;

    public RowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * 添加数据后调用notifyDataSetChanged()刷新listview界面。
     */
    public void addNews(T vo) {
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
        // convertView is ignored, so every call builds a new row.
        T vo = list.get(pos);
        View view = getItemView(vo);
        view.setTag(vo);
        return view;
    }
    /**
     * 生成一个数据行
     */
    protected abstract View getItemView(T vo);

    /**
     * Loads the image at url (cached) into imageView.
     */
    protected void loadImage(String url, final ImageView imageView) {
        // A throwaway AsyncImageView serves only as the loader; the picture goes to imageView, not
        // to it.
        AsyncImageView asyImage = new AsyncImageView(context);
        asyImage.setUseCache(true);
        asyImage.loadImage(url, new OnLoadImageListener() {
            public void onLoadImage(AsyncImageView asyncImage, Bitmap bitmap, String imageUrl) {
                // Runs on the thread that called loadImage, normally the UI thread. A failed load
                // passes null, which clears the image.
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}
