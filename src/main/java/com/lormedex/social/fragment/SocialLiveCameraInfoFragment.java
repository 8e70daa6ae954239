/*
 * Shows the seat video grid of a social live room along with the host's nickname and follow
 * button, and turns taps into dialogs, EventBus events and presenter calls. onCreate reads isHost
 * and isUser from the newInstance arguments. initPresenter builds the presenter and initViews
 * wires a MultiTypeAdapter; initData then starts the presenter, which calls back through
 * loadSeats, refreshSeats, setSeatsVisible and the other SocialSeatPresenter methods. A seat tap
 * either posts an event or opens the user info dialog, whose listeners lead to follow toggling,
 * chat, admin changes and mic, kick and ban confirmations. Seat numbers passed around are the
 * adapter position plus one; 0 is used for the host area and -1 for the current anchor.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.fragment.LiveUserInfoDialog;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.event.ChatToEvent;
import com.lormedex.feizao.live.model.event.ShowGiftPanelEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraIWantLinkEvent;
import com.lormedex.feizao.live.model.event.SocialSetControlEvent;
import com.lormedex.feizao.live.model.event.SocialUnSetControlEvent;
import com.lormedex.feizao.live.model.event.StartChatIM;
import com.lormedex.feizao.live.ui.LiveManagePopup;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.feizao.websocket.SocketEventType;
import com.lormedex.social.R;
import com.lormedex.social.contract.CrownContract;
import com.lormedex.social.contract.SocialSeatContract;
import com.lormedex.social.itembinder.SocialLiveAnchorCameraInfoItemBinder;
import com.lormedex.social.presenter.SocialLiveCameraInfoPresenter;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.dialog.ActionSheetDialog;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 社交直播视频区域信息
 */
public class SocialLiveCameraInfoFragment extends BaseSocialLiveUserFragment implements SocialSeatContract.SocialSeatPresenter {
    /**
     * Filled by loadSeats from presenter.getSeatAnchors(), with one SocialAnchorInfo item per seat
     * tile.
     */
    protected MultiTypeAdapter adapter;      // 视频区域列表adapter
    /**
     * Set through setPresenter during initPresenter; every seat lookup and action goes through it,
     * so it must be set before initData calls start().
     */
    private SocialSeatContract.SocialSeatView presenter;
    RecyclerView recyclerVideoViews;     // 视频区域列表
    /**
     * True when the viewer is the room host; only then is the admin list scanned in
     * showAnchorInfo, and only when it is false does setSeatsVisible touch the follow button.
     */
    private boolean isHost;
    RelativeLayout hostLayout;  // 主播信息
    TextView hostNicknameView;
    ImageView followHostButton;
    protected boolean isUser;
    /**
     * Both popups are created on first use and then reused; each show replaces the click listener,
     * so a click acts on the mid from the latest call.
     */
    private LiveManagePopup actionDialog;
    private LiveManagePopup banDialog;
    /**
     * Kept so setSeatsLoading can push a new admin flag into the dialog while it is on screen; it
     * stays null until the first showAnchorInfo.
     */
    private LiveUserInfoDialog liveInfoDialog;

    /**
     * The argument keys written here are the ones onCreate reads back; the rid is passed as
     * "EXTRA_RID" for the base class, since this class uses an inherited rid.
     */
    public static SocialLiveCameraInfoFragment newInstance(String rid, boolean isHost, boolean isUser) {
        SocialLiveCameraInfoFragment fragment = new SocialLiveCameraInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putBoolean("extra_host", isHost);
        bundle.putBoolean("EXTRA_USER", isUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flags are read before super.onCreate, so they are already set for anything the base
        // onCreate runs.
        isHost = getArguments().getBoolean("extra_host");
        isUser = getArguments().getBoolean("EXTRA_USER");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setPresenter(createPresenter(isUser));
    }

    /**
     * Subclasses can override this to supply another presenter; the default one gets this fragment
     * as its callback target together with the inherited rid and the isUser flag.
     */
    protected SocialSeatContract.SocialSeatView createPresenter(boolean isUser) {
        return new SocialLiveCameraInfoPresenter(this, rid, isUser);
    }

    @Override
    protected void initViews() {
        recyclerVideoViews = rootView.findViewById(R.id.recycler_video_views);
        hostLayout = rootView.findViewById(R.id.rl_host);
        hostNicknameView = rootView.findViewById(R.id.tv_host_nickname);
        followHostButton = rootView.findViewById(R.id.iv_follow_host);

        adapter = new MultiTypeAdapter();
        registerItemBinders(adapter);
        recyclerVideoViews.setAdapter(adapter);
        // loadSeats always swaps the whole list and calls notifyDataSetChanged, and with the item
        // animator removed those refreshes redraw without change animations.
        recyclerVideoViews.setHasFixedSize(true);
        recyclerVideoViews.setItemAnimator(null);
    }

    protected void registerItemBinders(MultiTypeAdapter adapter) {
        // The binder's click callback passes the tapped item, its 0-based adapter position and an
        // availability flag on to onAnchorItemClick.
        adapter.register(SocialAnchorInfo.class, new SocialLiveAnchorCameraInfoItemBinder(attachedActivity, this::onAnchorItemClick));
    }

    /**
     * Converts the 0-based position into a seat number by adding one, so tapping the third tile
     * (position 2) gives seat 3. A playing seat opens the gift panel when available and otherwise
     * the info dialog; a seat that is not playing posts a link request for that seat.
     */
    private Unit onAnchorItemClick(SocialAnchorInfo anchor, int position, boolean available) {
        Logger.d("点击视频区域了。isPlaying:" + anchor.isPlaying + " ,isGiftPanel:" + available);
        if (anchor.isPlaying) {
            if (available) {
                EventBus.getDefault().post(new ShowGiftPanelEvent(position + 1));
            } else {
                showAnchorInfo(anchor, position + 1, true, false);
            }
        } else {
            // 点击未在播放的位置申请连麦
            EventBus.getDefault().post(new SocialLiveCameraIWantLinkEvent(position + 1));
        }
        // The callback has a Kotlin function type returning Unit, and null is returned in place of
        // the Unit instance.
        return null;
    }

    /**
     * Records the analytics event and then asks the presenter to clearSeats; it is wired to the
     * follow button in initListener.
     */
    public void onFollowClick() {
        OperationHelper.build().onEvent("ClickFollowButtonOfBroadcastRoom");
        presenter.clearSeats();
    }

    /**
     * 显示主播信息弹窗
     */
    protected void showAnchorInfo(final SocialAnchorInfo mAnchorItem, final int position, final boolean isShowContribute, final boolean isAudioState) {
        // The local isHost tells whether the tapped user is the current seat anchor, while
        // this.isHost tells whether the viewer is the host; both are passed to the dialog for
        // different purposes.
        String mAnchorMID = presenter.getSeatAnchor().mid;
        String mMid = mAnchorItem.mid;
        boolean isHost = mAnchorMID.equals(mMid);
        // The @ option is offered when the tapped user is known to LiveAnchorManager as an anchor
        // or is the seat anchor itself.
        boolean showAt = LiveAnchorManager.getInstance().isAnchor(mAnchorItem.mid) || mAnchorItem.mid.equals(mAnchorMID);
        boolean showPrivateMsg = UserInfoConfig.getInstance().isControl;
        String role = UserInfoConfig.getInstance().type + "";

        // This stays false unless the viewer is the host and the tapped mid matches a uid in the
        // admin list; the linear scan stops at the first match.
        boolean isControl = false;
        Logger.d("展示信息：主持人Id:" + mAnchorMID + ",mid:" + mMid);
        if (this.isHost) { //主播
            for (ControlAdmin controlAdmin : LiveAnchorManager.getInstance().adminList) {
                if (controlAdmin.uid.equals(mAnchorItem.mid)) {
                    isControl = true;
                    break;
                }
            }
        }

        // Each dialog listener forwards to one private method below, with the tapped item and seat
        // number captured from this call.
        liveInfoDialog = new LiveUserInfoDialog.Builder(mAnchorMID, mAnchorItem.mid, rid)
                .setShowContribute(isShowContribute)
                .setAudioState(true, this.isHost, isAudioState, isControl)
                .setShowPrivateMsg(showPrivateMsg)
                .setRole(role)
                .setUserTypeAndFlowers("2", isHost)
                .setShowAt(showAt)
                .setSelf(UserInfoConfig.getInstance().id.equals(mAnchorItem.mid))
                .setFollowListener(isFollow -> {
                    this.onFollowToggle(isHost, isFollow);
                })
                .setAtListener(() -> {
                    this.postChatToEvent(mAnchorItem);
                })
                .setPrivateMsgListener(() -> {
                    this.postStartChatEvent(mAnchorItem);
                })
                .setBanListener(state -> {
                    this.handleAnchorMic(mAnchorItem, position, state);
                })
                .setReportListener(() -> {
                    this.refreshCrown();
                })
                .setInviteListener(() -> {
                    this.transferHost(mAnchorItem);
                })
                .setAdminOnListener(() -> {
                    this.setControlAdmin(mAnchorItem);
                })
                .setAdminOffListener(() -> {
                    this.unsetControlAdmin(mAnchorItem);
                })
                .setHomeListener(() -> {
                    this.openAnchorProfile(mAnchorItem);
                })
                .createDialog(attachedActivity);
        liveInfoDialog.show();
    }

    /**
     * Following the seat anchor hides the follow button for non-hosts through
     * setSeatsVisible(true) and sends the FOLLOW socket event; unfollowing shows it again. The
     * analytics event is recorded for any follow, anchor or not.
     */
    private void onFollowToggle(boolean isHost, boolean isFollow) {
        if (isFollow) {
            if (isHost) {
                setSeatsVisible(true);
                LiveWebSocketManager.getInstance().sendEvent(SocketEventType.FOLLOW);
            }
            OperationHelper.build().onEvent("ClickFollowButtonOfBroadcasterInformation");
        } else {
            if (isHost) {
                setSeatsVisible(false);
            }
        }
    }

    private static void postChatToEvent(SocialAnchorInfo mAnchorItem) {
        ChatToEvent event = new ChatToEvent(mAnchorItem.nickname, mAnchorItem.mid);
        EventBus.getDefault().post(event);
    }

    private static void postStartChatEvent(SocialAnchorInfo mAnchorItem) {
        StartChatIM chatIM = new StartChatIM(mAnchorItem.nickname, mAnchorItem.mid, mAnchorItem.headPic);
        EventBus.getDefault().post(chatIM);
    }

    /**
     * The closed flag is not used; onSeatSelected looks up the seat occupancy again from the
     * presenter.
     */
    private void handleAnchorMic(SocialAnchorInfo mAnchorItem, int position, boolean isClosed) {
        onSeatSelected(mAnchorItem.mid, position);
    }

    /**
     * Wired to the dialog's report listener: it opens the room report page for this rid with the
     * common room report type.
     */
    private void refreshCrown() {
        Navigator.openReport(attachedActivity, Constants.COMMON_REPORT_TYPE_ROOM, rid, 0);
    }

    /**
     * The presenter must also implement CrownContract.CrownView, or this cast throws
     * ClassCastException.
     */
    private void transferHost(SocialAnchorInfo mAnchorItem) {
        ((CrownContract.CrownView) presenter).showCrownName(mAnchorItem.mid);
    }

    /**
     * Both admin methods build the same ControlAdmin from the tapped user, with 0 as the third
     * argument, and only post it; applying the change is left to whichever subscriber handles the
     * event.
     */
    private static void setControlAdmin(SocialAnchorInfo mAnchorItem) {
        ControlAdmin controlAdmin = new ControlAdmin(mAnchorItem.mid, mAnchorItem.nickname, 0, mAnchorItem.headPic);
        EventBus.getDefault().post(new SocialSetControlEvent(controlAdmin));
    }

    private static void unsetControlAdmin(SocialAnchorInfo mAnchorItem) {
        ControlAdmin controlAdmin = new ControlAdmin(mAnchorItem.mid, mAnchorItem.nickname, 0, mAnchorItem.headPic);
        EventBus.getDefault().post(new SocialUnSetControlEvent(controlAdmin));
    }

    private void openAnchorProfile(SocialAnchorInfo mAnchorItem) {
        OVOOtherActivity.start(attachedActivity, mAnchorItem.mid);
    }

    @Override
    public void onSeatSelected(String mid, int position) {
        // The position here is a 1-based seat number, so one is subtracted to get back to the list
        // index; seat 3 checks index 2. An occupied seat gets the close-mic label and an empty one
        // the open-mic label.
        boolean isClosed = presenter.isSeatOccupied(mid, position - 1);
        ActionSheetDialog dialog = new ActionSheetDialog(attachedActivity)
                .build()
                .setCancelable(true);
        dialog.setCanceledOnTouchOutside(true)
                .addSheetItem(getString(isClosed ? R.string.close_mic : R.string.open_mic), ActionSheetDialog.SheetItemColor.BLACK, which -> setMicEnabled(mid, position, isClosed, which))
                .addSheetItem(getString(R.string.ti_anchor), ActionSheetDialog.SheetItemColor.BLACK, which -> onTiAnchorSelected(mid, position, which))
                .show();
    }

    /**
     * The selected row index is not used; the presenter receives the occupancy flag that was read
     * when the sheet was built.
     */
    private void setMicEnabled(String mid, int position, boolean isClosed, int which) {
        presenter.updateSeatUser(mid, position, isClosed);
    }

    private void onTiAnchorSelected(String mid, int position, int which) {
        showTiAnchorDialog(mid, position);
    }

    /**
     * Shows the bottom popup with its ban text set from !isMuted; only a tap on the banned item
     * leads on, to the confirmation in showBanDialog.
     */
    @Override
    public void onSeatMuteChanged(String mid, boolean isMuted) {
        if (banDialog == null) {
            banDialog = new LiveManagePopup(attachedActivity);
        }

        banDialog.setTitleAndDividerVisible(false);
        banDialog.setItemClickListener((v) -> onBanDialogClick(mid, isMuted, v));
        banDialog.setBanText(!isMuted);
        // The popup is anchored at the bottom of the activity's content view, so it covers the
        // full screen width regardless of which view opened it.
        banDialog.showAtLocation(attachedActivity.getWindow().getDecorView().<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void onBanDialogClick(String mid, boolean isMuted, View v) {
        if (v.getId() == R.id.dialog_tv_banned) {
            showBanDialog(mid, isMuted);
        }
    }

    @Override
    public void onSeatStateChanged(String mid, boolean released) {
        if (actionDialog == null) {
            actionDialog = new LiveManagePopup(attachedActivity);
        }

        actionDialog.setItemClickListener((v) -> onActionSheetClick(mid, released, v));
        actionDialog.setBanText(!released);
        actionDialog.showAtLocation(attachedActivity.getWindow().getDecorView().<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * A tap on the ti item asks for confirmation and then removes the seat user, a tap on the
     * banned item opens the ban confirmation, and any other item does nothing.
     */
    private void onActionSheetClick(String mid, boolean released, View v) {
        int id = v.getId();
        if (id != R.id.dialog_tv_ti) {
            if (id == R.id.dialog_tv_banned) {
                showBanDialog(mid, released);
            }
        } else {
            onCrownMessage(mid);

        }
    }

    private void onCrownMessage(String mid) {
        new CommonDialog.Builder(attachedActivity)
                .setMessage(R.string.confirm_ti).setNegativeText(R.string.cancel).setPositiveText(R.string.confirm)
                .setPositiveListener(v -> onTiConfirmed(mid, v))
                .create().show();
    }

    private void onTiConfirmed(String mid, View v) {
        presenter.removeSeatUser(mid);
    }

    private void showBanDialog(String mid, boolean ban) {
        // With ban false the message is the unban text. With ban true, banTime divided by 3600 is
        // formatted into the ban text, so a banTime of 7200 shows 2.
        String message = !ban ? AndroidUtils.getString(R.string.unban_user) : AndroidUtils.getFormattedString(R.string.ban_user, AppConfig.getInstance().banTime / 3600);
        new CommonDialog.Builder(attachedActivity)
                .setMessage(message).setNegativeText(R.string.cancel).setPositiveText(R.string.confirm)
                .setPositiveListener(v -> onBanConfirmed(ban, mid, v))
                .create().show();
    }

    /**
     * The dialog only calls this after the positive button is pressed. True goes to onSeatInvite
     * and false to onSeatAccepted, each with the same mid.
     */
    private void onBanConfirmed(boolean ban, String mid, View v) {
        if (ban) {
            presenter.onSeatInvite(mid);
        } else {
            presenter.onSeatAccepted(mid);
        }
    }

    /**
     * The seat number is formatted into the hint; a confirm calls presenter.showSeatUser, and keep
     * just closes the dialog.
     */
    private void showTiAnchorDialog(String mid, int position) {
        new CommonDialog.Builder(attachedActivity)
                .setMessage(AndroidUtils.getFormattedString(R.string.ti_anchor_hint, position))
                .setNegativeText(AndroidUtils.getString(R.string.keep)).setPositiveText(AndroidUtils.getString(R.string.ti_anchor))
                .setPositiveListener(v -> {
                    onTiAnchorConfirmed(mid, position, v);
                })
                .create().show();
    }

    private void onTiAnchorConfirmed(String mid, int position, View v) {
        presenter.showSeatUser(mid, position);
    }

    /**
     * Opens the info dialog for the current seat anchor with position -1 and the contribution
     * section hidden; it is reached by tapping the host nickname.
     */
    protected void showCurrentAnchor() {
        SocialAnchorInfo mAnchorInfo = presenter.getSeatAnchor();
        showAnchorInfo(mAnchorInfo, -1, false, false);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The base setup runs first; the presenter was already set in initPresenter, so start()
        // can call back into the views found in initViews.
        super.initData(bundle);
        presenter.start();
    }

    @Override
    protected void initListener() {
        // A nickname tap opens the current anchor's info dialog, a tap on the host area opens the
        // gift panel, and the follow button runs onFollowClick.
        hostNicknameView.setOnClickListener(v -> onRefreshClick(v));
        hostLayout.setOnClickListener(v -> onHostLayoutClick(v));
        followHostButton.setOnClickListener(v -> onFollowButtonClick(v));
    }

    private void onRefreshClick(View v) {
        showCurrentAnchor();
    }

    private void onHostLayoutClick(View v) {
        showGiftPanel();
    }

    private void onFollowButtonClick(View v) {
        onFollowClick();
    }

    /**
     * Seat number 0 targets the host area; when the presenter reports the seats as locked, nothing
     * is posted.
     */
    protected void showGiftPanel() {
        if (!presenter.isSeatLocked()) {
            EventBus.getDefault().post(new ShowGiftPanelEvent(0));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_user_camera_info;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setPresenter(SocialSeatContract.SocialSeatView view) {
        this.presenter = view;
    }

    @Override
    public void loadSeats() {
        // Replaces the adapter's whole list with the presenter's current seats and redraws every
        // tile.
        adapter.setItems(presenter.getSeatAnchors());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void refreshSeats() {
        // 设置主播昵称
        hostNicknameView.setText(presenter.getSeatAnchor().nickname);
    }

    @Override
    public void setSeatsVisible(boolean openSocialSeat) {
        if (!isHost) { // 非主播时控制关注按钮显示隐藏
            // For example, true (after following the seat anchor) hides the button and false shows
            // it.
            followHostButton.setVisibility(openSocialSeat ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSeatsClosed() {
        AndroidUtils.showToastRes(R.string.live_conn_success_1);
    }

    /**
     * Does nothing before the first info dialog exists or while it is hidden; otherwise it passes
     * the admin flag to the open dialog.
     */
    @Override
    public void setSeatsLoading(boolean admin) {
        if (null != liveInfoDialog) {
            if (liveInfoDialog.isShowing()) {
                liveInfoDialog.setAdmin(admin);
            }
        }
    }
}
