/*
 * Audio variant of the anchor room. It reports isAudioRoom as true, uses the audio top layer,
 * registers with the floating window on each resume, and on back either shrinks the room into the
 * floating window or posts a close event. A host sees an audio guide overlay on first entry; once
 * that guide is dismissed, or on later entries, a PK rules dialog appears if it has not been shown
 * before.
 */
package com.lormedex.social.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.model.event.SocialRoomCloseButtonClickEvent;
import com.lormedex.feizao.live.ui.SocialPkRulesDialog;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialLiveAudioAnchorLayerFragment;
import com.lormedex.social.fragment.SocialLiveAudioAnchorsTopLayerFragment;
import com.lormedex.social.fragment.SocialLiveAudioHostGuideFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.FragmentUtils;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 废弃
 *
 */
@Deprecated
public class SocialLiveAudioAnchorsActivity extends SocialLiveAnchorsActivity {

    private SocialLiveAudioHostGuideFragment audioHostGuideFragment;

    public static void startAudioAnchors(Context fromCx, String rid, int position, boolean isHost, boolean isPaopao) {
        // Any existing floating window is removed before the room opens.
        FloatWindowManager.getInstance().removeWindow();

        Intent intent = new Intent(fromCx, SocialLiveAudioAnchorsActivity.class);
        intent.putExtra(SocialLiveAnchorsActivity.EXTRA_RID, rid);
        intent.putExtra(SocialLiveAnchorsActivity.EXTRA_HOST, isHost);
        intent.putExtra(SocialLiveAnchorsActivity.EXTRA_POSITION, position);
        intent.putExtra(SocialLiveAnchorsActivity.EXTRA_IS_PAOPAO, isPaopao);
        fromCx.startActivity(intent);
    }

    /**
     * Starts with no extras and with REORDER_TO_FRONT, so an existing instance in the task is
     * brought to the front as it was.
     */
    public static void startWithoutHistory(Context fromCx){

        Intent intent = new Intent(fromCx, SocialLiveAudioAnchorsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        fromCx.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attached on every resume, so the floating window refers to this instance once it is
        // back at the front.
        FloatWindowManager.getInstance().attachActivity(this);
    }

    @Override
    public void initFragments() {

        Intent intent = getIntent();
        // This local isHost shadows the inherited field; both are read from the same extra.
        boolean isHost = intent.getBooleanExtra(EXTRA_HOST, false);
        int position = intent.getIntExtra(EXTRA_POSITION, 0);

        //主播视频布局
        liveFragment = SocialLiveAudioAnchorLayerFragment.newInstance(roomId, position,isHost);
        // 主播顶部布局
        layerFragment = SocialLiveAudioAnchorsTopLayerFragment.newInstance(roomId, isHost);
        // Non-hosts return here without any guide.
        if (!isHost) return;
        if (UserInfoConfig.getInstance().isShowAudioHostGuide) {
            showHostGuide();
        } else {
            showAudioHostGuide();
        }
    }

    @Override
    protected Boolean isAudioRoom() {
        return true;
    }

    private void showHostGuide() {
        if(UserInfoConfig.getInstance().isShowSocialPKRules){
            // 已经弹出过则不再弹出
            return;
        }
        SocialPkRulesDialog dialog=new SocialPkRulesDialog();
        dialog.show(getSupportFragmentManager(),null);

        // The flag is saved as soon as the dialog is shown, not when it closes, so the dialog
        // appears at most once.
        UserInfoConfig.getInstance().updateIsShowSocialPKRules(true);
    }

    private void showAudioHostGuide() {
        ViewGroup root = (ViewGroup) findViewById(R.id.root_view);
        FrameLayout flContainer = new FrameLayout(this);
        flContainer.setId(R.id.layer_host_guide);
        audioHostGuideFragment = SocialLiveAudioHostGuideFragment.newInstance();
        audioHostGuideFragment.setOnFinishListener(() -> hideHostGuide(root,flContainer));
        FragmentUtils.addFragment(getSupportFragmentManager(), audioHostGuideFragment, R.id.layer_host_guide);
        root.addView(flContainer, -1, -1);
    }

    private void hideHostGuide(ViewGroup root,FrameLayout flContainer) {
        UserInfoConfig.getInstance().updateIsShowAudioHostGuide(true);
        FragmentUtils.removeFragment(getSupportFragmentManager(), audioHostGuideFragment);
        root.removeView(flContainer);
        // Chains straight into the PK rules dialog, so a first-time host sees both, in that order.
        showHostGuide();
    }

    @Override
    public void onBackPressed() {
        // The floating window is used only when it may be shown and LiveAnchorManager has a link.
        // It then shows the manager's first anchor, passing false for hosts and null for others.
        boolean inSomeRoom = LiveAnchorManager.getInstance() != null && LiveAnchorManager.getInstance().hasLink();
        if (FloatWindowManager.getInstance().canShowWindow() && inSomeRoom)  {
            FloatWindowManager.getInstance().showWindow(LiveAnchorManager.getInstance().getAnchor(0), isHost ? false : null, roomId);
            FloatWindowManager.getInstance().minimize(activity);
        } else {
            // super.onBackPressed is never called; without a floating window, the room posts
            // SocialRoomCloseButtonClickEvent and leaves closing to whatever handles that event.
            FloatWindowManager.getInstance().closeWindow();
            EventBus.getDefault().post(new SocialRoomCloseButtonClickEvent());
        }
    }
}
