/*
 * Turns taps in a live room's chat into actions. A user tap opens a profile dialog whose buttons
 * post EventBus events, send a socket follow event, or open a one-to-one screen, a report page or
 * a private chat; a URL tap opens a half-height web dialog. The listener returned by getListener
 * is the entry point: dispatchAction works out the target's role code, and showActionDialog builds
 * the dialog from it and from room state in LiveCommonInfoBean, LiveAnchorManager and
 * UserInfoConfig. The activity is held weakly, and the last dialog built is kept so
 * updateDialogState can change it later.
 */
package com.lormedex.social.action;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.listener.OnChatUserClickListener;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveUserInfoDialog;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.event.ChatToEvent;
import com.lormedex.feizao.live.model.event.ShowSocialManageAnchorEvent;
import com.lormedex.feizao.live.model.event.SocialFollowHostEvent;
import com.lormedex.feizao.live.model.event.SocialInviteEvent;
import com.lormedex.feizao.live.model.event.SocialSetControlEvent;
import com.lormedex.feizao.live.model.event.SocialUnSetControlEvent;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.feizao.websocket.SocketEventType;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.api.MessageApi;
import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.network.BaseObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

public class SocialActionHelper {
    private WeakReference<Activity> activityRef;
    private FragmentManager fragmentManager;
    /**
     * Last profile dialog built; it is replaced on each showActionDialog call and read by
     * updateDialogState.
     */
    private LiveUserInfoDialog actionDialog;
    /**
     * Last half-height web dialog; it is kept so showHalfWebView can refuse to open a second one
     * while this one is showing.
     */
    private LiveHalfWebViewDialog halfWebViewDialog;
    /**
     * User ids that dispatchAction treats as room admins (role code "3"); the list starts empty.
     */
    private List<String> adminIds = new ArrayList<>();
    public SocialActionHelper(Activity activity,FragmentManager fragmentManager) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentManager = fragmentManager;
    }



    /**
     * Stores the fragment's current activity, so the fragment must be attached when this runs;
     * otherwise the reference holds null and showActionDialog returns without showing anything.
     */
    public SocialActionHelper(Fragment fragment, FragmentManager fragmentManager) {
        this.activityRef = new WeakReference<>(fragment.getActivity());
        this.fragmentManager = fragmentManager;
    }

    /**
     * User taps go through dispatchAction, name taps do nothing, one-to-one taps open
     * OVOOtherActivity for the given anchor, and URL taps open the half-height web dialog with
     * dialog type 4.
     */
    private OnChatUserClickListener listener = new OnChatUserClickListener() {
        @Override
        public void onUserClick(String nick, String uid, String msgId, String type) {
            dispatchAction(nick, uid, msgId, type);
        }

        @Override
        public  void onNameClick(String nick) {

        }

        @Override
        public void onOneVsOneClick(String anchorId) {
            OVOOtherActivity.start((Context) activityRef.get(), anchorId);
        }

        @Override
        public void onUrlClick(String url) {
            showHalfWebView(url, 4);
        }
    };

    public OnChatUserClickListener getListener() {
        return listener;
    }


    /**
     * 根据文字类型处理 弹出对话框
     */
    public void dispatchAction(String nick, String uid, String rid, String type) {
        // Any exception, for example a null uid reaching equals, is printed and swallowed, so a
        // bad chat entry does not crash the room.
        try {
            // 1：普通用户  2主播 ,3：房间管理员
            String actionType = "";
            if (uid.equals(LiveCommonInfoBean.getLiveCommonInfoBean().getAnchorId())) {// 主播
                actionType = "2";
            } else if (adminIds.contains(uid)) {// 房间管理员
                actionType = "3";
            } else {
                // 普通用户
                actionType = "1";
            }

            // Example: a viewer with role "1" whose tap carries type "7" reaches the dialog as
            // "7"; any other type, including an empty one, keeps the computed role.
            if (!TextUtils.isEmpty(type) && (type.equals("6") || type.equals("7"))) {// 类型为 6 或 7 时直接使用传入的类型
                actionType = type;
            }
            // Names may carry HTML markup, which Html.fromHtml(...).toString() strips to plain
            // text; an empty name is passed on as null.
            if (TextUtils.isEmpty(nick)) {
                showActionDialog(null, actionType, uid, rid);
            } else {
                showActionDialog(Html.fromHtml(nick).toString(), actionType, uid, rid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新弹窗的状态
     */
    public void updateDialogState(boolean isAdmin) {
        // Takes effect only while the dialog is on screen; a dismissed dialog, or one that was
        // never built, is left alone.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.setAdmin(isAdmin);
        }
    }


    private void showActionDialog(final String nick, final String actionType, final String uid, final String rid) {
        // Nothing is shown once the activity has been collected, or when Utils.isFastDoubleClick
        // reports a repeated tap.
        if (activityRef.get() == null) return;
        if (Utils.isFastDoubleClick()) return;

        final boolean isMySelf = uid.equals(UserInfoConfig.getInstance().id);
        final String anchorId = LiveCommonInfoBean.getLiveCommonInfoBean().getAnchorId();
        String roomId = LiveCommonInfoBean.getLiveCommonInfoBean().getRid();

        // The target counts as a host if LiveAnchorManager lists it as an anchor or if it is the
        // room's anchor. userType becomes "2" only in the first case; otherwise it keeps the role
        // code from dispatchAction.
        final boolean isTargetHost = LiveAnchorManager.getInstance().isAnchor(uid) || uid.equals(anchorId);
        String userType = LiveAnchorManager.getInstance().isAnchor(uid) ? "2" : actionType;
        // 被操作人是否是主播
        final boolean isAnchor = uid.equals(anchorId);

        // 自己是否是主播
        final boolean ifMeIsAnchor = LiveAnchorManager.getInstance().isAnchor(UserInfoConfig.getInstance().id) || UserInfoConfig.getInstance().id.equals(anchorId);
        // Example: a type of 2 with no anchor status becomes "1", while a type of 2 for the room
        // anchor stays "2".
        String myType = "" + UserInfoConfig.getInstance().type;
        // 当是管理员并不是主播的时候 需要显示观众身份
        if ("2".equals(myType) && !ifMeIsAnchor) {
            myType = "1";
        }
        // 被操作人是否是管理员
        boolean isAdmin = false;

        // Reports against any host target are filed as room reports, and all other reports as user
        // reports.
        String reportType = isTargetHost ? Constants.COMMON_REPORT_TYPE_ROOM : Constants.COMMON_REPORT_TYPE_USER;
        // Admin status comes from LiveAnchorManager.adminList, scanned until the first matching
        // uid; this list is separate from the helper's own adminIds.
        for (ControlAdmin controlAdmin : LiveAnchorManager.getInstance().adminList) {
            if (controlAdmin.uid.equals(uid)) {
                isAdmin = true;
                break;
            }
        }
        // Both flags are captured once, when the dialog is built, so the dialog does not follow
        // later changes to them.
        boolean isLinking = LiveAnchorManager.isAudioMode;
        boolean isControl = UserInfoConfig.getInstance().isControl;



        // Each listener captures this call's uid, nick and rid. The result is stored in
        // actionDialog so updateDialogState can reach it.
        actionDialog = new LiveUserInfoDialog.Builder(anchorId, uid, roomId)
                .setSelf(isMySelf)
                .setShowContribute(LiveAnchorManager.getInstance().isAnchor(uid))
                .setAudioState(true,  UserInfoConfig.getInstance().id.equals(anchorId), isLinking,isAdmin)
                .setShowPrivateMsg(isControl)
                .setRole(myType)
                .setUserTypeAndFlowers(userType, isAnchor)
                .setShowAt(isTargetHost)
                .setNickname(nick)
                .setFollowListener(isFollow -> postFollowEvent(uid, anchorId, isFollow))
                .setAtListener(() -> chatTo(nick, uid))
                .setPrivateMsgListener(() -> openRoom(nick, uid, rid))
                .setBanListener(isBan -> postShowManageEvent(uid, isControl, isBan))
                .setInviteListener(() -> postInviteEvent(uid))
                .setAdminOnListener(() -> postSetControl(uid, nick))
                .setAdminOffListener(() -> postUnsetControl(uid, nick))
                .setReportListener(() -> openProfile(reportType, uid))
                .setHomeListener(() -> openOneVsOne(uid))
                .createDialog(activityRef.get());

        actionDialog.show();
    }


    /**
     * Acts only when the target is the room anchor. A follow also sends the FOLLOW socket event,
     * and both follow and unfollow post SocialFollowHostEvent; for any other user the toggle sends
     * nothing from here.
     */
    private static void postFollowEvent(String uid, String anchorId, boolean isFollow) {
        if (uid.equals(anchorId)) {
            if (isFollow) {
                LiveWebSocketManager.getInstance().sendEvent(SocketEventType.FOLLOW);
            }

            EventBus.getDefault().post(new SocialFollowHostEvent(isFollow));

        }
    }

    private void chatTo(String nick, String uid) {
        postChatEvent(nick, uid);
    }

    private void openRoom(String nick, String uid, String rid) {
        checkAndOpenRoom(nick, uid, rid);
    }

    private static void postShowManageEvent(String uid, boolean isControl, boolean isBan) {
        // The seat position is sent only when the user is on a seat; otherwise -1 is posted in its
        // place.
        int netPosition = LiveAnchorManager.getInstance().getPosition(uid);
        netPosition = LiveAnchorManager.getInstance().isOnSeat(uid) ? netPosition : -1;
        EventBus.getDefault().post(new ShowSocialManageAnchorEvent(uid, netPosition, isBan, isControl));
    }

    private static void postInviteEvent(String uid) {
        EventBus.getDefault().post(new SocialInviteEvent(uid));
    }

    /**
     * Set and unset both wrap uid and nick in a ControlAdmin with 0 and "" for the other fields,
     * and differ only in the event type they post.
     */
    private static void postSetControl(String uid, String nick) {
        ControlAdmin mChangeControlAdmin = new ControlAdmin(uid, nick, 0, "");
        EventBus.getDefault().post(new SocialSetControlEvent(mChangeControlAdmin));
    }

    private static void postUnsetControl(String uid, String nick) {
        ControlAdmin mChangeControlAdmin = new ControlAdmin(uid, nick, 0, "");
        EventBus.getDefault().post(new SocialUnSetControlEvent(mChangeControlAdmin));
    }

    private void openProfile(String type, String uid) {
        Navigator.openReport(activityRef.get(), type, uid, 0);
    }

    private void openOneVsOne(String uid) {
        OVOOtherActivity.start((Context) activityRef.get(), uid);
    }

    private void postChatEvent(String nick, String uid) {
        EventBus.getDefault().post(new ChatToEvent(nick, uid));
    }

    /**
     * 检测是否能访问 单聊
     */
    public void checkAndOpenRoom(final String nick, final String uid, final String roomId) {
        // Asks the server whether a private chat with uid is allowed. If it is, the conversation
        // opens with nick and roomId; if not, the server's message is shown as a toast. Only
        // onSuccess is overridden here.
        MessageApi.getInstance().checkChat(uid)
                .subscribe(new BaseObserver<ChatCheckResult>() {
                    @Override
                    public void onSuccess(ChatCheckResult value) {
                        if (value.success) {
                            Navigator.openConversationWithInfo((Context) activityRef.get(), uid, nick, roomId);
                        } else {
                            AndroidUtils.showToast(value.message);
                        }
                    }
                });



    }

    private void showHalfWebView(String url, int dialogType) {

        // Ignores the request while the previous web dialog is still showing, so repeated URL taps
        // do not stack dialogs.
        if (halfWebViewDialog != null && halfWebViewDialog.isShowing2()) {
            return;
        }
        // Each new dialog replaces the stored one and is shown under a fixed tag through the
        // fragment manager passed to the constructor.
        halfWebViewDialog = LiveHalfWebViewDialog.newInstance(url, true, dialogType);
        halfWebViewDialog.show(fragmentManager, "LiveActivityDialogFragment");

    }
}
