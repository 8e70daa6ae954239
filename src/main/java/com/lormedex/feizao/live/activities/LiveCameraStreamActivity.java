package com.lormedex.feizao.live.activities;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.social.activity.SocialLiveAnchorsActivity;

import java.util.Map;

/**
 * 主播开播：the camera room as its host, opened by its rid in the router extra "anchor_rid".
 */
@Route(path = "/live/LiveCameraStreamActivity")
public class LiveCameraStreamActivity extends SocialLiveAnchorsActivity {

    public static final String EXTRA_ANCHOR = "anchor_rid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Map<?, ?> anchor = (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        if (anchor != null) {
            getIntent().putExtra(EXTRA_RID, (String) anchor.get("rid"));
        }
        getIntent().putExtra(EXTRA_HOST, true);
        super.onCreate(savedInstanceState);
    }
}
