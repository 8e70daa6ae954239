/*
 * Binds a LiveRecommendBean to a horizontal list of RecommendItemBinder cards. Each holder owns
 * one MultiTypeAdapter, which is registered and attached once when the holder is made. Binding
 * only swaps in the bean's recommend list and redraws it.
 */
package com.lormedex.feizao.home.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.LiveRecommendBean;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

/**
 * The "today's recommendation" block of the theme-3 recommend feed: the recommended anchors in a
 * sideways list of recommend cards.
 */
public class LiveRecommendViewBinderTheme3 extends ItemViewBinder<LiveRecommendBean, LiveRecommendViewBinderTheme3.ViewHolder> {

    /**
     * Used when holders are made, for their layout manager and item binder.
     */
    private final Context context;

    public LiveRecommendViewBinderTheme3(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_recommend_theme3, parent, false), context);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LiveRecommendBean item) {
        // A null recommend list shows an empty row instead of the previous block's anchors. A
        // non-null one is wrapped in a new Items, so the adapter holds its own list rather than
        // the bean's.
        holder.adapter.setItems(item.recommend == null ? new Items() : new Items(item.recommend));
        // A full redraw is needed because the whole list was replaced.
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, Context context) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            adapter.register(AnchorBean.class, new RecommendItemBinder(context, 2, true));
            recyclerView.setAdapter(adapter);
        }
    }
}
