/*
 * Audio-room variant of the anchors group fragment. After the base sets up its views, a viewer
 * gets a visible disconnect/off-mic control in the apply area with the avatar hidden, while a host
 * has the whole apply area hidden. The class supplies audio-specific camera and room info
 * fragments and its own layout, and attaches one SocialLivePKFragment to container_pk.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lormedex.social.R;
import com.gj.basemodule.utils.FragmentUtils;

import tv.zenlemex.core.util.AndroidUtils;

public class SocialLiveAudioAnchorsGroupFragment extends SocialLiveAnchorsGroupFragment {

    private SocialLivePKFragment pkFragment;

    public static SocialLiveAudioAnchorsGroupFragment newInstance(Bundle args) {
        SocialLiveAudioAnchorsGroupFragment fragment = new SocialLiveAudioAnchorsGroupFragment();
        // Stores a copy of the caller's Bundle, so the shared top-layer arguments are not the same
        // object as this fragment's arguments.
        fragment.setArguments(new Bundle(args));
        return fragment;
    }


    @Override
    protected void initViews() {
        super.initViews();
        if (!isHost) {
            applyIcon.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            applyIcon.setImageResource(R.drawable.icon_live_cut);
            linkText.setText(R.string.disconnect_off_mic);
            applyContainer.setVisibility(View.VISIBLE);
        } else {
            applyContainer.setVisibility(View.GONE);
        }

        initPkFragment();
    }

    @Override
    public void setWaitingLoading(boolean show) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) applyContainer.getLayoutParams();
        // Shifts the apply area down to 5dp while waiting is shown and pulls it up to -10dp
        // otherwise.
        layoutParams.topMargin = AndroidUtils.dpToPx(show ? 5 : -10);
        applyContainer.setLayoutParams(layoutParams);
    }


    @Override
    protected Fragment createCameraInfoFragment(String roomId, boolean isHost) {
        return SocialLiveAudioInfoFragment.newInstance2(roomId, isHost, false);
    }

    @Override
    protected Fragment createRoomInfoFragment(String roomId, boolean isHost) {
        return SocialLiveAudioRoomInfoFragment.newInstance3(roomId, true, isHost, false, null, -1);
    }


    private void initPkFragment() {
        // Reuses a PK fragment the child manager already holds, for example after re-creation, so
        // a second one is never added to the container.
        pkFragment = (SocialLivePKFragment) getChildFragmentManager().findFragmentById(R.id.container_pk);
        if (pkFragment == null) {
            pkFragment = SocialLivePKFragment.newInstance(false);
            FragmentUtils.addFragment(getChildFragmentManager(), pkFragment, R.id.container_pk);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_audio_anchors_group;
    }
}
