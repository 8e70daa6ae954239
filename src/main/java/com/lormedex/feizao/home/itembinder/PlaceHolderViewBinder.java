/*
 * Binds any Integer item to an empty placeholder view. The Integer's value is never read and
 * binding does nothing, so the item only takes up its slot in the grid.
 */
package com.lormedex.feizao.home.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * An empty grid cell that fills a row, so the item after it starts on a new row.
 */
public class PlaceHolderViewBinder extends ItemViewBinder<Integer, PlaceHolderViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_place_holder, parent, false));
    }

    /**
     * The view carries no data, so reused holders need no reset.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Integer item) {
    }

    /**
     * Has no child views to look up.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
