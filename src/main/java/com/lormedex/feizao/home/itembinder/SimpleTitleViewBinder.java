/*
 * Binds a String item to a single TextView, so a MultiType list can register String as its title
 * type. The layout is inflated per holder and only the text changes per bind.
 */
package com.lormedex.feizao.home.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A section title of a home feed.
 */
public class SimpleTitleViewBinder extends ItemViewBinder<String, SimpleTitleViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_simple_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String title) {
        // The text is set on every bind, so a recycled holder never shows an earlier title.
        holder.tvTitle.setText(title);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, not on every bind.
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
