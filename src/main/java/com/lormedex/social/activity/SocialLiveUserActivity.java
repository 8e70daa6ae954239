package com.lormedex.social.activity;

import android.content.Context;
import android.os.Bundle;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.live.api.LiveAnchorManager;

/**
 * A room as a user (not an anchor): the seats are kept for a user (LiveAnchorManager.init(true));
 * subclasses release them with the same flag.
 */
public abstract class SocialLiveUserActivity extends LiveNBaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        LiveAnchorManager.isAudioMode = isAudioRoom();
        LiveAnchorManager.init(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeizaoApp.setInLiveRoom(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeizaoApp.setInLiveRoom(false);
    }
}
