/*
 * Wraps the live-room server endpoints as RxJava Observables served from one shared LiveRoomApi
 * object. Each public method pairs with a static builder, which sets the URL from
 * ApiUrls.buildServerUrl plus parameters, and usually with a static extractor that casts the
 * parsed payload. Every chain runs the builder inside fromCallable, goes through DownloadManager
 * execute or fetch and one of ResponseParser, DataResponseParser or ListResponseParser, and ends
 * with an ErrorLogObserver tagged with the same path its builder uses. Most chains also compose
 * SchedulerTransformer. The class holds no mutable state of its own, but fetchRoomActivities
 * writes into UserInfoConfig and slideLiveRoom reads WatchedRoomList.
 */
package com.lormedex.feizao.live.api;

import com.lormedex.feizao.core.util.StringUtils;
import com.lormedex.feizao.live.model.InvitePrivateLiveInfo;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveFansRankBean;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LivePKHistory;
import com.lormedex.feizao.live.model.LivePackage;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.LiveRoomRankBean;
import com.lormedex.feizao.live.model.LiveState;
import com.lormedex.feizao.live.model.OnlineAnchor;
import com.lormedex.feizao.live.model.RoomManager;
import com.lormedex.feizao.live.model.WatchedRoomList;
import com.lormedex.feizao.live.model.http.EncryptLiveAddress;
import com.lormedex.feizao.live.model.http.GetLiveAudiences;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.model.http.LivePushAddress;
import com.lormedex.feizao.live.model.http.PKRankBean;
import com.lormedex.feizao.live.model.http.SlideLiveRoom;
import com.lormedex.feizao.live.model.http.request.GetAudienceRequest;
import com.lormedex.feizao.live.model.http.request.GetOnlineAnchorRequest;
import com.lormedex.feizao.live.model.http.request.LiveBoxRequest;
import com.lormedex.feizao.live.model.http.request.LiveRoomRequest;
import com.lormedex.feizao.live.model.http.request.PKInviteRequest;
import com.lormedex.feizao.live.model.http.request.PKRankRequset;
import com.lormedex.feizao.live.model.http.request.PKRequest;
import com.lormedex.feizao.live.model.http.request.PKUseCard;
import com.lormedex.feizao.live.model.http.request.ReportLiveScreenRequest;
import com.lormedex.feizao.live.model.http.request.RoomConfigRequest;
import com.lormedex.feizao.live.model.http.request.RoomInfoRequest;
import com.lormedex.feizao.live.model.http.request.SetRoomTitleRequest;
import com.lormedex.feizao.live.model.http.request.SlideLiveRoomRequest;
import com.lormedex.feizao.model.RoomIsPlayingBean;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.model.UserInfoConfig;

import io.reactivex.Observable;

import java.util.List;

import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;

/**
 * 房间数据Api
 */

public class LiveRoomApi {

    /**
     * Private so that the static instance below stays the only LiveRoomApi; callers reach it
     * through getInstance.
     */
    private LiveRoomApi() {
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking. The object has no
     * fields and every helper is static, so sharing it between callers and threads carries no
     * per-call state.
     */
    private static final LiveRoomApi instance = new LiveRoomApi();

    /**
     * Returns the same object on every call; no call here ever replaces it.
     */
    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * 主播上报直播画面
     */
    public Observable<BaseResponse2> reportScreen(String rid, int screenWidth, int screenHeight) {
        // Like every call here, the request is built lazily inside fromCallable, so nothing is sent until
        // subscription. Any exception from the builder or the network surfaces as a stream error.
        return Observable.fromCallable(() -> buildReportScreenRequest(rid, screenWidth, screenHeight))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/room/reportScreen"));
    }

    /**
     * The path literal here must stay identical to the ErrorLogObserver tag in reportScreen, or
     * failures are logged under a path that was never requested. The dimensions go as int fields
     * on the request object, not in the URL.
     */
    private static ReportLiveScreenRequest buildReportScreenRequest(String rid, int screenWidth, int screenHeight) throws Exception {
        ReportLiveScreenRequest request = new ReportLiveScreenRequest();
        request.url = ApiUrls.buildServerUrl("/room/reportScreen");
        request.rid = rid;
        request.screenWidth = screenWidth;
        request.screenHeight = screenHeight;
        return request;
    }


    /**
     * 请求直播地址
     */
    public Observable<String> fetchLiveAddress(String rid) {
        // Decodes the address in four ordered steps, each map consuming the previous one's type.
        // First the EncryptLiveAddress is taken from the data response, then its encrypted text
        // goes through StringUtils.decrypt, that text is parsed as JSON into LivePushAddress, and
        // finally pushAddr is emitted. Reordering or dropping a step breaks the type chain. If any
        // step yields null, RxJava 2 map rejects it with a NullPointerException, so a missing
        // pushAddr arrives as onError rather than as a null string.
        return Observable.fromCallable(() -> buildLiveAddressRequest(rid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(EncryptLiveAddress.class))
                .map(LiveRoomApi::extractEncryptAddress)
                .map(LiveRoomApi::decryptPushAddress)
                .map(LiveRoomApi::fetchPushAddress)
                .map(LiveRoomApi::extractPushAddress)
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomRequestLiveAddress));
    }

    private static BaseRequest buildLiveAddressRequest(String rid) throws Exception {
        BaseRequest request = new BaseRequest();
        // rid is appended to the query exactly as given, so rid "123" yields "...?rid=123" and a
        // null rid becomes the literal text "null".
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomRequestLiveAddress) + "?rid=" + rid;
        return request;
    }

    private static EncryptLiveAddress extractEncryptAddress(DataResponse response) throws Exception {
        // The cast relies on the parser having been built with EncryptLiveAddress.class. Any other
        // runtime type throws ClassCastException, which map turns into onError.
        return (EncryptLiveAddress) response.data;
    }

    private static String decryptPushAddress(EncryptLiveAddress address) throws Exception {
        // Its output is treated downstream as JSON text, so a result that is not valid JSON fails
        // at the next map, not here.
        return StringUtils.decrypt(address.encrypted);
    }

    private static LivePushAddress fetchPushAddress(String url) throws Exception {
        // Only parses the decrypted string with the shared JsonUtils instance; no request is made
        // in this step.
        return JsonUtils.getInstance().fromJson(url, LivePushAddress.class);
    }

    /**
     * A null pushAddr makes the enclosing map fail, as RxJava 2 does not allow null emissions.
     */
    private static String extractPushAddress(LivePushAddress address) throws Exception {
        return address.pushAddr;
    }

    /**
     * 请求直播状态
     *
     * @return LiveState
     */
    public Observable<LiveState> fetchLiveState() {
        // Unlike most methods here, this chain does not compose SchedulerTransformer. Any thread
        // switching therefore comes only from DownloadManager or from operators the subscriber
        // adds.
        return Observable.fromCallable(() -> buildLiveStateRequest())
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(LiveState.class))
                .map(response -> extractLiveState(response))
                .doOnEach(new ErrorLogObserver(ApiUrls.roomCanILive));
    }

    /**
     * Takes no parameters; the URL is the bare roomCanILive endpoint with no query.
     */
    private static BaseRequest buildLiveStateRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomCanILive);
        return request;
    }

    /**
     * The cast matches the LiveState class given to the parser; a null data field ends the stream
     * with an error in the map.
     */
    private static LiveState extractLiveState(DataResponse response) throws Exception {
        return (LiveState) response.data;
    }

    /**
     * 获取直播房间热门排行信息
     */
    public Observable<LiveHotRank> fetchHotRank(String mid) {
        // mid goes into the query string, not into a request field, so the builder below does all
        // parameter handling.
        return Observable.fromCallable(() -> buildHotRankRequest(mid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(LiveHotRank.class))
                .map(response -> extractHotRank(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetHotRankInfo));
    }

    private static BaseRequest buildHotRankRequest(String mid) throws Exception {
        // Example: mid "42" gives the server URL for roomGetHotRankInfo followed by "?mid=42". A
        // null mid is sent as "null".
        String url = ApiUrls.buildServerUrl(ApiUrls.roomGetHotRankInfo) + "?mid=" + mid;
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    /**
     * Cast is tied to the LiveHotRank.class passed to DataResponseParser above.
     */
    private static LiveHotRank extractHotRank(DataResponse response) throws Exception {
        return (LiveHotRank) response.data;
    }

    /**
     * 获取贡献榜数据
     */
    public Observable<List<LiveAnchorGuard>> fetchLiveGuards(String mid) {
        // Uses ListResponseParser, so the payload is a list and the extractor returns it as a raw
        // List. That raw List is converted unchecked to List<LiveAnchorGuard>, and the element
        // type is never checked here.
        return Observable.fromCallable(() -> buildLiveGuardRequest(mid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser<>(LiveAnchorGuard.class))
                .map(LiveRoomApi::extractGuardList)
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.guardGetModeratorGuards));
    }

    /**
     * mid travels as a field of LiveRoomRequest rather than in the URL, unlike fetchHotRank, which
     * puts the same kind of id into the query.
     */
    private static LiveRoomRequest buildLiveGuardRequest(String mid) throws Exception {
        LiveRoomRequest request = new LiveRoomRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.guardGetModeratorGuards);
        request.mid = mid;
        return request;
    }

    /**
     * Returns the parsed list unchanged; an empty list passes through as an empty emission, while
     * a null list makes the map fail.
     */
    private static List extractGuardList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * 获取主播额外信息
     */
    public Observable<LiveRoomExtraInfo> fetchRoomExtraInfo(String rid) {
        // Parses the same LiveRoomExtraInfo type as fetchRoomDetail but calls roomGetExtraInfo
        // through execute with SchedulerTransformer. fetchRoomDetail calls roomV5GetExtraInfo
        // through fetch without it.
        return Observable.fromCallable(() -> buildRoomExtraInfoRequest(rid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(LiveRoomExtraInfo.class))
                .map(response -> extractRoomExtraInfo(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetExtraInfo));
    }

    /**
     * rid is a field of RoomInfoRequest; the URL carries no query.
     */
    private static RoomInfoRequest buildRoomExtraInfoRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetExtraInfo);
        request.rid = rid;
        return request;
    }

    /**
     * A null data field surfaces as an error from the map, not as a null LiveRoomExtraInfo.
     */
    private static LiveRoomExtraInfo extractRoomExtraInfo(DataResponse response) throws Exception {
        return (LiveRoomExtraInfo) response.data;
    }

    /**
     * 进入房间时拉取直播间信息
     *
     * @param rid 房间号
     * @return LiveRoomInfoBean
     */
    public Observable<LiveRoomInfoBean> fetchLiveRoomInfo(String rid) {
        // Goes through DownloadManager.fetch instead of execute and composes no
        // SchedulerTransformer. Callers combining it with other room calls must handle threading
        // themselves.
        return Observable.fromCallable(() -> buildLiveRoomInfoRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(LiveRoomInfoBean.class))
                .map(response -> extractLiveRoomInfo(response))
                .doOnEach(new ErrorLogObserver(ApiUrls.roomV5GetInfo));
    }

    /**
     * Builds the same shape of request as the other RoomInfoRequest builders; only the
     * roomV5GetInfo path differs.
     */
    private static RoomInfoRequest buildLiveRoomInfoRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5GetInfo);
        request.rid = rid;
        return request;
    }

    /**
     * Cast matches LiveRoomInfoBean.class given to the parser in fetchLiveRoomInfo.
     */
    private static LiveRoomInfoBean extractLiveRoomInfo(DataResponse response) throws Exception {
        return (LiveRoomInfoBean) response.data;
    }

    /**
     * 拉取PK排行
     *
     * @param mid 主播id
     * @return PKRankBean
     */
    public Observable<PKRankBean> fetchPkRank(String mid) {
        // Uses fetch, yet unlike the other fetch-based room calls it still composes
        // SchedulerTransformer.
        return Observable.fromCallable(() -> buildPkRankRequest(mid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(PKRankBean.class))
                .map(response -> extractPkRank(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.pkRank));
    }

    /**
     * mid is set as a field on PKRankRequset, whose type name is used as it stands.
     */
    private static PKRankRequset buildPkRankRequest(String mid) throws Exception {
        PKRankRequset request = new PKRankRequset();
        request.url = ApiUrls.buildServerUrl(ApiUrls.pkRank);
        request.mid = mid;
        return request;
    }

    /**
     * The data must be the PKRankBean the parser was given, or the cast throws inside map.
     */
    private static PKRankBean extractPkRank(DataResponse response) throws Exception {
        return (PKRankBean) response.data;
    }

    /**
     * 拉取房间内活动信息
     *
     * @param rid 房间号
     * @return LiveRoomActivities
     */
    public Observable<LiveRoomActivities> fetchRoomActivities(String rid) {
        // The doOnNext step stores part of each emitted activities object in the UserInfoConfig
        // singleton before the subscriber sees it. The store runs once per emission on whatever
        // thread emits, since no SchedulerTransformer is applied, and it overwrites the previous
        // value every time.
        return Observable.fromCallable(() -> buildRoomActivitiesRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(LiveRoomActivities.class))
                .map(response -> extractRoomActivities(response))
                .doOnNext(activities -> storeFirstRechargeInfo(activities))
                .doOnEach(new ErrorLogObserver(ApiUrls.roomV5GetActivities));
    }

    /**
     * Same RoomInfoRequest shape as other rid-only calls, pointed at roomV5GetActivities.
     */
    private static RoomInfoRequest buildRoomActivitiesRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5GetActivities);
        request.rid = rid;
        return request;
    }

    /**
     * Must succeed before storeFirstRechargeInfo runs, because doOnNext only sees items the map
     * emitted.
     */
    private static LiveRoomActivities extractRoomActivities(DataResponse response) throws Exception {
        return (LiveRoomActivities) response.data;
    }

    /**
     * Copies encourageFirstRechargeInfo onto the shared UserInfoConfig instance. A null field in
     * the response clears whatever an earlier call had stored.
     */
    private static void storeFirstRechargeInfo(LiveRoomActivities activities) throws Exception {
        UserInfoConfig.getInstance().encourageFirstRechargeInfo = activities.encourageFirstRechargeInfo;
    }


    /**
     * 请求直播礼物信息
     *
     * @return LiveRoomGifts
     */
    public Observable<LiveRoomGifts> fetchRoomGifts(String rid) {
        // Returns the gift data as one LiveRoomGifts object via DataResponseParser.
        // fetchRoomGiftList instead returns a List<LiveGift> from roomV5GetWeapons.
        return Observable.fromCallable(() -> buildRoomGiftsRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(LiveRoomGifts.class))
                .map(response -> extractRoomGifts(response))
                .doOnEach(new ErrorLogObserver(ApiUrls.roomV5GetGifts));
    }

    /**
     * rid is the only parameter; the URL is the bare roomV5GetGifts path.
     */
    private static RoomInfoRequest buildRoomGiftsRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5GetGifts);
        request.rid = rid;
        return request;
    }

    /**
     * Cast matches the LiveRoomGifts class given to DataResponseParser.
     */
    private static LiveRoomGifts extractRoomGifts(DataResponse response) throws Exception {
        return (LiveRoomGifts) response.data;
    }


    /**
     * 请求直播礼物列表信息
     */
    public Observable<List<LiveGift>> fetchRoomGiftList(String rid) {
        // Parses a list payload into LiveGift elements and composes no SchedulerTransformer, like
        // fetchRoomGifts.
        return Observable.fromCallable(() -> buildGiftListRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new ListResponseParser<>(LiveGift.class))
                .map(LiveRoomApi::extractGiftList)
                .doOnEach(new ErrorLogObserver(ApiUrls.roomV5GetWeapons));
    }

    /**
     * Targets roomV5GetWeapons even though the public method returns gifts; the endpoint constant
     * here decides what the server sends back.
     */
    private static RoomInfoRequest buildGiftListRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5GetWeapons);
        request.rid = rid;
        return request;
    }

    /**
     * Raw List returned unchanged; it is converted unchecked to List<LiveGift> by the method
     * signature.
     */
    private static List extractGiftList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }


    /**
     * 获取房间详情
     */
    public Observable<LiveRoomExtraInfo> fetchRoomDetail(String rid) {
        // Shares its result type with fetchRoomExtraInfo but hits roomV5GetExtraInfo through fetch
        // and adds no SchedulerTransformer.
        return Observable.fromCallable(() -> buildRoomDetailRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(LiveRoomExtraInfo.class))
                .map(response -> extractRoomDetail(response))
                .doOnEach(new ErrorLogObserver(ApiUrls.roomV5GetExtraInfo));
    }

    /**
     * Builds the rid-only request for roomV5GetExtraInfo.
     */
    private static RoomInfoRequest buildRoomDetailRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5GetExtraInfo);
        request.rid = rid;
        return request;
    }

    /**
     * A payload of another type throws ClassCastException, which reaches the subscriber as
     * onError.
     */
    private static LiveRoomExtraInfo extractRoomDetail(DataResponse response) throws Exception {
        return (LiveRoomExtraInfo) response.data;
    }

    /**
     * 获取直播房详细信息
     */
    public Observable<LiveRoomConfig> fetchRoomConfig(String rid, boolean share) {
        // The share flag is passed first to the builder, reversing the public parameter order;
        // both arguments have different types, so a swap would not compile.
        return Observable.fromCallable(() -> buildRoomConfigRequest(share, rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(LiveRoomConfig.class))
                .map(response -> extractRoomConfig(response))
                .doOnEach(new ErrorLogObserver(ApiUrls.roomV5GetConfig));
    }

    /**
     * Picks the request class from share. True creates a RoomConfigRequest with share = 1, so the
     * request carries rid plus share. False creates a plain RoomInfoRequest, which carries no
     * share field at all rather than share = 0. Both branches then set the same URL and rid.
     */
    private static RoomInfoRequest buildRoomConfigRequest(boolean share, String rid) throws Exception {
        RoomInfoRequest request;
        if (share) {
            // The object is typed as RoomInfoRequest below, so setting share needs the cast to
            // RoomConfigRequest.
            request = new RoomConfigRequest();
            ((RoomConfigRequest) request).share = 1;
        } else {
            request = new RoomInfoRequest();
        }
        // URL and rid are set after the branch so both request classes get them the same way.
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5GetConfig);
        request.rid = rid;
        return request;
    }

    /**
     * The cast matches LiveRoomConfig.class given to the parser in fetchRoomConfig.
     */
    private static LiveRoomConfig extractRoomConfig(DataResponse response) throws Exception {
        return (LiveRoomConfig) response.data;
    }

    /**
     * 请求直播房广播
     *
     * @return LiveBroadcastCard
     */
    public Observable<LiveBroadcastCard> fetchBroadcastCard() {
        // Takes no arguments and composes no SchedulerTransformer.
        return Observable.fromCallable(() -> buildBroadcastCardRequest())
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(LiveBroadcastCard.class))
                .map(response -> extractBroadcastCard(response))
                .doOnEach(new ErrorLogObserver(ApiUrls.roomBroadcast));
    }

    /**
     * Bare roomBroadcast URL with no parameters.
     */
    private static BaseRequest buildBroadcastCardRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomBroadcast);
        return request;
    }

    /**
     * Cast matches LiveBroadcastCard.class passed to the parser.
     */
    private static LiveBroadcastCard extractBroadcastCard(DataResponse response) throws Exception {
        return (LiveBroadcastCard) response.data;
    }

    /**
     * 拉取PK状态信息
     *
     * @param rid 房间号
     * @return LivePKConfig
     */
    public Observable<LivePKConfig> fetchPkStatus(String rid) {
        // The path "/pk/pkStatus" is written twice, here as the log tag and in the builder; both
        // must change together.
        return Observable.fromCallable(() -> buildPkStatusRequest(rid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(LivePKConfig.class))
                .map(response -> extractPkStatus(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/pk/pkStatus"));
    }

    /**
     * Only rid is set on PKRequest; the pkId and type fields used by other PK builders stay unset.
     */
    private static PKRequest buildPkStatusRequest(String rid) throws Exception {
        PKRequest request = new PKRequest();
        request.url = ApiUrls.buildServerUrl("/pk/pkStatus");
        request.rid = rid;
        return request;
    }

    /**
     * Cast matches the LivePKConfig class given to the parser.
     */
    private static LivePKConfig extractPkStatus(DataResponse response) throws Exception {
        return (LivePKConfig) response.data;
    }


    /**
     * PK邀请
     *
     * @param mid 主播id
     * @return BaseResponse2
     */
    public Observable<BaseResponse2> invitePk(String mid, String id, int time, int pkType) {
        // Only the success or failure of the plain response matters; ResponseParser produces a
        // BaseResponse2 and no payload is extracted.
        return Observable.fromCallable(() -> buildInvitePkRequest(mid, id, time, pkType))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/pk/invitePk"));
    }

    /**
     * All four arguments are copied onto PKInviteRequest fields; time and pkType are passed
     * through as given, with no range check here.
     */
    private static PKInviteRequest buildInvitePkRequest(String mid, String id, int time, int pkType) throws Exception {
        PKInviteRequest request = new PKInviteRequest();
        request.url = ApiUrls.buildServerUrl("/pk/invitePk");
        request.mid = mid;
        request.id = id;
        request.time = time;
        request.pkType = pkType;
        return request;
    }

    /**
     * 处理PK邀请
     *
     * @param pkId   pk id
     * @param accept 是否接受
     * @return BaseResponse2
     */
    public Observable<BaseResponse2> dealPkInvite(String pkId, boolean accept) {
        // Emits the BaseResponse2 from ResponseParser; the caller gets no payload, only the
        // outcome.
        return Observable.fromCallable(() -> buildDealInviteRequest(pkId, accept))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/pk/dealInvite"));
    }

    /**
     * Maps the accept flag to the numeric type the request sends: true becomes type 1 and false
     * becomes type 2, so a refusal is never encoded as 0.
     */
    private static PKRequest buildDealInviteRequest(String pkId, boolean accept) throws Exception {
        PKRequest request = new PKRequest();
        request.url = ApiUrls.buildServerUrl("/pk/dealInvite");
        request.pkId = pkId;
        request.type = accept ? 1 : 2;
        return request;
    }

    /**
     * PK使用道具
     *
     * @param pkId PKID
     * @return BaseResponse2
     */
    public Observable<BaseResponse2> useCard(String pkId, int pkType) {
        // Sends pkId and pkType to "/pk/useCard"; the log tag matches the builder's path literal.
        return Observable.fromCallable(() -> buildUseCardRequest(pkId, pkType))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/pk/useCard"));
    }

    /**
     * Uses PKUseCard rather than PKRequest, with pkType carried alongside pkId.
     */
    private static PKUseCard buildUseCardRequest(String pkId, int pkType) throws Exception {
        PKUseCard request = new PKUseCard();
        request.url = ApiUrls.buildServerUrl("/pk/useCard");
        request.pkId = pkId;
        request.pkType = pkType;
        return request;
    }

    /**
     * 结束PK
     *
     * @param pkId PKID
     * @return BaseResponse2
     */
    public Observable<BaseResponse2> endPk(String pkId) {
        // Like the other PK actions, it returns the bare BaseResponse2 and carries no data.
        return Observable.fromCallable(() -> buildEndPkRequest(pkId))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/pk/endPk"));
    }

    /**
     * Sets only pkId; type and rid on PKRequest are left at their defaults.
     */
    private static PKRequest buildEndPkRequest(String pkId) throws Exception {
        PKRequest request = new PKRequest();
        request.url = ApiUrls.buildServerUrl("/pk/endPk");
        request.pkId = pkId;
        return request;
    }

    /**
     * 获取可以PK的房间列表
     */
    public Observable<List<OnlineAnchor>> fetchPlayingRooms(int pager, int pagerSize, String key) {
        // The public order is (pager, pagerSize, key) but the builder takes (key, pager,
        // pagerSize). Since key is a String and the others are ints, only pager and pagerSize
        // could be swapped by mistake.
        return Observable.fromCallable(() -> buildPlayingRoomsRequest(key, pager, pagerSize))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser<>(OnlineAnchor.class))
                .map(listResponse -> extractPlayingRooms(listResponse))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/pk/getPlayingRooms"));
    }

    /**
     * Paging values are copied without checks, so a zero or negative pager is sent as is.
     */
    private static GetOnlineAnchorRequest buildPlayingRoomsRequest(String key, int pager, int pagerSize) throws Exception {
        GetOnlineAnchorRequest request = new GetOnlineAnchorRequest();
        request.url = ApiUrls.buildServerUrl("/pk/getPlayingRooms");
        request.key = key;
        request.pager = pager;
        request.pagerSize = pagerSize;
        return request;
    }

    /**
     * Raw List converted unchecked to List<OnlineAnchor> by the return type of fetchPlayingRooms.
     */
    private static List extractPlayingRooms(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * 设置房间标题
     *
     * @param rid 房间号
     * @return BaseResponse2
     */
    public Observable<BaseResponse2> setRoomTitle(String rid, String title, String location, String tagIds) {
        // Sends rid, title, location and tagIds to roomUpdateAnnouncement and returns only the
        // BaseResponse2.
        return Observable.fromCallable(() -> buildSetRoomTitleRequest(rid, title, location, tagIds))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomUpdateAnnouncement));
    }

    /**
     * tagIds is a single String, so any joining of several ids must be done by the caller before
     * this call.
     */
    private static SetRoomTitleRequest buildSetRoomTitleRequest(String rid, String title, String location, String tagIds) throws Exception {
        SetRoomTitleRequest request = new SetRoomTitleRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomUpdateAnnouncement);
        request.rid = rid;
        request.title = title;
        request.location = location;
        request.tagIds = tagIds;
        return request;
    }

    /**
     * 打开礼盒
     *
     * @param mid   观众ID
     * @param boxId 礼盒ID
     * @param rid   房间号
     */
    public Observable<LiveOpenBoxBean> openBox(String mid, String boxId, String rid) {
        // The builder takes (boxId, mid, rid) while the public method takes (mid, boxId, rid). All
        // three are Strings, so swapping boxId and mid at either call site would still compile.
        return Observable.fromCallable(() -> buildOpenBoxRequest(boxId, mid, rid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(LiveOpenBoxBean.class))
                .map(response -> extractOpenBox(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomOpenBox));
    }

    /**
     * rid is optional: a null rid leaves request.rid at its default. Any non-null value, including
     * an empty string, is copied.
     */
    private static LiveBoxRequest buildOpenBoxRequest(String boxId, String mid, String rid) throws Exception {
        LiveBoxRequest request = new LiveBoxRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomOpenBox);
        request.boxId = boxId;
        request.mid = mid;
        if (rid != null) {
            request.rid = rid;
        }
        return request;
    }

    /**
     * The cast matches LiveOpenBoxBean.class passed to DataResponseParser.
     */
    private static LiveOpenBoxBean extractOpenBox(DataResponse response) throws Exception {
        return (LiveOpenBoxBean) response.data;
    }


    /**
     * 请求美颜列表接口
     */
    public Observable<List<LiveBeautyEffect>> fetchBeautyEffects() {
        // Shares LiveBeautyEffect as the element type with fetchFaceuEffects; only the endpoint
        // path differs.
        return Observable.fromCallable(() -> buildBeautyEffectsRequest())
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser<>(LiveBeautyEffect.class))
                .map(listResponse -> extractBeautyEffects(listResponse))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/effect/index"));
    }

    /**
     * No parameters; the URL is the bare "/effect/index" path.
     */
    private static BaseRequest buildBeautyEffectsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/effect/index");
        return request;
    }

    /**
     * Raw List returned unchanged; an empty list is emitted as empty, and a null list fails in
     * map.
     */
    private static List extractBeautyEffects(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }


    /**
     * 获取FaceU道具
     */
    public Observable<List<LiveBeautyEffect>> fetchFaceuEffects() {
        // Same chain as fetchBeautyEffects against "/effect/faceu", and the log tag must match
        // that literal.
        return Observable.fromCallable(() -> buildFaceuEffectsRequest())
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser<>(LiveBeautyEffect.class))
                .map(listResponse -> extractFaceuEffects(listResponse))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/effect/faceu"));
    }

    /**
     * Parameterless request, so the server decides the list from the URL alone.
     */
    private static BaseRequest buildFaceuEffectsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/effect/faceu");
        return request;
    }

    /**
     * Raw List converted unchecked to List<LiveBeautyEffect>.
     */
    private static List extractFaceuEffects(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }


    /**
     * 获取主播的白名单礼物列表
     *
     * @param mid 主播ID
     */
    public Observable<List<LiveGift>> fetchGiftCatalog(String mid) {
        // Hits roomGetGuardGifts with mid as a LiveRoomRequest field and parses a LiveGift list.
        return Observable.fromCallable(() -> buildGiftCatalogRequest(mid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser<>(LiveGift.class))
                .map(listResponse -> extractGiftCatalog(listResponse))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetGuardGifts));
    }

    /**
     * Same request shape as buildLiveGuardRequest; only the endpoint constant differs.
     */
    private static LiveRoomRequest buildGiftCatalogRequest(String mid) throws Exception {
        LiveRoomRequest request = new LiveRoomRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetGuardGifts);
        request.mid = mid;
        return request;
    }

    /**
     * Raw List returned unchanged; the element type is not checked.
     */
    private static List extractGiftCatalog(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }


    /**
     * 请求直播房背包
     *
     * @param rid 房间号
     * @return LivePackage
     */
    public Observable<LivePackage> fetchLivePackage(String rid) {
        // Uses fetch and composes no SchedulerTransformer, like the other room-entry reads.
        return Observable.fromCallable(() -> buildLivePackageRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(LivePackage.class))
                .map(response -> extractLivePackage(response))
                .doOnEach(new ErrorLogObserver(ApiUrls.userPackageGetInfo));
    }

    /**
     * Here rid is set before url, the reverse of most builders. The order has no effect because
     * both are plain field writes.
     */
    private static RoomInfoRequest buildLivePackageRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.rid = rid;
        request.url = ApiUrls.buildServerUrl(ApiUrls.userPackageGetInfo);
        return request;
    }

    /**
     * The cast matches LivePackage.class given to the parser.
     */
    private static LivePackage extractLivePackage(DataResponse response) throws Exception {
        return (LivePackage) response.data;
    }


    /**
     * 设置管理员
     *
     * @param uid 用户ID
     */
    public Observable<BaseResponse2> setAdmin(String uid) {
        // Returns only the BaseResponse2; the uid goes in the query string, not a request field.
        return Observable.fromCallable(() -> buildSetAdminRequest(uid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomSetAdmin));
    }

    private static BaseRequest buildSetAdminRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        // Example: uid "7" gives the roomSetAdmin URL followed by "?setAdminUid=7". A null uid is
        // sent as "null".
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomSetAdmin) + "?setAdminUid=" + uid;
        return request;
    }

    /**
     * UnsetAdmin
     *
     * @param uid 用户ID
     */
    public Observable<BaseResponse2> unsetAdmin(String uid) {
        // Mirrors setAdmin, with the unsetAdminUid query parameter and the roomUnsetAdmin
        // endpoint.
        return Observable.fromCallable(() -> buildUnsetAdminRequest(uid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomUnsetAdmin));
    }

    private static BaseRequest buildUnsetAdminRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        // The query key differs from setAdmin's, so the two builders cannot share a parameter
        // name.
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomUnsetAdmin) + "?unsetAdminUid=" + uid;
        return request;
    }


    /**
     * 获取管理员信息
     */
    public Observable<List<RoomManager>> fetchRoomManagers(String mid) {
        // Lists admins for the mid given, parsing each element as RoomManager.
        return Observable.fromCallable(() -> buildRoomManagersRequest(mid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser<>(RoomManager.class))
                .map(listResponse -> extractRoomManagers(listResponse))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetAdmins));
    }

    private static BaseRequest buildRoomManagersRequest(String mid) throws Exception {
        BaseRequest request = new BaseRequest();
        // Example: mid "9" gives the roomGetAdmins URL followed by "?mid=9".
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetAdmins) + "?mid=" + mid;
        return request;
    }

    /**
     * Raw List converted unchecked to List<RoomManager>.
     */
    private static List extractRoomManagers(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }


    /**
     * 邀请私密聊
     *
     * @param invitedUid 用户ID
     */
    public Observable<InvitePrivateLiveInfo> fetchInvitePrivateLive(String invitedUid) {
        // Parses a single InvitePrivateLiveInfo object from privateRoomInvite rather than a bare
        // status.
        return Observable.fromCallable(() -> buildInvitePrivateLiveRequest(invitedUid))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(InvitePrivateLiveInfo.class))
                .map(response -> extractInvitePrivateLive(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.privateRoomInvite));
    }

    private static BaseRequest buildInvitePrivateLiveRequest(String invitedUid) throws Exception {
        BaseRequest request = new BaseRequest();
        // invitedUid is appended unescaped, so the string is sent exactly as passed.
        request.url = ApiUrls.buildServerUrl(ApiUrls.privateRoomInvite) + "?invitedUid=" + invitedUid;
        return request;
    }

    /**
     * Cast matches InvitePrivateLiveInfo.class given to DataResponseParser.
     */
    private static InvitePrivateLiveInfo extractInvitePrivateLive(DataResponse response) throws Exception {
        return (InvitePrivateLiveInfo) response.data;
    }


    /**
     * Fetch fans rank
     *
     * @param rid  房间号
     * @param type 类型
     * @param page 页数
     */
    public Observable<LiveFansRankBean> fetchFansRank(String rid, String type, int page) {
        // Calls the same roomGetRoomRankList endpoint with the same query as fetchRoomRankList.
        // This method parses the payload as one LiveFansRankBean object, while the other parses a
        // list of LiveRoomRankBean, so each caller must pick the one whose shape the server
        // returns for its type.
        return Observable.fromCallable(() -> buildFansRankRequest(rid, type, page))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(LiveFansRankBean.class))
                .map(response -> extractFansRank(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetRoomRankList));
    }

    private static BaseRequest buildFansRankRequest(String rid, String type, int page) throws Exception {
        BaseRequest request = new BaseRequest();
        // Example: rid "100", type "x" and page 2 give the rank-list URL followed by
        // "?rid=100&type=x&page=2". The page number is appended as decimal text.
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetRoomRankList) + "?rid=" + rid + "&type=" + type + "&page=" + page;
        return request;
    }

    /**
     * A list-shaped payload would not match LiveFansRankBean; the cast below depends on the parser
     * producing that class.
     */
    private static LiveFansRankBean extractFansRank(DataResponse response) throws Exception {
        return (LiveFansRankBean) response.data;
    }


    /**
     * 获取直播间排行榜数据
     *
     * @param rid  直播间号
     * @param type 类型
     * @param page 页码
     */
    public Observable<List<LiveRoomRankBean>> fetchRoomRankList(String rid, String type, int page) {
        // Same URL as fetchFansRank, but ListResponseParser expects a list, so this call only fits
        // responses whose data is an array.
        return Observable.fromCallable(() -> buildRoomRankRequest(rid, type, page))
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser<>(LiveRoomRankBean.class))
                .map(listResponse -> extractRoomRankList(listResponse))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetRoomRankList));
    }

    private static BaseRequest buildRoomRankRequest(String rid, String type, int page) throws Exception {
        BaseRequest request = new BaseRequest();
        // Builds the query exactly as buildFansRankRequest does, so a change to one string should
        // be made in both.
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetRoomRankList) + "?rid=" + rid + "&type=" + type + "&page=" + page;
        return request;
    }

    /**
     * Raw List converted unchecked to List<LiveRoomRankBean>.
     */
    private static List extractRoomRankList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * 获取PK 历史数据
     */
    public Observable<List<LivePKHistory>> fetchPkHistory() {
        // Takes no parameters and uses fetch, still composing SchedulerTransformer.
        return Observable.fromCallable(() -> buildPkHistoryRequest())
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new ListResponseParser<>(LivePKHistory.class))
                .map(listResponse -> extractPkHistory(listResponse))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/pk/record"));
    }

    /**
     * Bare "/pk/record" URL; the log tag repeats the same literal.
     */
    private static BaseRequest buildPkHistoryRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/pk/record");
        return request;
    }

    /**
     * Raw List converted unchecked to List<LivePKHistory>.
     */
    private static List extractPkHistory(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * 获取支持的游戏列表
     */
    public Observable<List<LiveGame>> fetchGameList(String rid) {
        // Uses fetch with SchedulerTransformer and logs under "/configCenter/gameListMenu",
        // matching its builder.
        return Observable.fromCallable(() -> buildGameListRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new ListResponseParser<>(LiveGame.class))
                .map(listResponse -> extractGameList(listResponse))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/configCenter/gameListMenu"));
    }

    /**
     * rid rides on RoomInfoRequest, like the other room reads.
     */
    private static RoomInfoRequest buildGameListRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/configCenter/gameListMenu");
        request.rid = rid;
        return request;
    }

    /**
     * Raw List converted unchecked to List<LiveGame>.
     */
    private static List extractGameList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * 请求在线观众列表
     *
     * @param rid 房间号
     * @return GetLiveAudiences
     */
    public Observable<GetLiveAudiences> fetchOnlineAudiences(String rid) {
        // Composes no SchedulerTransformer, so any threading comes from DownloadManager or from
        // the subscriber.
        return Observable.fromCallable(() -> buildOnlineAudiencesRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(GetLiveAudiences.class))
                .map(response -> extractOnlineAudiences(response))
                .doOnEach(new ErrorLogObserver("/room/getOnlineUsers"));
    }

    /**
     * Sets rid through a setter instead of a public field, unlike the RoomInfoRequest builders.
     */
    private static GetAudienceRequest buildOnlineAudiencesRequest(String rid) throws Exception {
        GetAudienceRequest request = new GetAudienceRequest();
        request.setRid(rid);
        request.url = ApiUrls.buildServerUrl("/room/getOnlineUsers");
        return request;
    }

    /**
     * Cast matches the GetLiveAudiences class passed to the parser.
     */
    private static GetLiveAudiences extractOnlineAudiences(DataResponse response) throws Exception {
        return (GetLiveAudiences) response.data;
    }

    /**
     * 滑动换房
     */
    public Observable<SlideLiveRoom> slideLiveRoom(String rid, boolean up) {
        // Fetches the neighbouring room in the chosen direction and parses it as SlideLiveRoom.
        return Observable.fromCallable(() -> buildSlideLiveRoomRequest(rid, up))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(SlideLiveRoom.class))
                .map(response -> extractSlideLiveRoom(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/room/slideUpOrDown"));
    }

    private static SlideLiveRoomRequest buildSlideLiveRoomRequest(String rid, boolean up) throws Exception {
        SlideLiveRoomRequest request = new SlideLiveRoomRequest();
        request.rid = rid;
        // Direction is sent as text: up true gives "up", false gives "down".
        request.direction = up ? "up" : "down";
        // Watched rooms are passed only when sliding up and only when the list is non-empty;
        // sliding down never sends them. The same list is read twice, once for the request and
        // once for Logger.d, so both see whatever it holds at build time.
        if (up && WatchedRoomList.INSTANCE.size() > 0) {
            request.setPassMids(WatchedRoomList.INSTANCE.watchedRooms());
            // The (Object) cast selects Logger.d's Object overload for the watched-rooms value.
            Logger.d((Object) WatchedRoomList.INSTANCE.watchedRooms());
        }
        // The URL is set after the optional watched-rooms step, so it is present on both branches.
        request.url = ApiUrls.buildServerUrl("/room/slideUpOrDown");
        return request;
    }

    /**
     * Cast matches SlideLiveRoom.class given to DataResponseParser.
     */
    private static SlideLiveRoom extractSlideLiveRoom(DataResponse response) throws Exception {
        return (SlideLiveRoom) response.data;
    }

    /**
     * 直播间状态判断
     */
    public Observable<RoomIsPlayingBean> fetchRoomIsPlaying(String rid) {
        // Asks "/roomV5/isPlaying" about a rid and parses a RoomIsPlayingBean; the log tag matches
        // the builder's literal.
        return Observable.fromCallable(() -> buildRoomIsPlayingRequest(rid))
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(RoomIsPlayingBean.class))
                .map(response -> extractRoomIsPlaying(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new ErrorLogObserver("/roomV5/isPlaying"));
    }

    /**
     * Uses GetAudienceRequest only as a carrier for rid, the same request type as the
     * online-audience call.
     */
    private static GetAudienceRequest buildRoomIsPlayingRequest(String rid) throws Exception {
        GetAudienceRequest request = new GetAudienceRequest();
        request.setRid(rid);
        request.url = ApiUrls.buildServerUrl("/roomV5/isPlaying");
        return request;
    }

    /**
     * A null data field or a different type makes the map fail, so callers get onError rather than
     * a null bean.
     */
    private static RoomIsPlayingBean extractRoomIsPlaying(DataResponse response) throws Exception {
        return (RoomIsPlayingBean) response.data;
    }

}
