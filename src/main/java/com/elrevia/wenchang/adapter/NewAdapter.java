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
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadImageListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.NewPush;

import java.util.List;

/**
 * News rows followed by one footer row. While not load over, showing the footer asks the parent
 * view for the next page (11015).
 */
public class NewAdapter extends BaseAdapter {
    private List<NewPush> list;    //数据源
    private Context context;
    private boolean loadOver;
    private BaseView parentView;

    public NewAdapter(Context context, List<NewPush> list, BaseView parentView) {
        this.context = context;
        this.list = list;
        this.parentView = parentView;
    }
    public boolean isLoadOver(){
        return loadOver;
    }
    public void setLoadOver(boolean loadOver){
        this.loadOver = loadOver;
        notifyDataSetChanged();
    }
    public void addNews(NewPush vo) {
        list.add(vo);
        notifyDataSetChanged();
    }
    public void clean() {
        list.clear();
        loadOver = false;
        notifyDataSetChanged();
    }
    /**
     * 数据行加一个加载行
     */
    @Override
    public int getCount() {
        return list.size() + 1;
    }
    @Override
    public Object getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        if (pos == list.size()) {
            // The footer keeps a null tag, so clicks on it are ignored.
            view = LayoutInflater.from(context).inflate(R.layout.foot_load_item, null);
            TextView loadText = (TextView) view.findViewById(R.id.loadText);
            if (loadOver) {
                loadText.setText("已全部加载");
            } else {
                loadText.setText("正在加载...");
                parentView.sendMessage(11015);
            }
            return view;
        }
        NewPush vo = list.get(pos);
        if (vo.getTitleimg() != null) {
            view = LayoutInflater.from(context).inflate(R.layout.new_item, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.titleImage);
            AsyncImageView asyImage = new AsyncImageView(context);
            asyImage.setUseCache(true);
            asyImage.loadImage(vo.getTitleimg(), new OnLoadImageListener() {
                public void onLoadImage(AsyncImageView asyncImage, Bitmap bitmap, String imageUrl) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.new_item_no_image, null);
        }
        ((TextView) view.findViewById(R.id.titleText)).setText(vo.getTitle());
        ((TextView) view.findViewById(R.id.timeText)).setText(vo.getPosttime());
        // The tag carries the NewPush so a click handler can read the item from the row view.
        view.setTag(vo);
        return view;
    }
}
