/*
 * Viewer-side audio room built on SocialLiveUserActivity. It fills the containers with the audio
 * user layer fragments, shows a one-time viewer guide, registers with the floating window on
 * resume, and on back shrinks into the floating window when possible. finish releases
 * LiveAnchorManager with true after the inherited finish, and refreshLayer lets callers close the
 * live fragment's layer.
 */
package com.lormedex.social.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialLiveAudioUserGuideFragment;
import com.lormedex.social.fragment.SocialLiveAudioUserLayerFragment;
import com.lormedex.social.fragment.SocialLiveAudioUserTopLayerFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.FragmentUtils;

/**
 *
 * 废弃
 *
 */
@Deprecated
public class SocialLiveAudioUserActivity extends SocialLiveUserActivity {

    private SocialLiveAudioUserGuideFragment  userGuideFragment;
    public static void startUserRoom(Context fromCx, String rid) {
        // Removes any floating window first; NEW_TASK lets a non-Activity context start the room.
        FloatWindowManager.getInstance().removeWindow();

        Intent intent = new Intent(fromCx, SocialLiveAudioUserActivity.class);
        intent.putExtra(SocialLiveUserActivity.EXTRA_RID,rid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fromCx.startActivity(intent);
    }

    /**
     * Brings an existing instance forward without supplying new extras.
     */
    public static void startUserWithoutHistory(Context fromCx){

        Intent intent = new Intent(fromCx, SocialLiveAudioUserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        fromCx.startActivity(intent);
    }


    @Override
    public void initFragments() {
        liveFragment = SocialLiveAudioUserLayerFragment.newInstance(roomId);
        //顶部布局
        layerFragment = SocialLiveAudioUserTopLayerFragment.newInstance4(roomId,lastRoomId,socialType);

        // Returns once the viewer has seen the guide; otherwise the guide covers root_view until
        // its finish listener removes it.
        if (UserInfoConfig.getInstance().isShowAudioUserGuide) return;
        showUserGuide();
    }


    @Override
    public void finish() {
        super.finish();
        LiveAnchorManager.release(true);
    }

    @Override
    protected Boolean isAudioRoom() {

        return true;
    }

    private void showUserGuide() {
        ViewGroup root = (ViewGroup) findViewById(R.id.root_view);
        FrameLayout flContainer = new FrameLayout(this);
        flContainer.setId(R.id.layer_host_guide);
        userGuideFragment = SocialLiveAudioUserGuideFragment.newInstance();
        userGuideFragment.setOnFinishListener(() -> hideUserGuide(root,flContainer));
        FragmentUtils.addFragment(getSupportFragmentManager(), userGuideFragment, R.id.layer_host_guide);
        root.addView(flContainer, -1, -1);
    }

    private void hideUserGuide(ViewGroup root,FrameLayout flContainer) {
        // Saves the seen flag so the guide appears only once.
        UserInfoConfig.getInstance().updateIsShowAudioUserGuide(true);
        FragmentUtils.removeFragment(getSupportFragmentManager(), userGuideFragment);
        root.removeView(flContainer);
    }

    @Override
    public void onBackPressed() {
        boolean inSomeRoom = LiveAnchorManager.getInstance() != null && LiveAnchorManager.getInstance().hasLink();
        if (FloatWindowManager.getInstance().canShowWindow() && inSomeRoom)  {
            // Unlike the anchor room, this passes true, and when no floating window is used it
            // falls back to the normal back handling.
            FloatWindowManager.getInstance().showWindow(LiveAnchorManager.getInstance().getAnchor(0),  true, roomId);
            FloatWindowManager.getInstance().minimize(activity);
        } else {
            FloatWindowManager.getInstance().closeWindow();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatWindowManager.getInstance().attachActivity(this);
    }

    /**
     * Expects liveFragment to be the SocialLiveAudioUserLayerFragment set in initFragments; any
     * other type makes the cast throw ClassCastException.
     */
    public void refreshLayer() {
        ((SocialLiveAudioUserLayerFragment) liveFragment).closeLayer();
    }

}
