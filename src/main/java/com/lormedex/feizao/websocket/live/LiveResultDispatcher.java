package com.lormedex.feizao.websocket.live;

import com.gj.basemodule.model.Result;
import com.lormedex.feizao.live.model.*;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.JsonUtils;

/**
 * Turns the room socket's frames into MessageCenter events, as the push socket's handler does: the
 * frame's cmd is the event type, the room id its target. A frame whose errno is not "0" is sent as its
 * Result, both as "ON_ERROR" and under its cmd; any other as a ResultBean (or ResultListBean) whose data is
 * parsed as the bean that the listeners of that cmd read.
 */
public class LiveResultDispatcher extends com.gj.basemodule.result.ResultDispatcher {
    private static final Map<String, Class<?>> BEANS = new HashMap<>();
    private static final Map<String, Class<?>> LISTS = new HashMap<>();

    static {
        BEANS.put("onAccountChange", OnAccountChange.class);
        BEANS.put("onAudioCancelPk", OnAudioCancelPk.class);
        BEANS.put("onAudioInvitePk", OnAudioHandPk.class);
        BEANS.put("onAudioRefusePk", OnAudioHandPk.class);
        BEANS.put("onAudioPkResult", OnAudioPkResult.class);
        BEANS.put("onAudioPkScoreUpdate", OnAudioPKScoreUpdate.class);
        BEANS.put("onAudioPkStart", OnAudioPKStart.class);
        BEANS.put("onAudioPkUsersUpdate", OnAudioPKUserUpdate.class);
        BEANS.put("onAudioPosChange", OnAudioPosChange.class);
        BEANS.put("onBossPosUpdate", OnSocialBossPosUpdate.class);
        BEANS.put("onCIconInfo", OnActivityPairInfo.class);
        BEANS.put("onBroadCast", OnBroadcastMessageBean.class);
        BEANS.put("onConnectStatus", OnTiBean.class);
        BEANS.put("onTi", OnTiBean.class);
        BEANS.put("onTiModerator", OnTiModeratorBean.class);
        BEANS.put("onLogin", OnLoginBean.class);
        BEANS.put("onLogout", OnLogoutBean.class);
        BEANS.put("onNewBulletBarrage", OnNewBulletBarrageBean.class);
        BEANS.put("onNewPkgGift", OnNewPackageGift.class);
        BEANS.put("onSRConHandling", OnSocialRoomConnectHandling.class);
        BEANS.put("onSRConQueue", OnSocialRoomConnectQueue.class);
        BEANS.put("onSRInv", OnSRInvBean.class);
        BEANS.put("onSRInvAgreeFail", OnSRInvAgreeFailBean.class);
        BEANS.put("onSRInvAgreeSuss", OnSRInvAgreeSuccessBean.class);
        BEANS.put("onSRInvRefuse", OnSRInvRefuseBean.class);
        BEANS.put("onSRLockPos", OnSRLockPosBean.class);
        BEANS.put("onSRUnlockPos", OnSRUnLockPosBean.class);
        BEANS.put("onSRMixFail", OnSocialRoomMixFail.class);
        BEANS.put("onSRMixSuccess", SocialAnchorInfo.class);
        BEANS.put("onSROfflineClo", OnSocialRoomOfflineClose.class);
        BEANS.put("onSRPlayedTim", OnSocialRoomPlayedTime.class);
        BEANS.put("onSRScore", OnSRScoreBean.class);
        BEANS.put("onSRStart", OnSRStartBean.class);
        BEANS.put("onSRULeave", OnSocialRoomLeave.class);
        BEANS.put("onSendAnimFace", OnSendAnimFace.class);
        BEANS.put("onSendFlower", OnSocialResult.class);
        BEANS.put("onFirstSendFlower", OnSendFirstFlowerBean.class);
        BEANS.put("onSocialResult", OnSocialResult.class);
        BEANS.put("onSendGift", OnSendSocialGiftBean.class);
        BEANS.put("onSendMsg", OnSendMsgBean.class);
        BEANS.put("onUpdateAudioTag", OnAudioTagUpdate.class);
        BEANS.put("onUserLevelIncrease", OnUserLevelIncreasBean.class);
        BEANS.put("onUserLevelUp", UserLevelUpBean.class);
        BEANS.put("onPlayAnimation", OnPlayAnimationBean.class);
        BEANS.put("setCtrlAdmin", SetCtrlAdminBean.class);
        BEANS.put("unsetCtrlAdmin", UnSetCtrlAdminBean.class);
        LISTS.put("onUsersUpdate", OnlineUserBean.class);
        LISTS.put("onNewBox", LiveBoxBean.class);
        LISTS.put("onBoxExpire", LiveBoxBean.class);
        LISTS.put("onSRCloVoice", OnSocialRoomVoice.class);
        LISTS.put("onSROpenVoice", OnSocialRoomVoice.class);
    }

    private final String target;

    public LiveResultDispatcher(String target) {
        this.target = target;
    }

    @Override
    public void handlePayload(String payload) {
        Result result = JsonUtils.getInstance().fromJson(payload, Result.class);
        if (result == null || result.cmd == null) return;
        if (result.errno != null && !"0".equals(result.errno)) {
            // An error goes to the room screen as ON_ERROR and to the listeners of its cmd as the
            // bare Result (the gift panel and the input show its msg).
            sendError(result, target);
            sendResult(result, target);
        } else if (LISTS.containsKey(result.cmd)) {
            sendResult(parseResultListBean(LISTS.get(result.cmd), payload), target);
        } else {
            Class clz = BEANS.get(result.cmd);
            sendResultBean(parseResultBean(clz == null ? Object.class : clz, payload), target);
        }
    }
}
