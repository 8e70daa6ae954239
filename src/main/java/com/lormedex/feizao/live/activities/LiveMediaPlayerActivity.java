/*
 * Opens a social camera room for a viewer. It takes the room map passed under "anchor_rid", copies
 * its "rid" into the extra the base activity reads, and builds the camera and layer fragments for
 * that room. Closing the screen releases the user room's seats.
 */
package com.lormedex.feizao.live.activities;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.social.activity.SocialLiveUserActivity;
import com.lormedex.social.fragment.SocialLiveUserCameraLayerFragment;
import com.lormedex.social.fragment.SocialLiveUserFragment;

import java.util.Map;

/**
 * 观看直播：the camera room as a user, opened by its rid in the router extra "anchor_rid".
 */
@Route(path = "/live/LiveMediaPlayerActivity")
public class LiveMediaPlayerActivity extends SocialLiveUserActivity {

    public static final String EXTRA_ANCHOR = "anchor_rid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so the rid is already in the intent when the base class
        // reads EXTRA_RID. Without the map, the intent keeps whatever EXTRA_RID it already had.
        Map<?, ?> anchor = (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        if (anchor != null) {
            getIntent().putExtra(EXTRA_RID, (String) anchor.get("rid"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initFragments() {
        liveFragment = SocialLiveUserCameraLayerFragment.newInstance(roomId);
        layerFragment = SocialLiveUserFragment.newInstance(roomId, getIntent().getStringExtra(EXTRA_LAST_RID),
                getIntent().getIntExtra(EXTRA_SOCIAL_TYPE, -1));
    }

    @Override
    public void finish() {
        super.finish();
        // release(true) clears the user-room slot of LiveAnchorManager, and clears current too if
        // it pointed there.
        LiveAnchorManager.release(true);
    }
}
