package com.lormedex.feizao.live.activities;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.social.activity.SocialLiveAudioUserActivity;

import java.util.Map;

/**
 * 观看直播：the room as a user, opened by its rid in the router extra "anchor_rid".
 */
@Route(path = "/live/LiveMediaPlayerActivity")
public class LiveMediaPlayerActivity extends SocialLiveAudioUserActivity {

    public static final String EXTRA_ANCHOR = "anchor_rid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Map<?, ?> anchor = (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        if (anchor != null) {
            getIntent().putExtra(EXTRA_RID, (String) anchor.get("rid"));
        }
        super.onCreate(savedInstanceState);
    }
}
