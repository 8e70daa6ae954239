/*
 * Shows the seat area of a social live audio room: a host avatar with a ripple ring, a list of
 * guest seats drawn by a multitype adapter, an emoji panel and a tag text. createPresenter builds
 * a SocialLiveAudioInfoPresenter and keeps it in crownPresenter. The presenter calls back into
 * this fragment to update the ripple, the seat rows and several confirmation dialogs, and the
 * user's choices in those dialogs are passed back to it. Seat lists go through loadSeats, which
 * sets the last seat's boss flag and marks the top and bottom scores before the adapter is
 * refreshed. Seat taps become EventBus events whose seat number is the adapter position plus one.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.event.ShowGiftPanelEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraIWantLinkEvent;
import com.lormedex.feizao.live.model.http.CrownConfig;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.widget.RippleView;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAudioAnchorsActivity;
import com.lormedex.social.activity.SocialLiveAudioUserActivity;
import com.lormedex.social.contract.CrownContract;
import com.lormedex.social.contract.SocialSeatContract;
import com.lormedex.social.itembinder.SocialLiveAnchorAudioInfoItemBinder;
import com.lormedex.social.presenter.SocialLiveAudioInfoPresenter;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.rong.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.FragmentUtils;
import tv.zenlemex.core.util.AndroidUtils;

import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements CrownContract.CrownPresenter so the presenter it creates can call back into it.
 */
public class SocialLiveAudioInfoFragment extends SocialLiveCameraInfoFragment implements CrownContract.CrownPresenter {

    private CornerImageView hostAvatarView;
    private RippleView rippleView;
    private TextView tagView;

    /**
     * Built the first time onCrownClosed runs and reused after that; isCrownAvailable and
     * refreshCrown read it and treat null as not showing.
     */
    private CommonDialog inviteDialog;

    /**
     * Stays null until createPresenter runs, so every method here that reads it depends on that
     * call having happened first.
     */
    private CrownContract.CrownView crownPresenter;
    /**
     * Assigned in registerItemBinders; crown configs that arrive before then are dropped by
     * onCrownConfigLoaded.
     */
    private SocialLiveAnchorAudioInfoItemBinder anchorInfoBinder;

    /**
     * Stores the room id, host flag and user flag under the argument keys the parent and
     * createPresenter read back.
     */
    public static SocialLiveAudioInfoFragment newInstance2(String rid, boolean isHost, boolean isUser) {
        SocialLiveAudioInfoFragment fragment = new SocialLiveAudioInfoFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_RID", rid);
        args.putBoolean("extra_host", isHost);
        args.putBoolean("EXTRA_USER", isUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SocialSeatContract.SocialSeatView createPresenter(boolean isUser) {
        // Defaults to false when the "extra_host" key is absent.
        boolean isHost = getArguments().getBoolean("extra_host", false);
        // crownPresenter keeps the concrete presenter so the crown methods can be called; it is the
        // same object that is returned to the parent as its seat presenter.
        crownPresenter = new SocialLiveAudioInfoPresenter(this, rid, isUser, isHost);
        return crownPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_audio_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        hostAvatarView = rootView.findViewById(R.id.iv_host_avatar);
        rippleView = rootView.findViewById(R.id.ripple_view);
        tagView = rootView.findViewById(R.id.tvTag);

        // 初始化表情输入部分
        FragmentUtils.addFragment(getChildFragmentManager(), LiveFacesFragment.newInstance(isUser), R.id.container_faces);
    }

    @Override
    public void refreshSeats() {
        super.refreshSeats();
        loadHostAvatar();
    }

    @Override
    public void onCrownConfigLoaded(List<CrownConfig> crownConfigs) {
        if (anchorInfoBinder != null)
            anchorInfoBinder.updateCrownConfig(crownConfigs);
    }

    @Override
    protected void showCurrentAnchor() {
        SocialAnchorInfo hostInfo = crownPresenter.getSeatAnchor();
        // The host is shown with index -1, while guest seats use their adapter position plus one.
        showAnchorInfo(hostInfo, -1, false, true);
    }

    private void loadHostAvatar() {
        SocialAnchorInfo hostInfo = crownPresenter.getSeatAnchor();
        // The same default drawable is used as both the placeholder and the error image when
        // modHeadPic cannot be shown.
        ImageLoaderManager.getInstance().displayCircleResized(attachedActivity,
                hostAvatarView, hostInfo.modHeadPic, R.drawable.icon_live_zhuchi_default, R.drawable.icon_live_zhuchi_default);
    }

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        // 主播连麦布局
        anchorInfoBinder = new SocialLiveAnchorAudioInfoItemBinder(attachedActivity, this::onAnchorItemClick);
        adapter.register(SocialAnchorInfo.class, anchorInfoBinder);
    }

    private Unit onAnchorItemClick(SocialAnchorInfo it, Integer holdPos,
                                   Boolean isGiftPanel) {
        // A second tap within 600 ms is ignored; null is returned as the Unit result in every
        // branch.
        if (Utils.isFastDoubleClick(600)) return null;

        com.orhanobut.logger.Logger.d((Object) ("voice. 点击视频区域了。isPlaying:" + it.isPlaying + " ,isGiftPanel:" + isGiftPanel));
        // 不是占位符，则为真正的主播连麦嘉宾
        if (it.isPlaying) {
            // The event carries the seat number, not the adapter position; for example, a guest at
            // position 2 opens the gift panel for seat 3.
            if (isGiftPanel) {
                // 需要打开送礼面板
                EventBus.getDefault().post(new ShowGiftPanelEvent(holdPos + 1));
            } else {
                showAnchorInfo(it, holdPos + 1, true, true);
            }
        } else {
            // 占位符，表示需要嘉宾连麦
            EventBus.getDefault().post(new SocialLiveCameraIWantLinkEvent(holdPos + 1));
        }
        return null;
    }

    @Override
    public void setCrownEnabled(boolean enabled) {
        // Starting the ripple only when it is not already running avoids restarting it; a running
        // ripple stays on while enabled, and disabled stops it.
        if (enabled) {
            if (!rippleView.isRunning()) {
                rippleView.start();
            }
        } else {
            rippleView.stop();
        }
    }

    @Override
    public void onCrownRankChanged(int holdPos) {
        // holdPos is used directly as the adapter position here, unlike the click events, which
        // add one.
        adapter.notifyItemChanged(holdPos);
    }

    @Override
    protected void showGiftPanel() {
        // When the presenter reports the seat as locked, the gift panel is not opened.
        if (crownPresenter.isSeatLocked()) {
            return;
        }
        super.showGiftPanel();
    }

    @Override
    public void onCrownStart() {
        // 不显示，并且禁止连麦
        setCrownVisible(false);
        // The disable flag is set on the presenter's own seat objects, so anything else holding
        // that list sees the change; every row is then rebound.
        List<SocialAnchorInfo> anchors = crownPresenter.getSeatAnchors();
        for (SocialAnchorInfo info : anchors) {
            info.disable = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCrownVisible(boolean visible) {
        // Unlike setCrownEnabled, showing always calls start, even if the ripple is already
        // running.
        if (visible) {
            rippleView.setVisibility(View.VISIBLE);
            rippleView.start();
        } else {
            rippleView.setVisibility(View.GONE);
            rippleView.stop();
        }
    }

    @Override
    public void onCrownLevelSelected(final int level) {
        // The web socket manager is disabled before the anchors screen opens; the cast requires
        // the hosting activity to be a SocialLiveAudioUserActivity, or a ClassCastException is
        // thrown.
        LiveWebSocketManager.getInstance().setEnabled(false);
        ((SocialLiveAudioUserActivity) attachedActivity).refreshLayer();
        // The fourth argument is true only when level is 0.
        SocialLiveAudioAnchorsActivity.startAudioAnchors(attachedActivity, rid, level, level == 0, false);
    }

    @Override
    public void onCrownCountChanged(final int count) {
        // Confirming passes count on to the presenter's onCrownLevelChanged through
        // onUnlockConfirm; cancelling does nothing here.
        CommonDialog dialog = new CommonDialog.Builder(attachedActivity)
                .setTitle(AndroidUtils.getString(R.string.social_audio_unlock_title))
                .setNegativeText(AndroidUtils.getString(R.string.cancel))
                .setPositiveText(AndroidUtils.getString(R.string.social_audio_unlock_btn))
                .setGravity(Gravity.CENTER)
                .setPositiveListener(view -> onUnlockConfirm(count, view)).build();
        dialog.show();
    }

    private void onUnlockConfirm(int level, View v) {
        crownPresenter.onCrownLevelChanged(level);
    }

    @Override
    public void onCrownLevelUp(final int level) {
        // Confirming passes level on to the presenter's setCrownLevel through onLockConfirm.
        CommonDialog dialog = new CommonDialog.Builder(attachedActivity)
                .setTitle(AndroidUtils.getString(R.string.social_audio_lock_title))
                .setNegativeText(AndroidUtils.getString(R.string.cancel))
                .setPositiveText(AndroidUtils.getString(R.string.social_audio_lock_btn))
                .setGravity(Gravity.CENTER)
                .setPositiveListener(view -> onLockConfirm(level, view)).build();
        dialog.show();
    }

    private void onLockConfirm(int count, View v) {
        crownPresenter.setCrownLevel(count);
    }

    @Override
    public void onCrownClosed() {
        if (inviteDialog == null) {
            // The dialog cannot be dismissed by back or an outside touch, so the user must refuse,
            // which calls hideCrownLoading, or accept, which calls showCrownLoading.
            inviteDialog = new CommonDialog.Builder(attachedActivity)
                    .setTitle(AndroidUtils.getString(R.string.social_audio_invite_msg))
                    .setNegativeText(AndroidUtils.getString(R.string.social_audio_invite_refuse))
                    .setPositiveText(AndroidUtils.getString(R.string.social_audio_invite_accept))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeListener(this::onHostLayoutClick)
                    .setPositiveListener(this::onFollowButtonClick)
                    .build();
        }
        // Repeated calls while the dialog is visible do not show it again.
        if (!inviteDialog.isShowing()) {
            inviteDialog.show();
        }
    }

    private void onHostLayoutClick(View v) {
        // 拒绝
        crownPresenter.hideCrownLoading();
    }

    private void onFollowButtonClick(View v) {
        // 接受
        crownPresenter.showCrownLoading();
    }

    @Override
    public boolean isCrownAvailable() {
        // False until onCrownClosed has built the dialog, and afterwards true only while it is
        // visible.
        return inviteDialog == null ? false : inviteDialog.isShowing();
    }

    @Override
    public void showCrownError(@StringRes int error) {
        AndroidUtils.showToastRes(error);
    }

    @Override
    public void refreshCrown() {
        // Does nothing before the invite dialog exists or while it is hidden.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    @Override
    public void onCrownMessage(String tiUrl) {
        // 弹出授权对话框
        CommonDialog dialog = new CommonDialog.Builder(attachedActivity)
                .setMessage(getResources().getString(R.string.live_multi_anchor_auth))
                .setGravity(Gravity.CENTER)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.to_author)
                .setPositiveListener(v -> onTiConfirmed(tiUrl, v))
                .build();
        // Confirming opens tiUrl in UrlActivity; cancelling does nothing.
        dialog.show();
    }

    private void onTiConfirmed(String tiUrl, View v) {
        UrlActivity.start(attachedActivity, tiUrl, false);
    }

    @Override
    public void onCrownNameInput(String msg) {
        DialogUtils
                .createMessageDialog(attachedActivity, msg)
                .setCanceledOnTouchOutside(true);
    }

    @Override
    public void loadSeats() {
        List<SocialAnchorInfo> anchors = crownPresenter.getSeatAnchors();

        // A null boss flag counts as false.
        Boolean bossPos = LiveCommonInfoBean.getLiveCommonInfoBean().getBossPos();
        // For an empty list, get(size - 1) throws; the exception is swallowed so the list still
        // reaches sortAnchorRanks.
        try {
            // Only the last seat's isBoss is written; the other seats keep their value.
            SocialAnchorInfo anchorInfo = anchors.get(anchors.size() - 1);
            anchorInfo.isBoss = bossPos != null && bossPos;
        } catch (Exception ignored) {
        }

        sortAnchorRanks(anchors);
    }

    /**
     * Does not reorder the list. Each seat's totalRankType is set to 1 for a single highest score,
     * 2 for a single lowest score among playing seats, and 0 otherwise. Marks are given only when
     * more than one seat is playing.
     */
    private void sortAnchorRanks(List<SocialAnchorInfo> infos) {
        int num = 0;
        int maxIndex = 0;
        int minIndex = 0;
        int xMax = -1;
        int xMin = Integer.MAX_VALUE;
        for (SocialAnchorInfo item : infos) {
            if (item.isPlaying) {
                ++num;
            }
            // Every seat is reset to 0 first, so a seat marked in an earlier call loses its mark.
            item.totalRankType = 0;
            // The maximum is taken over all seats, but the minimum only over playing seats. If the
            // top score belongs to a seat that is not playing, maxIndex stays 0 and no top mark is
            // given.
            if (xMax < item.totalScore)
                xMax = item.totalScore;
            if (xMin > item.totalScore && item.isPlaying)
                xMin = item.totalScore;
        }
        // Example: three playing seats scoring 5, 9 and 3 give xMax 9 and xMin 3, each held once,
        // so 9 gets type 1 and 3 gets type 2. With scores 9, 9 and 3, maxIndex is 2, so no seat
        // gets type 1 and only 3 gets type 2.
        if (num > 1) {
            for (SocialAnchorInfo item : infos) {
                if (xMax == item.totalScore && item.isPlaying)
                    ++maxIndex;
                if (xMin == item.totalScore && item.isPlaying)
                    ++minIndex;
            }
            // The marking loop does not check isPlaying, so a seat that is not playing but has the
            // same score also gets the type.
            for (SocialAnchorInfo item : infos) {
                if (maxIndex == 1) {
                    if (xMax == item.totalScore)
                        item.totalRankType = 1;
                }
                // This runs after the top-score check, so a seat that matches both ends up with
                // type 2.
                if (minIndex == 1) {
                    if (xMin == item.totalScore)
                        item.totalRankType = 2;
                }
            }
        }
        // The same list object becomes the adapter's items, and all rows are rebound.
        adapter.setItems(infos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCrownLoading(boolean show) {
        // The tag is shown only when it already has text and show is true; empty text keeps it
        // hidden whatever show is.
        if (!tagView.getText().toString().isEmpty())
            tagView.setVisibility(show ? View.VISIBLE : View.GONE);
        else
            tagView.setVisibility(View.GONE);
    }

    @Override
    public void setCrownLevelEnabled(boolean enabled, final int level) {
        // When enabled, this goes straight to the unlock confirmation. Otherwise the user first
        // picks lock or change from an action sheet.
        if (enabled) {
            onCrownCountChanged(level);
        } else {
            // The sheet cannot be cancelled, and the position it reports is not used. Lock leads
            // to the onCrownLevelUp confirmation, while change calls onCrownGiftChanged at once.
            new ActionSheetDialog(attachedActivity).build().setCancelable(false)
                    .addSheetItem(getString(R.string.lock_pos), ActionSheetDialog.SheetItemColor.BLACK,
                            (pos) -> onLockPosSelected(level, pos))
                    .addSheetItem(getString(R.string.change_pos), ActionSheetDialog.SheetItemColor.BLACK,
                            (pos) -> onChangePosSelected(level, pos))
                    .show();
        }
    }

    private void onLockPosSelected(int level, int pos) {
        onCrownLevelUp(level);
    }

    private void onChangePosSelected(int level, int pos) {
        crownPresenter.onCrownGiftChanged(level);
    }

    @Override
    public void onCrownPurchase(String message) {
        // A null or empty message hides the tag; a later setCrownLoading call checks this text
        // before it shows the tag again.
        if (TextUtils.isEmpty(message)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) clears every pending callback and message on the
        // parent's handler after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
