package com.lormedex.feizao.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.LoginSocialActivity;
import com.lormedex.feizao.activities.PhoneBindActivity;
import com.lormedex.feizao.activities.ReportActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.live.activities.LiveConversationAboutActivity;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;
import com.lormedex.feizao.live.model.SocialInfoModel;
import com.lormedex.feizao.live.model.WatchedRoomList;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.EnterRoomBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.bean.RongModel;

import io.reactivex.Observable;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局导航器
 */

public class Navigator {

    /**
     * Invoked on the social room path just before navigation to the room is requested.
     */
    public interface StartCallback {
        void onStart();
    }

    /**
     * volatile so the double-checked lock in getInstance never publishes a partly built instance
     * to another thread.
     */
    private static volatile Navigator instance;

    private Navigator() {
        // Lets ARouter fill any injected fields of the singleton when it is created.
        ARouter.getInstance().inject(this);
    }

    public static Navigator getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (Navigator.class) {
                if (instance == null) {
                    instance = new Navigator();
                }
            }
        }
        return instance;
    }

    public static void enterCurrentRoom(Activity activity) {
        // The main screen is started first, then the pending room if one is stored in
        // UserInfoConfig.
        CalMainActivity.start(activity);
        EnterRoomBean bean = UserInfoConfig.getInstance().enterRoom;
        if (bean != null) {
            // Raises the shared isReportNewEvent flag before either kind of room is opened.
            UserInfoConfig.isReportNewEvent = true;
            // Social rooms go through the social room chain with its defaults; others open as live
            // rooms with rid and headPic in the parameter map, which also clears the watched room
            // history.
            if (Utils.isSocialLive(bean.rid)) {
                Navigator.openSocialRoomDefault(activity, bean.rid);
            } else {
                Map<String, String> extra = new HashMap<>();
                extra.put("rid", bean.rid);
                extra.put("headPic", bean.headPic);
                Navigator.openLiveRoom(activity, extra);
            }
            // 打点上报推荐主播跳转进入房间
            OperationHelper.build().onEvent("AnchorRecommendAmount", bean.rid, bean.mid);
        }
        // The caller is finished whether or not a pending room existed.
        activity.finish();
    }

    public static void startActivityWithExtra(Context context, Class<? extends Activity> destination,
                                              boolean finish, String extraName, Serializable extraData) {
        Intent intent = new Intent(context, destination);
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extraName != null) {
            intent.putExtra(extraName, extraData);
        }
        context.startActivity(intent);
        // finish set to true requires an Activity context, otherwise this cast throws
        // ClassCastException.
        if (finish) {
            ((Activity) context).finish();
        }
    }

    /**
     * 使用ActivityForResult跳转（有参数传递）
     * @param activity
     * @param destination
     * @param requestCode
     * @param extra
     * @param name
     */
    public static void startActivityForResultWithExtra(Activity activity, Class<? extends Activity> destination,
                                                       int requestCode, String extra, Serializable name) {
        // extra is used as the extra key and name as its value; nothing is attached when extra is
        // null, which openLoginForResult relies on.
        Intent intent = new Intent(activity, destination);
        if (extra != null) {
            intent.putExtra(extra, name);
        }
        activity.startActivityForResult(intent, requestCode);
    }



    public static void openImageBrowser(Context context, int initShowPostion, List<String> photos) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("init_show_position", initShowPostion);
        // photos must be a Serializable List such as ArrayList, or the cast throws
        // ClassCastException.
        extras.putSerializable("image_url", (Serializable) photos);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openCameraStream(Activity activity, String rid, boolean front, int clarity) {
        Bundle bundle = new Bundle();
        Map<String, String> map = new HashMap<>();
        // The room id travels inside a map, the same anchor_rid shape the live room screens
        // receive.
        map.put("rid", rid);
        ARouter.getInstance().build("/live/LiveCameraStreamActivity")
                .withSerializable("anchor_rid", (Serializable) map)
                .withBoolean("camera_dir", front)
                .withInt("clarity_type", clarity)
                .navigation();
        // The calling activity is finished right after navigation is requested.
        activity.finish();
    }

    public static void openOvoRoom(Context context, String targetUid, int openType) {
        // Only an Activity can receive a result, so openType is passed only on that path; other
        // contexts start the screen without it.
        if (context instanceof Activity) {
            OVOOtherActivity.startForResult((Activity) context, targetUid, openType);
        } else {
            OVOOtherActivity.start(context, targetUid);
        }
    }

    public static void openReport(final Activity context, String rid, String nick, int requestCode) {
        // Nick and rid go in under ReportActivity's own extra keys; the result returns to context
        // under requestCode.
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(ReportActivity.EXTRA_NICK, nick);
        intent.putExtra(ReportActivity.EXTRA_RID, rid);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithBundle(Activity activity, Class<?> destination, Bundle bundle, int request){
        Intent intent = new Intent(activity, destination);
        // bundle is copied into the Intent extras as a whole.
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, request);
    }

    public static void openLiveRoom(Context context, Map<String, ?> map) {
        // The default live room entry clears the watched room history.
        openLiveRoomWithClear(context, map, true);
    }

    public static void openLiveRoomWithClear(Context context, Map<String, ?> map, boolean clearHistory) {
        // Clearing happens before navigation, so with clearHistory true the new room starts a
        // fresh history.
        if (clearHistory) {
            WatchedRoomList.INSTANCE.clear();
        }
        // NEW_TASK and CLEAR_TOP are both added, so an existing player activity in the task is
        // brought forward with the screens above it removed.
        ARouter.getInstance().build("/live/LiveMediaPlayerActivity")
                .withSerializable("anchor_rid", (Serializable) map)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    public static  void openLiveRoomByRid(Context context, String rid) {
        // Unlike openLiveRoom, this path leaves the watched room history untouched.
        Map<String, String> map = new HashMap<>();
        map.put("rid", rid);
        ARouter.getInstance().build("/live/LiveMediaPlayerActivity")
                .withSerializable("anchor_rid", (Serializable) map)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    public static void openConversation(Context context, Conversation.ConversationType mConversationType,
                                        String mTargetId, String title){
        // A null context, an empty target id or a null type is rejected with
        // IllegalArgumentException before any Intent is built.
        if (context == null || TextUtils.isEmpty(mTargetId) || mConversationType == null){
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.name().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).appendQueryParameter("title", title).build();

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        context.startActivity(intent);
    }

    public static void openSocialRoomDefault(Context context, String rid) {
        // Defaults: no previous room, exitType -1 and type 0, which records no tab event.
        openSocialRoom(context, rid, null, -1);
    }

    public static void openSocialRoomWithType(Context context, int type, String rid) {
        // type picks the tab event: 1 many-people, 2 recommendation, 3 follow.
        openSocialRoomWithCallbackType(context, rid, null, -1, type);
    }

    public static void openSocialRoom(Context context, String rid, String lastRid, int exitType) {
        // type 0 means no analytics event is sent.
        openSocialRoomWithCallbackType(context, rid, lastRid, exitType, 0);
    }

    public static void openSocialRoomWithCallbackType(final Context context, final String rid, final String lastRid, final int exitType, final int type) {
        openSocialRoomWithCallback(context, rid, lastRid, exitType, type, null);
    }

    public static void openSocialRoomWithCallback(final Context context, final String rid, final String lastRid,
                                                  final int exitType, final int type, final StartCallback callback) {
        // With no scheduler the callable runs synchronously on the calling thread during
        // subscribe, so onSuccess also runs there.
        Observable.fromCallable(() -> createDefaultSocialInfo())
                .subscribe(new ApiObserver<SocialInfoModel>() {

                    @Override
                    public void onSuccess(SocialInfoModel data) {
                        // This social type is both the event branch key, 1 for video and anything
                        // else for audio, and the value passed on to the room.
                        int socialType = data.getSocialType();
                        if (2 == type) {
                            if (socialType == 1) {
                                OperationHelper.build().onEvent("EnterVideoBroadcastRoomOfRecommendationTab");
                            } else {
                                OperationHelper.build().onEvent("EnterAudioBroadcastRoomOfRecommendationTab");
                            }
                        } else if (3 == type) {
                            if (socialType == 1) {
                                OperationHelper.build().onEvent("EnterVideoBroadcastRoomOfFollowTab");
                            } else {
                                OperationHelper.build().onEvent("EnterAudioBroadcastRoomOfFollowTab");
                            }
                        } else if (1 == type) {
                            if (socialType == 1) {
                                OperationHelper.build().onEvent("EnterVideoBroadcastRoomOfManyPeopleTab");
                            } else {
                                OperationHelper.build().onEvent("EnterAudioBroadcastRoomOfManyPeopleTab");
                            }
                        }

                        // The callback runs before navigation is requested, not after the room has
                        // opened.
                        if (callback != null) {
                            callback.onStart();
                        }

                        openSocialRoomWithPopup(context, rid, socialType, lastRid, exitType);
                    }
                });
    }

    /**
     * Builds the model locally with social type 2; no network call is made.
     */
    private static SocialInfoModel createDefaultSocialInfo() throws Exception {
        SocialInfoModel model = new SocialInfoModel();
        model.setSocialType(2);
        return model;
    }

    public static void openSocialRoomWithLive(Context context, String rid, int socialType) {
        // Opens a room with a known socialType, skipping the analytics step.
        openSocialRoomWithPopup(context, rid, socialType, null, -1);
    }

    public static void openSocialRoomWithPopup(final Context context, final String rid, int socialType, final String lastRid, final int exitType) {
        // Navigation happens only when FloatWindowManager calls back, so it decides whether and
        // when the room is entered.
        FloatWindowManager.getInstance().enterRoom(rid, view -> {
            navigateSocialRoom(rid, lastRid, socialType, view);
        });
    }

    private static void navigateSocialRoom(String rid, String lastRid, int socialType, View view) {
        // Passes rid, previous rid and social type as extras; the view from the callback is not
        // forwarded.
        ARouter.getInstance().build("/social/SocialRoomActivity")
                .withString("EXTRA_RID", rid)
                .withString("EXTRA_LAST_RID", lastRid)
                .withInt("EXTRA_SOCIAL_TYPE", socialType)
                .navigation();
    }

    public static void openSocialRoomWithUser(String rid, String userId) {
        // Same float window step as openSocialRoomWithPopup, carrying a user id instead of a
        // previous room.
        FloatWindowManager.getInstance().enterRoom(rid, view -> {
            navigateSocialRoomWithUser(rid, userId, view);
        });
    }

    private static void navigateSocialRoomWithUser(String rid, String userId, View view) {
        // Social type is fixed at 2 and previous rid at null; EXTRA_WITH_USER_ID is the only extra
        // added over navigateSocialRoom.
        ARouter.getInstance().build("/social/SocialRoomActivity")
                .withString("EXTRA_RID", rid)
                .withString("EXTRA_LAST_RID", null)
                .withInt("EXTRA_SOCIAL_TYPE", 2)
                .withString("EXTRA_WITH_USER_ID", userId)
                .navigation();
    }

    public static void openConversationForResult(Fragment fragment, Conversation.ConversationType type,  int request,String mTargetId, String title){
        // Same validation and URI as openConversation, but the result goes to the fragment, which
        // must be attached so getActivity is non-null.
        if (fragment == null || TextUtils.isEmpty(mTargetId) || type == null){
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + fragment.getActivity().getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(type.name().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).appendQueryParameter("title", title).build();

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        fragment.startActivityForResult(intent, request);
    }

    public static void openLogin(Context context, boolean reportFlag) {
        // Theme type 8 selects the social login screen; both paths pass reportFlag and clear the
        // current task so login becomes the task's root.
        if (ThemeConfig.getInstance().themeType == 8) {
            Intent intent = new Intent(context, LoginSocialActivity.class);
            intent.putExtra("reportFlag", reportFlag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("reportFlag", reportFlag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static void openLoginForResult(Activity activity, int request) {
        // Same theme choice as openLogin, but inside the caller's task and without reportFlag or
        // flags.
        if (ThemeConfig.getInstance().themeType == 8) {
            Navigator.startActivityForResultWithExtra(activity, LoginSocialActivity.class, request, null, null);
        } else {
            Navigator.startActivityForResultWithExtra(activity, LoginActivity.class, request, null, null);
        }
    }

    public static void openLocationSettings(Activity activity, int requestCode) {
        // Opens the system location settings; the result returns under requestCode.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 以startActivityForResult的方式开启 绑定界面
     *
     * @param activity
     * @param requstCode
     * @param isSkip
     */
    public static void openPhoneBind(Activity activity, int requstCode, boolean isSkip) {
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        // The result comes back to activity under requstCode, with isSkip passed as is_skip.
        intent.putExtra("is_skip", isSkip);
        activity.startActivityForResult(intent, requstCode);
    }

    /**
     * 推流私密房间
     */
    public static void openPrivateRoomForResult(Activity activity, String roomId, int requestCode) {
        // The map starts with rid and a literal "true" flag; openPrivateCameraStream then puts
        // Constants.COMMON_TRUE under the same key.
        Map<String, String> map = new HashMap<>();
        map.put("rid", roomId);
        map.put("anchor_private", "true");
        Navigator.getInstance().openPrivateCameraStream(activity, map, requestCode);
    }

    /**
     * 进入私密房
     *
     * @param context
     * @param map
     */
    public void openPrivateLiveRoom(Context context, Map<String, String> map) {
        // The room is marked private through the route service before the player opens; map is
        // changed in place, so the caller must pass a mutable map.
        ARouter.getInstance().navigation(LiveRouteService.class).markPrivateRoom();

        map.put("anchor_private", Constants.COMMON_TRUE);
        ARouter.getInstance().build("/live/LiveMediaPlayerActivity")
                .withSerializable("anchor_rid", (Serializable) map)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }

    public void openPrivateCameraStream(Activity activity, Map<String, String> map, int requestCode) {
        // Same private marking and map change as openPrivateLiveRoom; camera direction is fixed to
        // true, and navigation(activity, requestCode) returns the result to activity.
        ARouter.getInstance().navigation(LiveRouteService.class).markPrivateRoom();

        map.put("anchor_private", Constants.COMMON_TRUE);

        ARouter.getInstance().build("/live/LiveCameraStreamActivity")
                .withSerializable("anchor_rid", (Serializable) map)
                .withBoolean("camera_dir", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(activity, requestCode);
    }

    public static void openPrivateConversation(Context context,
                                               String userName,
                                               String nick,
                                               String head) {
        // userName serves both as the conversation target id and as the user's uid, with nick and
        // head repeated on both objects.
        Conversation conversation = new Conversation();
        conversation.setTargetId(userName);
        conversation.setConversationTitle(nick);
        conversation.setPortraitUrl(head);
        conversation.setConversationType(Conversation.ConversationType.PRIVATE);

        IMUserInfo userInfo = new IMUserInfo();
        userInfo.uid = userName;
        userInfo.headPic = head;
        userInfo.nickname = nick;
        RongConversationActivity.start(context, new RongModel(conversation, userInfo));
    }

    /**
     * 跳转到对话页面
     *
     * @param context
     */
    public static void openConversationDefault(Context context) {
        // With all nulls no RongModel is built, so the conversation screen opens with neither a
        // conversation nor a moderator.
        openModeratorConversation(context, null, null, null, null);
    }

    /**
     * 跳转到对话页面，指定主播
     *
     * @param context
     */
    public static void openConversationWithModerator(Context context, LiveRoomModeratorBean moderatorBean) {
        // Only the moderator is passed; no RongModel is built because userName is null.
        openModeratorConversation(context, null, null, null, moderatorBean);
    }

    public static void openConversationWithInfo(Context context,
                                                String userName,
                                                String nick,
                                                String head) {
        // Builds a private conversation for the given user, with no moderator.
        openModeratorConversation(context, userName, nick, head, null);
    }

    private static void openModeratorConversation(Context context,
                                                  String userName,
                                                  String nick,
                                                  String head,
                                                  LiveRoomModeratorBean moderatorBean) {
        // rongModel stays null unless userName is given; nick and head are ignored without it.
        RongModel rongModel = null;
        if (userName != null) {
            Conversation conversation = new Conversation();
            conversation.setTargetId(userName);
            conversation.setConversationTitle(nick);
            conversation.setPortraitUrl(head);
            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
            IMUserInfo userInfo = new IMUserInfo();
            userInfo.uid = userName;
            userInfo.headPic = head;
            userInfo.nickname = nick;
            rongModel = new RongModel(conversation, userInfo);
        }
        LiveConversationAboutActivity.start(context, rongModel, moderatorBean);
    }
}
