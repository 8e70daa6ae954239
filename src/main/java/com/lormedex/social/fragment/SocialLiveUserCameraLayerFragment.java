/*
 * Shows the viewer's camera-room layer: on first view creation it adds the bottom anchor strip and
 * the PK panel as child fragments, then reacts to the invite presenter's callbacks by showing,
 * hiding or copying the play link. The presenter is built in initPresenter from the EXTRA_RID
 * argument and hands this fragment back as its callback target; each callback reads the link from
 * the presenter again. A layout listener on the PK container keeps the activity's swipe layer
 * ending at the container's top, so the strip and the PK board below it take their own taps.
 */
package com.lormedex.social.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormedex.feizao.live.LiveBaseFragment;
import com.lormedex.social.R;
import com.lormedex.social.contract.InviteLinkContract;
import com.lormedex.social.presenter.SocialLiveUserCameraPresenter;
import com.gj.basemodule.utils.FragmentUtils;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 观众端视频房间：the camera room's layer under the top layer: the anchors' strip, the PK panel and
 * the room's play link (the invite link), copied once the host's camera is on. The Zego stand-in
 * plays no video; the seats' tiles show their users.
 */
public class SocialLiveUserCameraLayerFragment extends LiveBaseFragment implements InviteLinkContract.InviteLinkPresenter {

    /**
     * Set only through setPresenter from initPresenter; every invite callback reads the link from
     * it, so no callback may run before initPresenter.
     */
    private InviteLinkContract.InviteLinkView presenter;
    private TextView linkText;

    /**
     * Use this factory so that EXTRA_RID is present: initPresenter and initViews both read it and
     * fall back to an empty room id when the key is absent.
     */
    public static SocialLiveUserCameraLayerFragment newInstance(String roomId) {
        SocialLiveUserCameraLayerFragment fragment = new SocialLiveUserCameraLayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_user_camera_layer;
    }

    @Override
    public void setPresenter(InviteLinkContract.InviteLinkView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initPresenter() {
        setPresenter(new SocialLiveUserCameraPresenter(this, getArguments().getString("EXTRA_RID", ""), true));
    }

    @Override
    protected void initViews() {
        linkText = rootView.findViewById(R.id.tv_invite_link);
        // After recreation the child fragment manager restores its children, so adding them again
        // would stack duplicates. Both children are always added together, so checking the bottom
        // container alone covers the PK container too.
        if (getChildFragmentManager().findFragmentById(R.id.fl_camera_bottom) == null) {
            FragmentUtils.addFragment(getChildFragmentManager(), SocialLiveCameraInfoBottomFragment.newInstance(getArguments().getString("EXTRA_RID", "")), R.id.fl_camera_bottom);
            FragmentUtils.addFragment(getChildFragmentManager(), SocialLivePKFragment.newInstance(true), R.id.container_pk);
        }
        // the room's top layer (its swipe area and chat) ends above the PK board and the guests' strip, so they take their taps
        rootView.findViewById(R.id.container_pk).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Worked example: the root is 1920 px high and the PK container reports top 1400, so
            // the swipe layer's bottom margin becomes 520 and the layer stops at the container.
            // With no swipe layer in the activity, nothing changes.
            View swipeLayer = attachedActivity.findViewById(R.id.swipebacklayout);
            ViewGroup.MarginLayoutParams params = swipeLayer == null ? null : (ViewGroup.MarginLayoutParams) swipeLayer.getLayoutParams();
            // The inequality guard stops the layout it triggers from requesting another layout
            // once the margin already matches. Posting makes the request run after the layout pass
            // that fired this listener.
            if (params != null && params.bottomMargin != rootView.getHeight() - top) {
                params.bottomMargin = rootView.getHeight() - top;
                swipeLayer.post(swipeLayer::requestLayout);
            }
        });
    }

    @Override
    public void onInviteStart() {
        // The link is read from the presenter at each start, so a changed link shows the next time
        // an invite starts.
        linkText.setText(presenter.getInviteLink());
        linkText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInviteShared() {
        linkText.setVisibility(View.GONE);
    }

    @Override
    public void onInviteCopied() {
        ClipboardManager clipboard = (ClipboardManager) attachedActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the same link that onInviteStart shows, as plain text, then confirms the copy
        // with a toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", presenter.getInviteLink()));
        AndroidUtils.showToastRes(R.string.me_copy_finish);
    }

    @Override
    public void onInviteResult(String message) {
        AndroidUtils.showToast(message);
    }

    @Override
    public void onInviteClosed() {
        // Closing the invite hides the link exactly as sharing does.
        onInviteShared();
    }
}
