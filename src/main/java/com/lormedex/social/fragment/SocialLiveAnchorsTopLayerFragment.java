/*
 * Top overlay for the social live room, built from a room id and host flag in the arguments. The
 * same arguments go to the anchors group fragment. createPresenter builds a LiveSocialPresenter
 * from the host flag and keeps it in socialPresenter, so initData can start it before loading live
 * data. Subclasses change the behaviour through shouldRefreshOnResume and isActiveEnabled.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;

import com.lormedex.social.presenter.LiveRTCBasePresenter;
import com.lormedex.social.presenter.LiveSocialPresenter;

/**
 * 社交版直播间上层控件
 */

public class SocialLiveAnchorsTopLayerFragment extends LiveBaseLayerFragment {

    private LiveSocialPresenter socialPresenter;

    public static LiveBaseLayerFragment newInstance(String rid, boolean isHost) {
        SocialLiveAnchorsTopLayerFragment fragment = new SocialLiveAnchorsTopLayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putBoolean("extra_host", isHost);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initGroupFragment() {
        anchorFragment = SocialLiveAnchorsGroupFragment.newInstance(getArguments());
    }

    @Override
    protected void initViews() {
        // Set before super.initViews so the value is already in place while the base class builds
        // its views.
        sourceType = 2;
        super.initViews();
    }


    @Override
    protected boolean isBarrageEnabled() {
        // Barrage follows the host flag, and missing arguments count as a viewer.
        return getArguments() != null ? getArguments()
            .getBoolean("extra_host", false) : false;
    }
    
    @Override
    protected boolean shouldShowBottomControl() {
        return false;
    }

    /**
     * Hook for subclasses: returning false skips re-showing the bottom control in onResume.
     */
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldRefreshOnResume()) {
            setBottomControlDisplay(true);
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // socialPresenter is only assigned in createPresenter, so that call must have happened
        // before this line.
        socialPresenter.start();
        loadLiveData();
    }

    @Override
    protected LiveRTCBasePresenter createPresenter(String roomId) {
        boolean isHost = false;
        if (getArguments() != null) {
            isHost = getArguments().getBoolean("extra_host", false);
        }
        // The assignment stores the presenter for initData and also returns it; a viewer passes
        // true as the fourth argument and a host passes true as the fifth.
        return socialPresenter = new LiveSocialPresenter(this, roomId, false, !isHost, isHost, isActiveEnabled());
    }

}
