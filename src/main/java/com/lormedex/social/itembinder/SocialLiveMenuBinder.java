/*
 * Binds the entries of the social live room's bottom menu dialog: each row shows a title with an
 * icon above it and an unread badge. A tap on the title reports the entry's pos to the dialog's
 * listener. onBindViewHolder casts every item to SocialLiveMenu, so only those may reach this
 * binder.
 */
package com.lormedex.social.itembinder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.live.model.SocialLiveMenu;
import com.lormedex.social.R;
import com.lormedex.social.ui.SocialLiveMenuDialog;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * @description 交友直播间-底部menu-绑定类
 *
 */
public class SocialLiveMenuBinder extends ItemViewBinder {

    private SocialLiveMenuDialog.OnMenuItemClickListener menuListener;

    public SocialLiveMenuBinder(SocialLiveMenuDialog.OnMenuItemClickListener listener) {
        this.menuListener = listener;
    }

    @NonNull
    protected SocialLiveMenuViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_social_live_menu, parent, false);
        return new SocialLiveMenuViewHolder(root,menuListener);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected void bindMenu(@NonNull SocialLiveMenuViewHolder item, @NonNull SocialLiveMenu menu) {
        item.bind(menu);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindMenu((SocialLiveMenuViewHolder) viewHolder, (SocialLiveMenu) o);
    }

    static class SocialLiveMenuViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView redPointText;
        SocialLiveMenu menu;

        public SocialLiveMenuViewHolder(View root, SocialLiveMenuDialog.OnMenuItemClickListener listener) {
            super(root);
            titleText = (TextView) root.findViewById(R.id.tv_menu);
            redPointText = (TextView) root.findViewById(R.id.iv_red_point);

            // Only the title view takes clicks, not the whole row; menu is read at click time, so
            // the last bound entry is reported.
            titleText.setOnClickListener(view -> onMenuClick(listener, view));
        }

        private void onMenuClick(SocialLiveMenuDialog.OnMenuItemClickListener listener, View view) {
            listener.onItemClick(menu.pos);
        }

        public void bind(SocialLiveMenu item) {
            menu = item;
            titleText.setText(item.title);
            // The badge shows only for a positive count, and counts above 99 read "99+": 150 gives
            // "99+", 42 gives "42", and 0 hides the badge though "0" is still set.
            redPointText.setVisibility(item.unreadCount > 0 ? View.VISIBLE:View.GONE);

            String text = item.unreadCount > 99 ? "99+" : String.valueOf(item.unreadCount);

            redPointText.setText(text);
            Drawable drawable = AndroidUtils.getResources().getDrawable(item.resId);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; a drawable fresh from resources has empty bounds and would not
            // show.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null,drawable,null,null);
        }
    }
}
