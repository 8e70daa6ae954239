/*
 * Shows the live-room bullet comments in two pairs of channels: one pair for ordinary comments and
 * one for broadcast-style ones, each pair fed by its own DanmakuController. Messages arrive
 * through MessageCenter under the names in messageEvents. onMessage pulls out the inner "data"
 * JSON, and dispatchBarrage routes it by its btype value. Taps on any channel read a JSONObject
 * from the tapped view's tag and go to handleBarrageClick. That method logs analytics and then
 * opens a user action, jumps to another room, or opens a URL. The room id and social type come
 * from the arguments written by newInstance; initViews must find the channels before initData
 * wires them into the controllers.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuController;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuData;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuMessage;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveConstants;
import com.lormedex.feizao.live.model.event.JumpLiveEvent;
import com.lormedex.feizao.live.model.event.SocialHandleControlSuccessEvent;
import com.lormedex.social.R;
import com.lormedex.social.action.SocialActionHelper;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 社交直播间-弹幕列表
 */
public class LiveBarrageListFragment extends BaseFragment implements MessageListener {

    /**
     * Broadcast channels; they receive only the btype values in the second case group of
     * dispatchBarrage.
     */
    BroadcastDanmakuChannel broadcastChannelA;
    BroadcastDanmakuChannel broadcastChannelB;
    protected DanmakuController broadcastController;

    /**
     * Ordinary channels; initData adds B to the controller before A.
     */
    DanmakuChannel danmakuChannelA;
    DanmakuChannel danmakuChannelB;
    private DanmakuController danmakuController;

    /**
     * One listener instance is shared by all four channels, so every tap goes through
     * handleBarrageClick.
     */
    private View.OnClickListener clickListener;
    /**
     * Handles user-profile actions on tap; onHandleControlEvent keeps its dialog state in sync.
     */
    private SocialActionHelper barrageAdapter;

    /**
     * 直播间id
     */
    private String roomId;

    /**
     * 跳转类型
     */
    private int socialType;

    /**
     * The keys "EXTRA_RID" and "EXTRA_S_TYPE" must match the ones initPresenter reads back;
     * renaming one side silently loses the value.
     */
    public static LiveBarrageListFragment newInstance(String rid, int socialType) {
        LiveBarrageListFragment fragment = new LiveBarrageListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putInt("EXTRA_S_TYPE", socialType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initPresenter() {
        // The room id falls back to "0" when absent; a missing social type reads as 0 through
        // Bundle.getInt's default.
        roomId = getArguments().getString("EXTRA_RID", "0");
        socialType = getArguments().getInt("EXTRA_S_TYPE");
    }

    @Override
    protected void initViews() {
        // The casts require these layout ids to be danmaku channel views; a different view type
        // throws ClassCastException here.
        broadcastChannelA = (BroadcastDanmakuChannel) rootView.findViewById(R.id.broadcastDanmuA);
        broadcastChannelB = (BroadcastDanmakuChannel) rootView.findViewById(R.id.broadcastDanmuB);
        danmakuChannelA = (DanmakuChannel) rootView.findViewById(R.id.danA);
        danmakuChannelB = (DanmakuChannel) rootView.findViewById(R.id.danB);
        barrageAdapter = new SocialActionHelper(attachedActivity, getChildFragmentManager());
    }

    @Override
    protected void initListener() {
        // The same messageEvents array is passed to unregister in onDestroy, so both calls cover
        // the same event names.
        MessageCenter.getInstance().register(messageEvents, this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses the channels found in initViews; if a layout id were missing, the
        // setOnClickListener calls below would throw.
        danmakuController = new DanmakuController();
        clickListener = new LiveBarrageListFragment.BarrageClickListener();
        danmakuController.addChannel(danmakuChannelB);
        danmakuController.addChannel(danmakuChannelA);
        danmakuChannelA.setOnClickListener(clickListener);
        danmakuChannelB.setOnClickListener(clickListener);

        broadcastController = new DanmakuController();
        broadcastController.addChannel(broadcastChannelA);
        broadcastController.addChannel(broadcastChannelB);
        broadcastChannelA.setOnClickListener(clickListener);
        broadcastChannelB.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; this is what lets onHandleControlEvent
        // receive SocialHandleControlSuccessEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both controllers are created in initData, so releasing them here assumes initData has
        // run.
        danmakuController.release();
        broadcastController.release();
        MessageCenter.getInstance().unregister(messageEvents, this);
    }

    /**
     * Wraps the JSON in a DanmakuMessage and picks a controller by btype; a missing btype reads as
     * -1 and falls to default, so nothing is shown. Example: btype 6 goes to danmakuController,
     * while btype 4 goes to broadcastController unless the check below drops it.
     */
    public void dispatchBarrage(JSONObject data) {
        DanmakuMessage model = new DanmakuMessage(data);
        switch (data.optInt("btype", -1)) {
            case 0:
            case 1:
            case 6:
            case 10:
            case 12:
                danmakuController.addDanmaku(model);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 13:
                //配置开启时，社交直播间不显示此类弹幕
                if (AppConfig.getInstance().status == 1 && Utils.isSocialLive(model.rid)) break;
                broadcastController.addDanmaku(model);
                break;
            default:
                break;
        }
    }

    /**
     * Activity comments skip the btype switch and always go to the ordinary channels.
     */
    public void addActDanmaku(DanmakuData data)
    {
        danmakuController.addDanmaku(data);
    }

    /**
     * onMessage has branches only for onNewBulletBarrage and onActBulletBarrage.
     */
    final private String[] messageEvents = {"onNewBulletBarrage", "onUserAttention", "onActBulletBarrage"};

    @Override
    public void onMessage(MessageEvent msg) {
        if (msg == null) {
            return;
        }
        JSONObject data = null;
        try {
            // Converts msg.data to JSON text and takes its "data" object; a JSONException is
            // printed and leaves data null.
            data = new JSONObject(JsonUtils.getInstance().toJson(msg.data)).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("onNewBulletBarrage".equals(msg.type)) {
            dispatchBarrage(data);

        } else if ("onActBulletBarrage".equals(msg.type)) {

            // The activity branch ignores the parsed JSON and casts the raw payload, so it must be
            // a ResultBean whose data is a DanmakuData, or a ClassCastException follows.
            DanmakuData danmakuData = (DanmakuData)((ResultBean)msg.data).data;

            addActDanmaku(danmakuData);
        }
    }

    /**
     * Every exception is caught and printed, including a ClassCastException from a non-JSON tag,
     * so a bad tag cannot crash the tap.
     */
    private class BarrageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject json = (JSONObject) v.getTag();
                handleBarrageClick(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void handleBarrageClick(JSONObject json) {
        // The analytics event is sent before the null check, so every tap is counted, even one
        // without JSON.
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInBarrage");
        if (json == null) {
            return;
        }

        // For a "room" jump from a social room, shows a toast when the current user is live or is
        // the host; processing still continues below.
        String jumpKey = json.optString("jumpKey", "");
        if (!TextUtils.isEmpty(jumpKey)) {
            if(jumpKey.equals("room")) {
                if(Utils.isSocialLive(roomId)) {
                    //是否直播中
                    String attenUid = UserInfoConfig.getInstance().id;
                    boolean isLiving = LiveAnchorManager.getInstance().isLiving(attenUid);
                    boolean isOwn = LiveAnchorManager.getInstance().getHostInfo().mid.equals(attenUid);

                    //如果直播中，提示
                    if (isLiving || isOwn) {
                        AndroidUtils.showToastRes(R.string.you_are_living_now);
                    }
                }
            }
        }

        // btype 3, 4 and 5 each log one named event to both MobclickAgent and OperationHelper.
        switch (json.optInt("btype", -1)) {
            case 3:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfAllIn");
                OperationHelper.build().onOldEvent("clickBroadcastOfAllIn");
                break;
            case 4:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfFeatureOne");
                OperationHelper.build().onOldEvent("clickBroadcastOfFeatureOne");
                break;
            case 5:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfDaBaoJian");
                OperationHelper.build().onOldEvent("clickBroadcastOfDaBaoJian");
                break;
            default:
                break;
        }
        // Branch order matters: user jumps are handled first, so they work for anchors too. After
        // that, the current room's anchor and any live user are stopped before room or page jumps.
        if (LiveConstants.SYSTEM_MSG_TYPE_USER.equals(json.optString("jumpKey"))) {    //跳转用户信息页
            barrageAdapter.dispatchAction(json.optString("nickname"), json.optString("uid"), json.optString(""), "");
        } else if (UserInfoConfig.getInstance().id.equals(LiveCommonInfoBean.getLiveCommonInfoBean().getAnchorId()) || LiveAnchorManager.getInstance().isLiving(UserInfoConfig.getInstance().id)) {
            return;
        }else if (LiveConstants.SYSTEM_MSG_TYPE_ROOM.equals(json.optString("jumpKey"))) {      // 相同直播间不跳转
            //跳转房间页
            enterRoomById(json.optString(""));
        } else if (LiveConstants.SYSTEM_MSG_TYPE_PAGE.equals(json.optString("jumpKey"))) {
            //跳转url
            openUrl(json.optString("url"));
        }
    }

    public void enterRoomById(String rid) {
        // Passes no thumbnail and animFinish true.
        enterRoom(rid, null, true);
    }

    /**
     * Returns false without navigating on a fast double click or when rid equals the current
     * room's rid. Otherwise it returns true after leaving for a social room, which gets the
     * current roomId and socialType, or a regular live room. For a regular room, the extras carry
     * an optional thumb under "videoPlayUrl" and the current room under "EXTRA_LAST_RID".
     */
    public boolean enterRoom(String rid, String roomThumb, boolean animFinish) {
        if (Utils.isFastDoubleClick()) {
            return false;
        }

        if (LiveCommonInfoBean.getLiveCommonInfoBean().getRid().equals(rid)) {
            return false;
        }

        EventBus.getDefault().post(new JumpLiveEvent());
        // The hosting activity is finished before the next room is opened, and attachedActivity is
        // still used afterwards to start it.
        getActivity().finish();

        if(Utils.isSocialLive(rid)) {
            Navigator.openSocialRoom(attachedActivity, rid, roomId, socialType);
        }else {
            Map<String, String> extras = new HashMap<>();
            extras.put("", rid);
            if (!TextUtils.isEmpty(roomThumb))
                extras.put("videoPlayUrl", roomThumb);

            if (!TextUtils.isEmpty(roomId)) {
                extras.put("EXTRA_LAST_RID", roomId);
            }
            Navigator.openLiveRoomWithClear(attachedActivity, extras,animFinish);
        }

        // Zero animation resources, so the switch between rooms has no transition animation.
        attachedActivity.overridePendingTransition(0, 0);
        return true;
    }

    protected void openUrl(String url) {
        UrlActivity.start(attachedActivity, url);
    }

    /**
     * EventBus is registered in onCreate, so an event can arrive before initViews has created
     * barrageAdapter; the null check covers that window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleControlEvent(SocialHandleControlSuccessEvent event){
        if (barrageAdapter != null) {
            barrageAdapter.updateDialogState(event.isControl());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_barrage_list;
    }
}
