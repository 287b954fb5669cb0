/*
 * Builds one row per Leader from leader_item, with the name and job as text. The face picture is
 * loaded asynchronously into faceImage once its download or cached copy has been decoded.
 */
package com.elrevia.wenchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.Leader;

import java.util.List;

/**
 * One row per leader: face, name and job.
 */
public class LeaderAdapter extends RowAdapter<Leader> {

    public LeaderAdapter(Context context, List<Leader> list) {
        super(context, list);
    }
    @Override
    protected View getItemView(Leader ld) {
        View view = LayoutInflater.from(context).inflate(R.layout.leader_item, null);
        ((TextView) view.findViewById(R.id.name)).setText(ld.getName());
        ((TextView) view.findViewById(R.id.job)).setText(ld.getJob());
        // The picture arrives later; until then faceImage shows whatever the layout sets.
        loadImage(ld.getFace(), (ImageView) view.findViewById(R.id.faceImage));
        return view;
    }
}
