/*
 * Audio version of the social top layer. It keeps the parent's argument keys but uses the audio
 * layout and the audio anchors group fragment. It keeps the bottom control as it is on resume and
 * reports active as enabled, which the parent passes into its LiveSocialPresenter.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;

import com.lormedex.social.R;

public class SocialLiveAudioAnchorsTopLayerFragment extends SocialLiveAnchorsTopLayerFragment {


    public static LiveBaseLayerFragment newInstance(String rid, boolean isHost) {
        SocialLiveAudioAnchorsTopLayerFragment fragment = new SocialLiveAudioAnchorsTopLayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putBoolean("extra_host", isHost);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after the base view setup; the bottom control starts muted for the host and unmuted
        // for a viewer. Arguments must be non-null.
        setBottomControlMuted(getArguments().getBoolean("extra_host"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_audio_base;
    }

    @Override
    public void initGroupFragment() {
        this.anchorFragment = SocialLiveAudioAnchorsGroupFragment.newInstance(getArguments());
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        // Overrides the parent's true, so onResume leaves the bottom control display alone.
        return false;
    }

    @Override
    protected boolean isActiveEnabled() {
        return true;
    }
}
