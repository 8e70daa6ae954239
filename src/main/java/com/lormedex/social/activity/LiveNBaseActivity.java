/*
 * Base screen for a live room. It reads the room ids and social type from the launching Intent,
 * places a top layer fragment and a live fragment into their containers, and ties the room's
 * socket, fragments and floating window to the activity's lifetime. Subclasses supply the two
 * fragments in initFragments and may report an audio room through isAudioRoom. It listens on
 * EventBus from onCreate to onDestroy so a FinishSocialActivityEvent closes the room, and finish
 * tears down the socket and fragments and, through finally, closes the activity even when teardown
 * throws.
 */
package com.lormedex.social.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Exception.LiveException;
import com.lormedex.feizao.common.live.LiveRoomState;
import com.lormedex.feizao.live.LiveBaseFragment;
import com.lormedex.feizao.live.model.event.FinishSocialActivityEvent;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.fragment.LiveBaseLayerFragment;
import com.gj.basemodule.utils.FragmentUtils;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LiveNBaseActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys; EXTRA_RID, EXTRA_LAST_RID and EXTRA_SOCIAL_TYPE are read in initWidgets.
     */
    public static final String EXTRA_RID = "EXTRA_RID";
    public static final String EXTRA_S_TYPE = "EXTRA_S_TYPE";
    public static final String EXTRA_USER = "EXTRA_USER";
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    public static final String EXTRA_SOCIAL_TYPE = "EXTRA_SOCIAL_TYPE";

    protected LiveBaseLayerFragment layerFragment;
    protected LiveBaseFragment liveFragment;
    protected String roomId;

    String lastRoomId;
    int socialType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as the room window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pairs with the unregister call in onDestroy; registration is needed because
        // onEventMainThread is a subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void finish() {
        try {
            // Teardown runs in order: socket, then live fragment, then the layer's live info. A
            // throw at any step skips the remaining steps and is only logged.
            if (LiveWebSocketManager.getInstance().isConnected()) {
                LiveWebSocketManager.getInstance().disconnect();
            }
            if (liveFragment != null) {
                liveFragment.release();
            }

            if (layerFragment != null) {
                layerFragment.releaseLiveInfo();
            }

        } catch (Exception e) {
            Logger.e(e, e.getMessage() == null ? "null" : e.getMessage());
        } finally {
            // Runs even after a failure, so the floating window forgets this room and the activity
            // still closes.
            FloatWindowManager.getInstance().setRoomId((String) null);
            super.finish();
        }
    }

    /**
     * 子类初始化fragment布局中
     */
    public abstract void initFragments();

    @Override
    public void initWidgets() {
        roomId = getIntent().getStringExtra(EXTRA_RID);
        lastRoomId = getIntent().getStringExtra(EXTRA_LAST_RID);
        // Defaults to -1 when the extra is absent.
        socialType = getIntent().getIntExtra(EXTRA_SOCIAL_TYPE, -1);

        // After recreation, the fragment manager already holds both fragments, so they are found
        // by container and not rebuilt; initFragments runs only when either one is missing.
        layerFragment = (LiveBaseLayerFragment) getSupportFragmentManager().findFragmentById(R.id.container_top);
        liveFragment = (LiveBaseFragment) getSupportFragmentManager().findFragmentById(R.id.container_live);

        if (null == layerFragment || null == liveFragment) {
            this.initFragments();
            // A subclass that leaves either field null makes the room fail at once with
            // LiveException.
            if (layerFragment != null && liveFragment != null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), layerFragment, R.id.container_top);
                FragmentUtils.addFragment(getSupportFragmentManager(), liveFragment, R.id.container_live);
            } else {
                throw new LiveException("Please init LiveBaseLayerFragment and LiveBaseVideoFragment in initFragment");
            }
        }
        // Tells the floating window which room is open; finish clears it again.
        FloatWindowManager.getInstance().setRoomId(roomId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back is not handled when layerFragment.shouldAutoLoad() is false: the method returns
        // false without calling super. Any other key, or back when shouldAutoLoad() is true, goes
        // to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!layerFragment.shouldAutoLoad()) {
                ret = false;
            }
        }
        return ret ? super.onKeyDown(keyCode, event) : ret;
    }

    /**
     * Default is a non-audio room. Audio subclasses return true, and SocialLiveAnchorsActivity
     * reads this value in attachBaseContext to set LiveAnchorManager.isAudioMode.
     */
    protected Boolean isAudioRoom() {

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Room state is cleared only after super.onDestroy has run.
        LiveRoomState.reset();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the layer fragment as well, when one is present.
        if (this.layerFragment != null) {
            layerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishSocialActivityEvent event) {
        finish();
    }
}
