package com.lormedex.social.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lormedex.feizao.live.model.SocialLiveMenu;
import com.lormedex.social.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.event.UnreadCountEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 语音直播房菜单对话框
 */
public class SocialLiveAudioMenuDialog extends SocialLiveMenuDialog {
    /**
     * Unread chat count passed in at creation; later changes arrive through UnreadCountEvent.
     */
    private static final String KEY_UNREAD_COUNT = "extra_unread_count";

    public static SocialLiveAudioMenuDialog newInstance(boolean isHost, boolean showShare, int unread) {
        SocialLiveAudioMenuDialog fragment = new SocialLiveAudioMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_host", isHost);
        bundle.putBoolean(KEY_SHOW_SHARE, showShare);
        bundle.putInt(KEY_UNREAD_COUNT, unread);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy so events never reach a destroyed
        // dialog.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        ((SocialLiveMenu) adapter.getItems().get(0)).unreadCount = event.count;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void buildMenus() {
        final List<Object> items = new ArrayList<>();

        // Menu ids are what the click listener receives: 0 chat, -1 share, -2 pk, 1 manage, 2
        // mute, 3 unmute, 5 effect.
        SocialLiveMenu chatMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.live_chat_tip), R.drawable.btn_live_more_message_selector, 0);
        chatMenu.unreadCount = getArguments().getInt(KEY_UNREAD_COUNT);
        items.add(chatMenu);

        if (showShare) {
            items.add(new SocialLiveMenu(AndroidUtils.getString(R.string.share), R.drawable.btn_live_share_selector, -1));
        }

        if (isHost) {
            items.add(new SocialLiveMenu(AndroidUtils.getString(R.string.social_pk), R.drawable.btn_live_social_pk_selector, -2));
            items.add(new SocialLiveMenu(AndroidUtils.getString(R.string.manage_social_controller), R.drawable.btn_live_manage_selector, 1));

            SocialLiveMenu muteMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.mute_all_anchors), R.drawable.btn_live_quiet_selector, 2);
            SocialLiveMenu unMuteMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.unmute_all_anchors), R.drawable.btn_live_voice_selector, 3);
            items.add(muteMenu);
            items.add(unMuteMenu);
        }

        // The effect label reads the current global setting, so it shows the action that switches
        // it.
        boolean soundEffectEnable = UserInfoConfig.getInstance().isSocialLiveEffectOpen;
        final String tip = AndroidUtils.getString(soundEffectEnable ? R.string.close_effect : R.string.open_effect);
        int icon = soundEffectEnable ? R.drawable.btn_live_effect_close_selector : R.drawable.btn_live_effect_open_selector;
        items.add(new SocialLiveMenu(tip, icon, 5));

        showMenus(items);
    }

    public boolean isShowing() {
        if (getDialog() != null && getDialog().isShowing()) {
            return true;
        }
        return false;
    }
}
