/*
 * BaseAdapter for one page of the emoji grid. Each EmojiItem becomes a 32dp square ImageView,
 * blank when it has no resource.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the emoji panel's grid.
 */
public class FaceAdapter extends BaseAdapter {

    private final Context context;
    private final List<EmojiItem> items;

    public FaceAdapter(Context context, List<EmojiItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; any other view is replaced by a new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 32 dp in pixels, so a density of 2 gives 64x64 px.
        int size = (int) (context.getResources().getDisplayMetrics().density * 32);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        int resId = items.get(position).getResId();
        // A resource id of 0 clears the image, so a recycled view does not keep the previous
        // cell's picture.
        if (resId == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(resId);
        }
        return view;
    }
}
