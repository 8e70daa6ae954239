/*
 * Anchor-side live room. It starts with the room id, seat position, host flag and paopao flag as
 * extras, fills the base containers with SocialLiveAudioAnchorLayerFragment and
 * SocialLiveAnchorsTopLayerFragment, and lays a one-time guide over the screen for a host who has
 * not yet seen it. It sets LiveAnchorManager's audio mode and initialises the manager in
 * attachBaseContext, before onCreate. It marks the app as in a live room until onDestroy and
 * releases the manager after finish.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialLiveAudioAnchorLayerFragment;
import com.lormedex.social.fragment.SocialLiveAnchorsTopLayerFragment;
import com.lormedex.social.fragment.SocialLiveHostGuideFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.FragmentUtils;

public class SocialLiveAnchorsActivity extends LiveNBaseActivity {

    public static final String EXTRA_HOST = "extra_host";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_IS_PAOPAO = "extra_is_paopao";

    protected boolean isHost;
    private SocialLiveHostGuideFragment hostGuideFragment;

    public static void startAnchors(Context fromCx, String rid, int position, boolean isHost, boolean isPaopao) {
        Intent intent = new Intent(fromCx, SocialLiveAnchorsActivity.class);
        intent.putExtra(SocialLiveAnchorsActivity.EXTRA_RID, rid);
        intent.putExtra(SocialLiveAnchorsActivity.EXTRA_HOST, isHost);
        intent.putExtra(SocialLiveAnchorsActivity.EXTRA_POSITION, position);
        intent.putExtra(SocialLiveAnchorsActivity.EXTRA_IS_PAOPAO, isPaopao);
        fromCx.startActivity(intent);

        // The no-animation transition can only be set when starting from an Activity; other
        // contexts get the default transition.
        if (fromCx instanceof Activity) {
            ((Activity) fromCx).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void initFragments() {

        boolean isPaopao = getIntent().getBooleanExtra(EXTRA_IS_PAOPAO, false);
        // The base calls this from onCreate, before onCreate here reads the extra.
        isHost = getIntent().getBooleanExtra(EXTRA_HOST, false);
        //主播视频布局
        liveFragment = SocialLiveAudioAnchorLayerFragment.newInstance(roomId, getIntent().getIntExtra(EXTRA_POSITION, 0), isHost);
        //主播顶部布局
        layerFragment = SocialLiveAnchorsTopLayerFragment.newInstance(roomId, isHost);

        // Example: a host whose isShowHostGuide is false gets the guide, while a non-host, or a
        // host who has already seen it, returns here.
        if (!isHost || UserInfoConfig.getInstance().isShowHostGuide)
            return;
        showHostGuide();
    }
    private void showHostGuide() {
        // The guide lives in a new FrameLayout with id layer_host_guide that is added to
        // root_view; -1, -1 is MATCH_PARENT for both width and height.
        ViewGroup root = (ViewGroup) findViewById(R.id.root_view);
        FrameLayout flContainer = new FrameLayout(this);
        flContainer.setId(R.id.layer_host_guide);
        hostGuideFragment = SocialLiveHostGuideFragment.newInstance();
        // The finish listener captures root and flContainer so the same container can be removed
        // later.
        hostGuideFragment.setFinishListener(() -> hideHostGuide(root, flContainer));
        FragmentUtils.addFragment(getSupportFragmentManager(), hostGuideFragment, R.id.layer_host_guide);
        root.addView(flContainer, -1, -1);
    }

    private void hideHostGuide(ViewGroup root, FrameLayout flContainer) {
        // Persists the seen flag so the guide is not shown again in later rooms.
        UserInfoConfig.getInstance().updateIsShowHostGuide(true);
        FragmentUtils.removeFragment(getSupportFragmentManager(), hostGuideFragment);
        root.removeView(flContainer);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, so the audio mode is set before any fragment is built. Because
        // isAudioRoom dispatches to the subclass, SocialLiveAudioAnchorsActivity sets it to true.
        LiveAnchorManager.isAudioMode = isAudioRoom();
        // init(false) pairs with release(false) in finish.
        LiveAnchorManager.init(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The in-live-room flag stays set until onDestroy.
        FeizaoApp.setInLiveRoom(true);
        isHost = getIntent().getBooleanExtra(EXTRA_HOST, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeizaoApp.setInLiveRoom(false);
    }

    @Override
    public void finish() {
        // The manager is released only after the base finish has disconnected the socket and
        // released the fragments.
        super.finish();
        LiveAnchorManager.release(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_live_anchors;
    }
}
