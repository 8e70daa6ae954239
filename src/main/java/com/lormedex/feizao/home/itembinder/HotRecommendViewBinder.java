/*
 * Binds a HotRecommend block. It sets an official or activity title, then flattens the anchors of
 * all its pages into one MultiType list drawn by HotRecommendPageItemViewBinder. That list sits
 * inside a horizontal two-row grid.
 */
package com.lormedex.feizao.home.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.HotRecommend;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

/**
 * An official or activity recommendation block of the hot feed: a title over a sideways list of
 * pages, each page one row pair of anchors (two rows, filled column by column).
 */
public class HotRecommendViewBinder extends ItemViewBinder<HotRecommend, HotRecommendViewBinder.ViewHolder> {

    /**
     * Used only to build each holder's grid layout manager.
     */
    private final Context context;

    public HotRecommendViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_hot_recommend, parent, false), context);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HotRecommend item) {
        // isOfficial picks both the title string and the flag handed to the item binder.
        holder.tvTitle.setText(item.isOfficial ? R.string.hot_official_recommend : R.string.hot_activity_recommend);
        // A new adapter is built on every bind, so a recycled holder never keeps the anchors or
        // official flag of an earlier block.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(AnchorBean.class, new HotRecommendPageItemViewBinder(item.isOfficial));
        Items items = new Items();
        // Pages are joined in order. In the two-row grid a page of 4 anchors fills two columns,
        // the first column taking anchors 1 and 2.
        for (List<AnchorBean> page : item.anchors) {
            items.addAll(page);
        }
        adapter.setItems(items);
        holder.recyclerView.setAdapter(adapter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final RecyclerView recyclerView;

        ViewHolder(View itemView, Context context) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Span count 2 with horizontal orientation gives two rows that scroll sideways, filled
            // top then bottom in each column.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false));
        }
    }
}
