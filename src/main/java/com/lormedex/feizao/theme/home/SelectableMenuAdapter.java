/*
 * Binds HomeMenu items as title rows whose text size and selected state follow each item's flag,
 * reporting taps to a MenuItemListener without changing the selection itself.
 */
package com.lormedex.feizao.theme.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.theme.model.HomeMenu;

import me.drakeet.multitype.ItemViewBinder;

public class SelectableMenuAdapter extends ItemViewBinder<HomeMenu, SelectableMenuAdapter
        .MenuItemViewHolder> {

    private MenuItemListener listener;

    public SelectableMenuAdapter(MenuItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected MenuItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull
            ViewGroup parent) {
        return new MenuItemViewHolder(inflater.inflate(R.layout.item_home_menu_thme_6, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuItemViewHolder holder, @NonNull HomeMenu item) {
        holder.bind(item);
    }

    static class MenuItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        HomeMenu menu;

        public MenuItemViewHolder(View view, MenuItemListener listener) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);

            // Set once per holder; the tap reads the menu field from the latest bind, so a
            // recycled holder reports its current item and position.
            view.setOnClickListener(v -> {
                onItemClicked(listener, v);
            });
        }

        private void onItemClicked(MenuItemListener listener, View v) {
            listener.onMenuItemClick(menu, getAdapterPosition());
        }

        public void bind(HomeMenu item) {
            this.menu = item;
            titleView.setText(item.name);
            titleView.setSelected(item.isSelected);
            // Sizes are in sp, 17 when selected and 14 otherwise, so a selection change needs a
            // rebind to resize the text.
            titleView.setTextSize(item.isSelected ? 17 : 14);
        }
    }
}
