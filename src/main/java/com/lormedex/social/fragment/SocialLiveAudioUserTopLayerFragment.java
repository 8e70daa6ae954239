/*
 * Audio-room variant of the user top layer: it packs its arguments and supplies the audio seat
 * group fragment as its group.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;

import com.lormedex.social.R;

/**
 * 语音房：用户上层布局
 */
public class SocialLiveAudioUserTopLayerFragment extends SocialLiveUserFragment {

    public static SocialLiveAudioUserTopLayerFragment newInstance4(String rid, String lastRid, int type) {
        SocialLiveAudioUserTopLayerFragment fragment = new SocialLiveAudioUserTopLayerFragment();
        // rid, lastRid and type are stored under keys the group fragment also receives, because
        // initGroupFragment passes this same bundle on.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putString("EXTRA_LAST_RID", lastRid);
        bundle.putInt("EXTRA_SOCIAL_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initGroupFragment() {
        // The group fragment copies these arguments, so it does not share this bundle.
        anchorFragment = SocialLiveAudioUserGroupFragment.newInstance(getArguments());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_audio_base;
    }

    @Override
    protected boolean isActiveEnabled() {
        return true;
    }
}
