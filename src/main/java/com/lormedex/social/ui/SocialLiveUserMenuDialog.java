package com.lormedex.social.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lormedex.feizao.live.model.SocialLiveMenu;
import com.lormedex.social.R;
import com.gj.rong.event.UnreadCountEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 语音直播房菜单对话框-观众
 */
public class SocialLiveUserMenuDialog extends SocialLiveMenuDialog {
    /**
     * Bundle keys for the unread count and the audience's effect state given by the caller.
     */
    public static String KEY_IS_UNREAD = "isUnread";
    public static String KEY_IS_OPEN_EFFECT = "isOpenEffect";


    public static SocialLiveUserMenuDialog newInstance(int unread, boolean isOpenEffect, boolean showShare) {
        SocialLiveUserMenuDialog fragment = new SocialLiveUserMenuDialog();
        Bundle bundle = new Bundle();
        // Audience dialog, so host items are never built.
        bundle.putBoolean("extra_host", false);
        bundle.putBoolean(KEY_SHOW_SHARE, showShare);
        bundle.putInt(KEY_IS_UNREAD, unread);
        bundle.putBoolean(KEY_IS_OPEN_EFFECT, isOpenEffect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        // the chat menu follows the share menu when sharing is shown
        int chatIndex = showShare ? 1 : 0;
        ((SocialLiveMenu) adapter.getItems().get(chatIndex)).unreadCount = event.count;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void buildMenus() {
        final List<Object> items = new ArrayList<>();
        if (showShare) {
            items.add(new SocialLiveMenu(AndroidUtils.getString(R.string.share), R.drawable.btn_live_share_selector, -1));
        }
        SocialLiveMenu chatMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.live_chat_tip), R.drawable.btn_live_more_message_selector, 0);
        chatMenu.unreadCount = getArguments().getInt(KEY_IS_UNREAD);
        SocialLiveMenu effectMenu;
        // Label comes from the value passed in, not the global setting the other menus read.
        if (getArguments().getBoolean(KEY_IS_OPEN_EFFECT)) {
            // Effect uses id 1 here, unlike 5 in other menus, so click handlers must know which
            // dialog sent it.
            effectMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.close_effect), R.drawable.btn_live_effect_close_selector, 1);
        } else {
            effectMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.open_effect), R.drawable.btn_live_effect_open_selector, 1);
        }

        items.add(chatMenu);
        items.add(effectMenu);
        showMenus(items);
    }
}
