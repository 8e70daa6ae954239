/*
 * Host side of a social camera room. Before the base activity starts, onCreate rewrites the intent
 * so the anchor map's rid becomes EXTRA_RID and the host flag is set. It then applies the chosen
 * camera and fetches the push address. Bottom-bar "more" events open a LiveRoomMenu built on first
 * use, whose items share the room, open room management, flip the camera, start a PK search or
 * capture the screen. Captures reach a share fragment over the root view through EventBus, and a
 * recording-over event removes that fragment again.
 */
package com.lormedex.feizao.live.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.OnJump2ShareRecordVideoEvent;
import com.lormedex.feizao.live.OnRecordScreenOverEvent;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.model.event.LiveBottomMoreEvent;
import com.lormedex.feizao.live.model.event.ShareLiveEvent;
import com.lormedex.feizao.live.ui.LiveRoomManagerDialog;
import com.lormedex.feizao.live.ui.LiveRoomMenu;
import com.lormedex.social.activity.SocialLiveAnchorsActivity;
import com.lormedex.social.zego.ZegoConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.FragmentUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 主播开播：the camera room as its host, opened by its rid in the router extra "anchor_rid": it
 * asks for the room's push address, and its bottom "more" button opens the room menu.
 */
@Route(path = "/live/LiveCameraStreamActivity")
public class LiveCameraStreamActivity extends SocialLiveAnchorsActivity {

    /**
     * Key of a Serializable map whose "rid" entry names the room to host.
     */
    public static final String EXTRA_ANCHOR = "anchor_rid";
    /**
     * Boolean extra; true or absent means the front camera.
     */
    public static final String EXTRA_CAMERA_DIR = "camera_dir";

    /** Where the camera's stream is pushed to, once the server has answered. */
    String pushAddress;
    /**
     * Current camera facing. The reversal menu item flips it and pushes it to the Zego room each
     * time.
     */
    private boolean frontCamera;
    private LiveRoomMenu roomMenu;
    private LiveShareRecordVideoFragment shareRecordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are rewritten before super.onCreate, so the base activity already has
        // EXTRA_RID and EXTRA_HOST when it starts. Without an anchor map, any EXTRA_RID the caller
        // set stays.
        Map<?, ?> anchor = (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        if (anchor != null) {
            getIntent().putExtra(EXTRA_RID, (String) anchor.get("rid"));
        }
        // Forced to true, so this activity always opens the room as its host.
        getIntent().putExtra(EXTRA_HOST, true);
        super.onCreate(savedInstanceState);
        frontCamera = getIntent().getBooleanExtra(EXTRA_CAMERA_DIR, true);
        ZegoConfig.getLiveRoom().setFrontCam(frontCamera);
        // roomId is read after super.onCreate. The request is disposed at ON_DESTROY, and a
        // failure leaves pushAddress null.
        LiveRoomApi.getInstance().fetchLiveAddress(roomId)
                .as(AutoDispose.<String>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String address) {
                        pushAddress = address;
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveBottomMoreEvent event) {
        // The menu is built once and reused, so hiding its points persists between openings.
        if (roomMenu == null) {
            roomMenu = new LiveRoomMenu(this);
            roomMenu.setMenuClickListener(this::onMenuClick);
        }
        roomMenu.show(findViewById(R.id.root_view));
    }

    private void onMenuClick(View item) {
        // The menu closes before any action, including the PK branch that returns early.
        roomMenu.dismiss();
        int id = item.getId();
        if (id == R.id.tv_menu_share) {
            EventBus.getDefault().post(new ShareLiveEvent());
        } else if (id == R.id.tv_menu_manage) {
            new LiveRoomManagerDialog(this, UserInfoConfig.getInstance().id).show();
        } else if (id == R.id.tv_menu_reversal) {
            // Flips the stored facing and applies it, so two taps return to the starting camera.
            frontCamera = !frontCamera;
            ZegoConfig.getLiveRoom().setFrontCam(frontCamera);
        } else if (id == R.id.tv_menu_pk) {
            // The PK point is hidden even when a PK is already running and the anchor list is not
            // opened.
            roomMenu.setPkPointVisible(false);
            if (LiveCommonInfoBean.getLiveCommonInfoBean().getPK()) {
                AndroidUtils.showToastRes(R.string.social_pk_running);
                return;
            }
            PkAnchorListActivity.start(this, roomId, false);
        } else if (id == R.id.tv_menu_record_screen) {
            roomMenu.setRecordPointVisible(false);
            // Draws the whole window into an ARGB_8888 bitmap of the window's size; 1080 by 2340
            // pixels takes about 10 MB. The bitmap then goes out through EventBus, and the handler
            // below in this class opens the share screen for it.
            View room = getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(room.getWidth(), room.getHeight(), Bitmap.Config.ARGB_8888);
            room.draw(new Canvas(shot));
            EventBus.getDefault().post(new OnJump2ShareRecordVideoEvent(new RecordEventModel(shot)));
        }
    }

    /** A screen recording or screenshot to share: its share screen over the room. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnJump2ShareRecordVideoEvent event) {
        // Each event adds a new fragment and replaces the reference, so the over event removes
        // only the latest one.
        shareRecordFragment = LiveShareRecordVideoFragment.newInstance(event.getModel(), isHost,
                UserInfoConfig.getInstance().nickname, UserInfoConfig.getInstance().id, null);
        FragmentUtils.addFragment(getSupportFragmentManager(), shareRecordFragment, R.id.root_view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnRecordScreenOverEvent event) {
        // The null check makes a repeated over event, or one with no open share screen, do
        // nothing.
        if (shareRecordFragment != null) {
            FragmentUtils.removeFragment(getSupportFragmentManager(), shareRecordFragment);
            shareRecordFragment = null;
        }
    }
}
