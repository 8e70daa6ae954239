/*
 * Builds one SocialRoomRequest per call, with the server url for a path and the room id, and fills
 * only the fields that call needs. The request is then turned into an Observable by one of three
 * pipelines: post gives the plain response, data gives one typed object, and list gives a typed
 * list. Each pipeline wraps the request in fromCallable, so nothing is sent until subscription,
 * and each subscription sends again. Each pipeline then parses the response, applies
 * SchedulerTransformer and hands every signal to an ErrorLogObserver built with the url. Many
 * public methods are aliases that forward to another method unchanged.
 */
package com.lormedex.feizao.live.api;

import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;
import com.lormedex.feizao.live.model.AudioScore;
import com.lormedex.feizao.live.model.InviteResponseBean;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.LiveRoomRankBean;
import com.lormedex.feizao.live.model.LiveState;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.SocialLiveState;
import com.lormedex.feizao.live.model.SocialPKInfo;
import com.lormedex.feizao.live.model.SocialRoomAdmin;
import com.lormedex.feizao.live.model.http.GetLiveAudiences;
import com.lormedex.feizao.live.model.http.WaitingAnchor;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 交友房（连麦、麦位、等待列表、PK、榜单）数据Api. Reads are sent as GET, actions as POST; like
 * LiveRoomApi, nothing is sent until subscription.
 */
public class LiveRoomApi2 {

    /**
     * Created eagerly and holding no state; each call builds its own request object, so callers
     * share no request data.
     */
    private static final LiveRoomApi2 instance = new LiveRoomApi2();

    private LiveRoomApi2() {
    }

    public static LiveRoomApi2 getInstance() {
        return instance;
    }

    /** The parameters of the social room calls; fields left null are not sent. */
    static class SocialRoomRequest extends BaseRequest {
        String rid;
        String mid;
        String uid;
        String title;
        String announcement;
        String welcomeWords;
        String tagId;
        String content;
        String rankType;
        /**
         * The boxed types let null mean "left out", while the flags are always filled with 0 or 1
         * through flag().
         */
        Integer socialType;
        Integer type;
        Integer pos;
        Integer level;
        Integer rank;
        Integer page;
        Integer share;
        Integer isVideoParty;
        Integer isFunAudio;
        Integer isControl;
        Integer isOpen;
        List<Integer> positions;
    }

    private static SocialRoomRequest request(String path, String rid) {
        SocialRoomRequest request = new SocialRoomRequest();
        // Most calls pass an ApiUrls constant as the path; the PK calls and clearWaitingList pass
        // a literal path.
        request.url = ApiUrls.buildServerUrl(path);
        // rid is null for calls not tied to a room, such as fetchSocialLiveState or the PK
        // answers.
        request.rid = rid;
        return request;
    }

    private static Observable<BaseResponse2> post(SocialRoomRequest request) {
        // fromCallable defers the send to subscription, and the flatMap runs once per
        // subscription, so subscribing twice sends twice.
        return Observable.fromCallable(() -> request)
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(request.url));
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> data(SocialRoomRequest request, Class<T> type, boolean post) {
        return Observable.fromCallable(() -> request)
                .flatMap(post ? DownloadManager.getInstance()::execute : DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(type))
                .map(response -> (T) response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(request.url));
    }

    private static <T> Observable<List<T>> list(SocialRoomRequest request, Class<T> type) {
        return Observable.fromCallable(() -> request)
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new ListResponseParser<>(type))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(request.url));
    }

    /**
     * Always gives a value: true sends 1 and false sends 0, so such a field is never left out.
     */
    private static int flag(boolean value) {
        return value ? 1 : 0;
    }

    // MARK: 开播

    /**
     * 开播前的交友房配置
     */
    public Observable<SocialLiveConfig> fetchSocialLiveConfig(String rid, boolean share, boolean isVideoParty) {
        SocialRoomRequest request = request(ApiUrls.socialRoomBeforeLiveConfig, rid);
        // share is sent only when true; false leaves it null, so it is dropped. isVideoParty, by
        // contrast, always sends 0 or 1.
        request.share = share ? 1 : null;
        request.isVideoParty = flag(isVideoParty);
        return data(request, SocialLiveConfig.class, false);
    }

    /**
     * 创建交友房并开播
     */
    public Observable<BaseResponse2> createSocialRoom(String rid, String title, String notice, int socialType,
                                                      boolean isFunAudio, String tagId, String welcomeWords) {
        SocialRoomRequest request = request(ApiUrls.socialRoomBeginLive, rid);
        request.title = title;
        request.announcement = notice;
        // socialType is autoboxed from an int, so it is always sent.
        request.socialType = socialType;
        request.isFunAudio = flag(isFunAudio);
        request.tagId = tagId;
        request.welcomeWords = welcomeWords;
        return post(request);
    }

    /**
     * 能否开交友房
     */
    public Observable<SocialLiveState> fetchSocialLiveState() {
        // Asks whether the own user can open a room, so no room id is sent.
        return data(request(ApiUrls.socialRoomCanILive, null), SocialLiveState.class, false);
    }

    public Observable<SocialLiveRoomInfoBean> fetchSocialRoomInfo(String rid) {
        return data(request(ApiUrls.socialRoomGetInfo, rid), SocialLiveRoomInfoBean.class, false);
    }

    public Observable<LiveRoomExtraInfo> fetchExtraInfo(String rid) {
        return data(request(ApiUrls.socialRoomGetExtraInfo, rid), LiveRoomExtraInfo.class, false);
    }

    public Observable<LiveRoomActivities> fetchActivities(String rid) {
        return data(request(ApiUrls.socialRoomGetActivities, rid), LiveRoomActivities.class, false);
    }

    public Observable<LiveRoomGifts> getRoomGifts(String rid) {
        return data(request(ApiUrls.socialRoomGetGifts, rid), LiveRoomGifts.class, false);
    }

    public Observable<BaseResponse2> updateRoomNotice(String rid, String notice) {
        SocialRoomRequest request = request(ApiUrls.roomUpdateAnnouncement, rid);
        request.announcement = notice;
        return post(request);
    }

    /**
     * 交友房榜单
     *
     * @param type     1 主播榜，其他为用户榜
     * @param rankType day / week / all
     */
    public Observable<List<LiveRoomRankBean>> getRoomRank(int type, String rid, int page, String rankType) {
        SocialRoomRequest request = request(ApiUrls.socialRoomSocialRank, rid);
        request.type = type;
        request.page = page;
        request.rankType = rankType;
        return list(request, LiveRoomRankBean.class);
    }

    // MARK: 麦位与连麦

    public Observable<List<SocialAnchorInfo>> getConnectedAnchors(String rid) {
        return list(request(ApiUrls.socialRoomConnectModeratorList, rid), SocialAnchorInfo.class);
    }

    public Observable<List<WaitingAnchor>> getWaitingAnchors(String rid) {
        return list(request(ApiUrls.socialRoomGetApplyList, rid), WaitingAnchor.class);
    }

    public Observable<List<WaitingAnchor>> getWaitingList(String rid) {
        // Alias of getWaitingAnchors, with the same path and result.
        return getWaitingAnchors(rid);
    }

    public Observable<BaseResponse2> clearWaitingList() {
        // Uses a literal path and no room id.
        return post(request("/socialRoom/clearApplyList", null));
    }

    /** 申请连麦（由服务器判断能否连麦） */
    public Observable<LiveState> applyConnect(String rid, int socialType) {
        // applyConnect and both applySeat methods hit the same apply path. applyConnect sends
        // socialType and parses a LiveState; the others send pos, plus mid when set, and return
        // the plain response.
        SocialRoomRequest request = request(ApiUrls.socialRoomApplyChat, rid);
        request.socialType = socialType;
        // true sends through execute like post, while still parsing a typed LiveState.
        return data(request, LiveState.class, true);
    }

    /** 申请连麦，按等级排队 */
    public Observable<BaseResponse2> applyLink(String rid, int level) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioAutoConnect, rid);
        request.level = level;
        return post(request);
    }

    /** 申请上指定麦位 */
    public Observable<BaseResponse2> applySeat(String rid, int pos) {
        SocialRoomRequest request = request(ApiUrls.socialRoomApplyChat, rid);
        request.pos = pos;
        return post(request);
    }

    /** 抱用户上指定麦位 */
    public Observable<BaseResponse2> applySeat(String mid, String rid, int pos) {
        SocialRoomRequest request = request(ApiUrls.socialRoomApplyChat, rid);
        // With mid set, the same apply path names another user for the seat instead of the caller.
        request.mid = mid;
        request.pos = pos;
        return post(request);
    }

    public Observable<BaseResponse2> agreeConnect(String mid) {
        // No room id; mid alone names the applicant to accept.
        SocialRoomRequest request = request(ApiUrls.socialRoomAcceptApply, null);
        request.mid = mid;
        return post(request);
    }

    /** 下麦 */
    public Observable<BaseResponse2> leaveSeat(String rid) {
        return post(request(ApiUrls.socialRoomCloseConn, rid));
    }

    public Observable<BaseResponse2> notifyLeaveSeat(String rid) {
        // Alias of leaveSeat, with the same request.
        return leaveSeat(rid);
    }

    public Observable<BaseResponse2> leaveRoom(String rid) {
        return post(request(ApiUrls.socialRoomLeaveRoom, rid));
    }

    public Observable<BaseResponse2> leaveRoomAsAnchor(String rid) {
        // Both this and quitRoom forward to leaveRoom, so all three send the same request.
        return leaveRoom(rid);
    }

    public Observable<BaseResponse2> quitRoom(String rid) {
        return leaveRoom(rid);
    }

    public Observable<BaseResponse2> closeSocialRoom(String rid) {
        return post(request(ApiUrls.socialRoomFinish, rid));
    }

    public Observable<BaseResponse2> closeRoomAsHost(String rid) {
        // Alias of closeSocialRoom.
        return closeSocialRoom(rid);
    }

    public Observable<BaseResponse2> lockSeat(String rid, int pos) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioLockPos, rid);
        request.pos = pos;
        return post(request);
    }

    public Observable<BaseResponse2> unlockSeat(String rid, int pos) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioUnlockPos, rid);
        request.pos = pos;
        return post(request);
    }

    /**
     * 更新麦位：positions 为 null 时只改主持控制开关
     */
    public Observable<BaseResponse2> updateSeats(String rid, List<Integer> positions, boolean isOpen, boolean isControl) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioChangePos, rid);
        // With positions null, the list is left out while isOpen and isControl are still sent;
        // updateSeats(rid, null, false, true) sends isOpen 0 and isControl 1.
        request.positions = positions;
        request.isOpen = flag(isOpen);
        request.isControl = flag(isControl);
        return post(request);
    }

    public Observable<BaseResponse2> updateControlSetting(String rid, List<Integer> positions, boolean isOpen, boolean isControl) {
        // Alias of updateSeats.
        return updateSeats(rid, positions, isOpen, isControl);
    }

    public Observable<BaseResponse2> inviteUser(String rid, String uid) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioInvite, rid);
        request.uid = uid;
        return post(request);
    }

    public Observable<BaseResponse2> inviteAnchor(String rid, String uid) {
        // Alias of inviteUser; the uid goes in the same field.
        return inviteUser(rid, uid);
    }

    /**
     * @param type 1 同意，-1 拒绝
     */
    public Observable<InviteResponseBean> answerInvite(String rid, int type, String inviterUid) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioInviteResponse, rid);
        request.type = type;
        request.uid = inviterUid;
        // Sent through execute and parsed into an InviteResponseBean; the uid field carries the
        // inviter here.
        return data(request, InviteResponseBean.class, true);
    }

    // MARK: 主持

    public Observable<SocialRoomAdmin> getSocialRoomAdmins(String rid) {
        // This and openControlPanel use the same path. This one reads through fetch and parses a
        // SocialRoomAdmin; openControlPanel sends through execute and returns the plain response.
        return data(request(ApiUrls.socialRoomAudioControlAdmin, rid), SocialRoomAdmin.class, false);
    }

    public Observable<BaseResponse2> openControlPanel(String rid) {
        return post(request(ApiUrls.socialRoomAudioControlAdmin, rid));
    }

    public Observable<BaseResponse2> setCtrlAdmin(String rid, String uid) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioSetControl, rid);
        request.uid = uid;
        return post(request);
    }

    public Observable<BaseResponse2> unsetCtrlAdmin(String rid, String uid) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioUnsetControl, rid);
        request.uid = uid;
        return post(request);
    }

    // MARK: 语音

    /** IM/语音登录 token */
    public Observable<String> getVoiceToken(String rid) {
        // The data field is parsed as a String.
        return data(request(ApiUrls.socialRoomVoiceToken, rid), String.class, false);
    }

    public Observable<BaseResponse2> sendVoiceText(String rid, String content) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioTxt, rid);
        request.content = content;
        return post(request);
    }

    // MARK: 观众与评分

    public Observable<GetLiveAudiences> getLiveAudiences(String rid) {
        return data(request(ApiUrls.socialRoomAudioGetOnlineUsers, rid), GetLiveAudiences.class, false);
    }

    public Observable<List<AudioScore>> getAudioScores(String rid) {
        return list(request(ApiUrls.socialRoomAudioGetScore, rid), AudioScore.class);
    }

    public Observable<BaseResponse2> startScore(String rid, int rank) {
        SocialRoomRequest request = request(ApiUrls.socialRoomAudioStart, rid);
        // rank is the only field added to the room id.
        request.rank = rank;
        return post(request);
    }

    // MARK: PK

    public Observable<SocialPKInfo> getSocialPKInfo(String rid) {
        // Uses a literal path, read through fetch.
        return data(request("/pk/socialPkInfo", rid), SocialPKInfo.class, false);
    }

    public Observable<BaseResponse2> acceptSocialPK() {
        SocialRoomRequest request = request("/pk/dealInvite", null);
        // Both PK answers use the same path with no room id; type 1 here and type 2 in
        // refuseSocialPK tell them apart.
        request.type = 1;
        return post(request);
    }

    public Observable<BaseResponse2> refuseSocialPK() {
        SocialRoomRequest request = request("/pk/dealInvite", null);
        request.type = 2;
        return post(request);
    }
}
