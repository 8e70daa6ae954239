/*
 * Shows user menu entries, each with a name, an icon and an unread dot. The click handler is
 * attached once, when the holder is created, and the holder remembers the last menu it bound. A
 * tap therefore reports that menu's own position field, not the adapter position, and then clears
 * its unread flag. createViewHolder passes the binder's listener into the holder, and bindMenu
 * only forwards to the holder's bind.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.UserMenu;

public class UserMenuViewBinder extends me.drakeet.multitype.ItemViewBinder<UserMenu, UserMenuViewBinder.UserMenuViewHolder> {


    private OnMenuClickListener listener;

    public UserMenuViewBinder(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected UserMenuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull UserMenuViewHolder holder, @NonNull UserMenu item) {
        bindMenu(holder, item);
    }

    @NonNull
    protected UserMenuViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener is given to the holder once here, so replacing the binder's listener field
        // later would not reach holders that already exist.
        return new UserMenuViewHolder(inflater.inflate(R.layout.item_user_menu, parent, false), listener);
    }

    protected void bindMenu(@NonNull UserMenuViewHolder holder, @NonNull UserMenu menu) {
        holder.bind(menu);
    }

    static class UserMenuViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;
        ImageView unreadDot;
        /**
         * The item most recently bound to this holder. The click handler reads it, so bind must
         * run before a tap.
         */
        UserMenu menu;

        public UserMenuViewHolder(View itemView, OnMenuClickListener listener) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            icon = itemView.findViewById(R.id.iv_icon);

            unreadDot = itemView.findViewById(R.id.unread);

            // Attached once per holder, but it reads the menu field at tap time, so it acts on
            // whichever item was bound last.
            itemView.setOnClickListener(v -> handleClick(listener, v));
        }

        private void handleClick(OnMenuClickListener listener, View v) {
            // This reports the position value stored in the item, not its place in the adapter.
            // unread is cleared after the callback and the dot view is not changed here, so the
            // dot hides only when this item is bound again.
            listener.onClick(menu.position);
            menu.unread = false;
        }

        public void bind(UserMenu menu) {
            this.menu = menu;
            name.setText(menu.strId);
            icon.setImageResource(menu.resId);

            // Visibility is set both ways so that a recycled holder does not keep another item's
            // dot.
            unreadDot.setVisibility(menu.unread ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnMenuClickListener {
        void onClick(int position);
    }
}
