package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;

import java.util.Arrays;

/**
 * The fixed rows of the more menu. The order must match MoreView's click handling by index.
 */
public class MoreMenuAdapter extends RowAdapter<String> {

    public MoreMenuAdapter(Context context) {
        super(context, Arrays.asList("我的收藏", "清除缓存", "意见反馈", "关于我们", "检查更新", "退出"));
    }
    @Override
    protected View getItemView(String menu) {
        View view = LayoutInflater.from(context).inflate(R.layout.more_menu_item, null);
        ((TextView) view.findViewById(R.id.titleText)).setText(menu);
        return view;
    }
}
