/*
 * Builds the viewer-side (non-anchor) live-room layer and owns its LiveSocialPresenter.
 * newInstance packs the room id, previous room id and social type into arguments.
 * initGroupFragment builds a SocialLiveUserGroupFragment from those same values. initData starts
 * the presenter that createPresenter stored in socialPresenter, then loads live data. Between
 * onCreate and onDestroy the fragment is registered on EventBus, so room-config events can turn
 * the bottom controls' interactivity on or off.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.event.LiveRoomConfigEvent;
import com.lormedex.social.presenter.LiveRTCBasePresenter;
import com.lormedex.social.presenter.LiveSocialPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialLiveUserFragment extends LiveBaseLayerFragment {

    /**
     * Assigned only in createPresenter; initData dereferences it, so createPresenter must already
     * have run or initData throws a NullPointerException.
     */
    private LiveSocialPresenter socialPresenter;

    /**
     * 房间号，上一个房间号
     */
    public static LiveBaseLayerFragment newInstance(String rid, String lid, int socialType) {
        // The argument keys must match what the base class reads into roomId, lastRoomId and socialType
        // before initGroupFragment runs.
        SocialLiveUserFragment fragment = new SocialLiveUserFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putString("EXTRA_LAST_RID", lid);
        bundle.putInt("EXTRA_SOCIAL_TYPE", socialType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initGroupFragment() {
        anchorFragment = SocialLiveUserGroupFragment.newInstance(roomId, lastRoomId, socialType);
    }

    @Override
    protected void initViews() {
        // Assigned before calling super so the value is already in place while the base class sets
        // up its views.
        sourceType = 1;
        super.initViews();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The presenter is started only after the base initData has run, and live data loads only
        // after the presenter is started.
        socialPresenter.start();
        loadLiveData();
    }

    @Override
    protected LiveRTCBasePresenter createPresenter(String rid) {

        socialPresenter = new LiveSocialPresenter(this, rid, true,
                false, false, isActiveEnabled());
        return socialPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the isRegistered check keeps
        // a repeated onCreate harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLiveConfig(LiveRoomConfigEvent event) {
        // On the anchor side, config events are ignored and the bottom controls keep their current
        // state.
        if (LiveAnchorManager.isAnchor) {
            return;
        }
        // The cast assumes every LiveRoomConfigEvent delivered here carries a SocialLiveConfig;
        // any other config type throws ClassCastException.
        SocialLiveConfig config = (SocialLiveConfig) event.config;
        // Bottom-control interactivity simply follows config.share.isShowShare.
        if (config.share.isShowShare) {
            setBottomControlInteractive(true);
        } else {
            setBottomControlInteractive(false);
        }
    }
}
