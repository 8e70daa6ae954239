/*
 * Wraps each user-related server endpoint in an RxJava 2 Observable, and every chain is built the
 * same way. A static builder fills a request object with a URL from ApiUrls.buildServerUrl plus
 * the call's parameters. fromCallable defers that build until subscription, and flatMap hands the
 * request to DownloadManager through execute, fetch or upload. In most chains a parser then turns
 * the reply into a BaseResponse2, DataResponse or ListResponse, a map unwraps its data field, and
 * SchedulerTransformer follows; every chain ends with an ErrorLogObserver tagged with an endpoint
 * path. The profile fetch also writes into UserInfoConfig and RongCloudDelegate, and follow and
 * unfollow post OnAttentionEvent on the default EventBus; nothing is sent until a caller
 * subscribes, and each subscription sends a fresh request.
 */
package com.lormedex.feizao.user.api;

import android.util.Base64;

import com.lormedex.request.UserInfoRequest;
import com.lormedex.feizao.common.ParamsHelper;
import com.lormedex.feizao.common.constant.PayConstants;
import com.lormedex.feizao.live.OnAttentionEvent;
import com.lormedex.feizao.live.model.OVOVideoUploadModel;
import com.lormedex.feizao.live.model.ReceiveGift;
import com.lormedex.feizao.live.model.VideoShareBean;
import com.lormedex.feizao.live.model.http.request.AppraiseRequest;
import com.lormedex.feizao.live.model.http.request.GetRoomUserInfoRequest;
import com.lormedex.feizao.live.model.http.request.UploadVideoRequest;
import com.lormedex.feizao.live.model.http.request.UploadVideoSuccessRequest;
import com.lormedex.feizao.live.model.http.request.VideoShareRequest;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.RankDataBean;
import com.lormedex.feizao.model.RankUserBean;
import com.lormedex.feizao.model.SearchModel;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.model.WatchHistoryRoomBean;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.social.model.http.request.DeleteVideoRequest;
import com.lormedex.feizao.social.model.http.request.GetUserVideoListRequest;
import com.lormedex.feizao.user.api.request.AccountFieldsRequest;
import com.lormedex.feizao.user.api.request.AlbumListRequest;
import com.lormedex.feizao.user.api.request.AlipayCertifyRequest;
import com.lormedex.feizao.user.api.request.BlockUserRequest;
import com.lormedex.feizao.user.api.request.CostRankRequest;
import com.lormedex.feizao.user.api.request.DirectPkSwitchRequest;
import com.lormedex.feizao.user.api.request.IdListRequest;
import com.lormedex.feizao.user.api.request.MediaUploadRequest;
import com.lormedex.feizao.user.api.request.MyInfoRequest;
import com.lormedex.feizao.user.api.request.NearbyLocationRequest;
import com.lormedex.feizao.user.api.request.RechargeRecordRequest;
import com.lormedex.feizao.user.api.request.RankUserRequest;
import com.lormedex.feizao.user.api.request.ReceivedGiftsRequest;
import com.lormedex.feizao.user.api.request.ThirdPartyLoginRequest;
import com.lormedex.feizao.user.api.request.UploadFileRequest;
import com.lormedex.feizao.user.model.AlipayCertifyResult;
import com.lormedex.feizao.user.model.AlipayData;
import com.lormedex.feizao.user.model.CoinPayRequest;
import com.lormedex.feizao.user.model.ModeratorBean;
import com.lormedex.feizao.user.model.QQPrepaidData;
import com.lormedex.feizao.user.model.UserBean;
import com.lormedex.feizao.user.model.UserInfoLite;
import com.lormedex.feizao.user.model.WechatPrepaidData;
import com.lormedex.feizao.user.model.YunzhiPayBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;
import com.gj.basemodule.utils.AesUtils;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.SharedPrefsUtil;
import tv.zenlemex.core.util.RsaEncryptor;
import com.gj.rong.RongCloudDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.exception.ErrorTransformer;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 用户模块API服务类
 */
public final class UserApiService {

    /**
     * Created eagerly when the class is initialized, so getInstance never returns null and needs
     * no lazy-init locking. The object has no fields, and every helper below is static, so the
     * instance carries no state between calls.
     */
    private static final UserApiService instance = new UserApiService();

    private UserApiService() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * Hands out the one shared instance; since it holds no fields, all callers see the same
     * behavior no matter who called first.
     */
    public static UserApiService getInstance() {
        return instance;
    }

    /**
     * 更新用户位置信息
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return 更新结果
     */
    public Observable<BaseResponse2> updateLocation(double latitude, double longitude) {
        // fromCallable delays building the request until subscription, so an exception from the
        // builder reaches the subscriber as onError instead of being thrown out of updateLocation.
        // The builder takes longitude first: updateLocation(31.2, 121.5) ends with
        // request.latitude 31.2 and request.longitude 121.5.
        return Observable.fromCallable((Callable<NearbyLocationRequest>) () -> {
            return buildLocationRequest(longitude, latitude);
        })
                .flatMap((Function<NearbyLocationRequest, ObservableSource<String>>) request -> {
                    // The reply string goes through ResponseParser, which yields a bare
                    // BaseResponse2 rather than a typed payload, so this call reports only the
                    // outcome of the update.
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userPosition));
    }

    /**
     * Parameters come in longitude, latitude order, the reverse of updateLocation's signature; a
     * new caller passing them in the public order would swap the two coordinates without any
     * error.
     */
    private static NearbyLocationRequest buildLocationRequest(double longitude, double latitude) throws Exception {
        NearbyLocationRequest request = new NearbyLocationRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userPosition);
        request.longitude = longitude;
        request.latitude = latitude;
        return request;
    }

    /**
     * 获取用户信息配置
     *
     * @return 用户信息配置
     */
    public Observable<UserInfoConfig> fetchUserInfoConfig() {
        // Fetches the current user's own profile and, on each successful item, writes it into
        // shared client state before the subscriber's onNext runs, because doOnNext steps sit
        // upstream of the subscriber.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildUserInfoConfigRequest();
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(UserInfoConfig.class))
                .map(data -> {
                    // RxJava 2 forbids null items, so if the reply has no data object this map
                    // fails the stream with a NullPointerException and none of the update steps
                    // below run. Every extract helper in this class has the same effect on a
                    // missing data field.
                    return extractUserInfoConfig(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnNext(configData -> {
                    // The three doOnNext steps run in order after SchedulerTransformer:
                    // UserInfoConfig is refreshed first, then the clean flag, then the
                    // RongCloudDelegate cache. If one of them throws, the later ones are skipped
                    // and the error flows on to ErrorLogObserver and the subscriber.
                    applyUserInfoConfig(configData);
                })
                .doOnNext(configData -> {
                    applyNeedShowClean(configData);
                })
                .doOnNext(configData -> {
                    cacheUserInfo(configData);
                })
                .doOnEach(new ErrorLogObserver(ApiUrls.userGetMyInfo));
    }

    /**
     * Carries no parameters, so the server identifies whose profile to return from the request
     * itself, whatever BaseRequest and DownloadManager attach.
     */
    private static BaseRequest buildUserInfoConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userGetMyInfo);
        return request;
    }

    private static UserInfoConfig extractUserInfoConfig(DataResponse<UserInfoConfig> data) throws Exception {
        return data.data;
    }

    private static void applyUserInfoConfig(UserInfoConfig configData) throws Exception {
        // Copies the fetched values into the process-wide UserInfoConfig instance, so code that
        // reads that singleton sees the new profile once this step has run.
        UserInfoConfig.getInstance().updateFromInfo(configData);
    }

    private static void applyNeedShowClean(UserInfoConfig configData) throws Exception {
        // The flag is only raised here, never lowered: a reply with showCleaned false leaves an
        // earlier true value in place.
        if (configData.showCleaned)
            UserInfoConfig.getInstance().updateNeedShowClean(true);
    }

    private static void cacheUserInfo(UserInfoConfig configData) throws Exception {
        // Pushes id, nickname and headPic into RongCloudDelegate so its user record matches the
        // profile just fetched; it is the last step, after UserInfoConfig is updated.
        RongCloudDelegate.getInstance().updateUserInfo(
                configData.id,
                configData.nickname,
                configData.headPic
        );
    }

    /**
     * 获取人员信息
     *
     * @param uid 用户ID
     * @return 人员信息
     */
    public Observable<Person> getPerson(String uid) {
        // Loads another user's profile by uid; unlike fetchUserInfoConfig it changes no shared
        // state and only emits the parsed Person.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildPersonRequest(uid);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(Person.class))
                .map(data -> {
                    return extractPerson(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userGetUserInfo));
    }

    private static BaseRequest buildPersonRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        // uid is appended without URL encoding, so it has to be URL-safe already; uid 1001 gives
        // the userGetUserInfo URL followed by ?uid=1001.
        request.url = ApiUrls.buildServerUrl(ApiUrls.userGetUserInfo) + "?uid=" + uid;
        return request;
    }

    private static Person extractPerson(DataResponse<Person> data) throws Exception {
        return data.data;
    }

    /**
     * 关注用户
     *
     * @param uid 用户ID
     * @return 关注结果
     */
    public Observable<BaseResponse2> followUser(String uid) {
        // After a reply passes ResponseParser the chain posts a follow event; a chain that ends in
        // error emits no onNext and so posts nothing.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildFollowRequest(uid);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnNext(follow -> {
                    // Runs after SchedulerTransformer, so the EventBus post happens on whatever
                    // thread that transformer delivers on, and before the subscriber's own onNext.
                    postFollowEvent(uid, follow);
                })
                .doOnEach(new ErrorLogObserver(ApiUrls.userAttention));
    }

    private static BaseRequest buildFollowRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        // The target user's id goes in the attentionUid query parameter, unencoded.
        request.url = ApiUrls.buildServerUrl(ApiUrls.userAttention) + "?attentionUid=" + uid;
        return request;
    }

    private static void postFollowEvent(String uid, BaseResponse2 follow) throws Exception {
        // The true flag marks a follow; unfollowUser posts the same event type with false, so
        // listeners must check the flag to tell the two apart.
        EventBus.getDefault().post(new OnAttentionEvent(true, uid));
    }

    /**
     * 取消关注用户
     *
     * @param uid 用户ID
     * @return 取消关注结果
     */
    public Observable<BaseResponse2> unfollowUser(String uid) {
        // Mirrors followUser against userRemoveAttention, with removeAttentionUid as the query key
        // and an event flag of false.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildUnfollowRequest(uid);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnNext(unfollow -> {
                    postUnfollowEvent(uid, unfollow);
                })
                .doOnEach(new ErrorLogObserver(ApiUrls.userRemoveAttention));
    }

    private static BaseRequest buildUnfollowRequest(String uid) throws Exception {
        // The id is appended unencoded, exactly as in buildFollowRequest.
        final String url = ApiUrls.buildServerUrl(ApiUrls.userRemoveAttention) + "?removeAttentionUid=" + uid;
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    private static void postUnfollowEvent(String uid, BaseResponse2 unfollow) throws Exception {
        EventBus.getDefault().post(new OnAttentionEvent(false, uid));
    }

    /**
     * 关注房主推荐列表
     *
     * @return the anchors recommended to follow after a first login
     */
    public Observable<List<AnchorBean>> getAttentionRecMods() {
        // Builds its request inline instead of through a static helper, but the chain shape
        // matches the other list calls: list parser, unwrap, scheduling, logging.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetAttentionRecMods);
                    return request;
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ListResponseParser<>(AnchorBean.class))
                .map(data -> {
                    // A reply without a data list fails the stream here, since RxJava 2 rejects a
                    // null from map.
                    return data.data;
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetAttentionRecMods));
    }

    /**
     * 批量关注主播
     *
     * @param mids the anchors' ids, sent as one JSON array
     * @return 关注结果
     */
    public Observable<BaseResponse2> followAnchors(List<String> mids) {
        // All ids go out in one request: JsonUtils serializes the whole list into the single ids
        // string, so following several anchors costs one round trip rather than one per id.
        return Observable.fromCallable((Callable<IdListRequest>) () -> {
                    IdListRequest request = new IdListRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.attentionMulti);
                    request.ids = JsonUtils.getInstance().toJson(mids);
                    return request;
                })
                .flatMap((Function<IdListRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.attentionMulti));
    }

    /**
     * 获取关注列表
     *
     * @param currentPage 当前页码
     * @param uid         用户ID
     * @return 关注用户列表
     */
    public Observable<List<UserBean>> loadUserList(int currentPage, String uid) {
        // Fetches one page of the userGetAttentions list for the given uid; paging is left to the
        // caller, who passes each page number in turn.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildUserListRequest(currentPage, uid);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ListResponseParser<>(UserBean.class))
                .map(data -> {
                    return extractUserList(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userGetAttentions));
    }

    private static BaseRequest buildUserListRequest(int currentPage, String uid) throws Exception {
        // For page 2 and uid 1001 the URL ends ?page=2&uid=1001; the page number is passed through
        // unchanged, so whether paging starts at 0 or 1 is set by the server, not here.
        final String url = ApiUrls.buildServerUrl(ApiUrls.userGetAttentions) + "?page=" + currentPage + "&uid=" + uid;
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    private static List<UserBean> extractUserList(ListResponse<UserBean> data) throws Exception {
        return data.data;
    }

    /**
     * 获取粉丝列表
     *
     * @param currentPage 当前页码
     * @param uid         用户ID
     * @return 粉丝用户列表
     */
    public Observable<List<UserBean>> loadOtherUserList(int currentPage, String uid) {
        // Same paging scheme as loadUserList but against userGetFans; the two builders differ only
        // in the endpoint constant.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildOtherUserListRequest(currentPage, uid);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ListResponseParser<>(UserBean.class))
                .map(data -> {
                    return extractOtherUserList(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userGetFans));
    }

    private static BaseRequest buildOtherUserListRequest(int currentPage, String uid) throws Exception {
        final String url = ApiUrls.buildServerUrl(ApiUrls.userGetFans) + "?page=" + currentPage + "&uid=" + uid;
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    private static List<UserBean> extractOtherUserList(ListResponse<UserBean> data) throws Exception {
        return data.data;
    }

    /**
     * 搜索主播列表
     *
     * @param keyword     搜索关键字
     * @param currentPage 当前页码
     * @return 主播列表
     */
    public Observable<List<ModeratorBean>> searchModerators(int currentPage, String keyword) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    // The public method takes page first while the builder takes keyword first;
                    // this call swaps them to match the builder.
                    return buildModeratorSearchRequest(keyword, currentPage);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ListResponseParser<>(ModeratorBean.class))
                .map(data -> {
                    return extractModerators(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomSearchRooms));
    }

    /**
     * URLEncoder.encode throws a NullPointerException on a null keyword, and because it runs
     * inside fromCallable that arrives as onError. For keyword "a b" and page 1 the query becomes
     * ?keyword=a+b&page=1, since URLEncoder writes a space as a plus sign.
     */
    private static BaseRequest buildModeratorSearchRequest(String keyword, int currentPage) throws Exception {
        // The keyword is URL-encoded, so spaces or '&' in it stay part of the keyword value.
        final String url = ApiUrls.buildServerUrl(ApiUrls.roomSearchRooms) + "?keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&page=" + currentPage;
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    private static List<ModeratorBean> extractModerators(ListResponse<ModeratorBean> data) throws Exception {
        return data.data;
    }

    /**
     * 获取排行榜数据
     *
     * @return 排行榜数据
     */
    public Observable<RankDataBean> getRankData() {
        // The endpoint is picked inside the builder, so AppModeUtils is checked at subscription
        // time; if the mode changes between getRankData and subscribe, the later mode wins.
        return Observable.fromCallable((Callable<NearbyLocationRequest>) () -> {
                    return buildRankDataRequest();
                })
                .flatMap((Function<NearbyLocationRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(RankDataBean.class))
                .map(data -> {
                    return extractRankData(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userRankList));
    }

    private static NearbyLocationRequest buildRankDataRequest() throws Exception {
        NearbyLocationRequest request = new NearbyLocationRequest();
        // In social mode the data comes from socialRoomAudioRankList, otherwise from userRankList;
        // only the url is assigned on this request, and the ErrorLogObserver tag below stays
        // userRankList in both modes.
        if (AppModeUtils.isSocialMode()) {
            request.url = ApiUrls.buildServerUrl(ApiUrls.socialRoomAudioRankList);
        } else {
            request.url = ApiUrls.buildServerUrl(ApiUrls.userRankList);
        }
        return request;
    }

    private static RankDataBean extractRankData(DataResponse<RankDataBean> data) throws Exception {
        return data.data;
    }

    /**
     * 获取用户列表（等级排行）
     *
     * @param type 类型
     * @return 等级排行用户列表
     */
    public Observable<List<RankUserBean>> getRankUsers(int type) {
        // Goes through DownloadManager.fetch rather than execute, as getReceivedGifts,
        // getMyInfoByColumn and getVideoUploadSign also do; type is sent to the server exactly as
        // given.
        return Observable.fromCallable((Callable<RankUserRequest>) () -> {
                    return buildRankUsersRequest(type);
                })
                .flatMap((Function<RankUserRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().fetch(request);
                })
                .compose(new ListResponseParser<>(RankUserBean.class))
                .map(data -> {
                    return extractRankUsers(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userGetLevelRank));
    }

    private static RankUserRequest buildRankUsersRequest(int type) throws Exception {
        RankUserRequest request = new RankUserRequest();
        request.type = type;
        request.url = ApiUrls.buildServerUrl(ApiUrls.userGetLevelRank);
        return request;
    }

    private static List<RankUserBean> extractRankUsers(ListResponse<RankUserBean> data) throws Exception {
        return data.data;
    }

    /**
     * 编辑社交资料
     *
     * @param nickName 昵称
     * @param gender   性别
     * @param birthday 生日
     * @param desc     描述
     * @param headPic  头像
     * @return 编辑结果
     */
    public Observable<SocialEditResult> editSocialProfile(
            String nickName,
            Integer gender,
            String birthday,
            String desc,
            File headPic) {

        // Uses DownloadManager.upload because the request carries the headPic File along with the
        // text fields; the parsed SocialEditResult goes to the caller and UserInfoConfig is left
        // untouched.
        return Observable.fromCallable((Callable<UserInfoRequest>) () -> {
                    return buildSocialEditRequest(nickName, gender, desc, birthday, headPic);
                })
                .flatMap((Function<UserInfoRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().upload(request);
                })
                .compose(new DataResponseParser<>(SocialEditResult.class))
                .map(data -> {
                    return extractSocialEditResult(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userUpdateInfo));
    }

    /**
     * Argument order here is nickName, gender, desc, birthday, headPic, which puts desc before
     * birthday, unlike editSocialProfile; swapping the two at a call site would send the birthday
     * as the description.
     */
    private static UserInfoRequest buildSocialEditRequest(String nickName, Integer gender, String desc, String birthday, File headPic) throws Exception {
        UserInfoRequest request = new UserInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userUpdateInfo);
        request.nickname = nickName;
        // gender is a boxed Integer copied as is, so a null gender reaches the request as null;
        // how null fields are sent is decided by UserInfoRequest and DownloadManager.
        request.sex = gender;
        request.desc = desc;
        request.birthday = birthday;
        request.headPic = headPic;
        return request;
    }

    private static SocialEditResult extractSocialEditResult(DataResponse<SocialEditResult> data) throws Exception {
        return data.data;
    }

    /**
     * 获取相册列表
     *
     * @param uid 用户ID
     * @return 相册列表
     */
    public Observable<List<AlbumBean>> getAlbums(String uid) {
        // Lists the pictures for uid from galleryGetByUid, with uid carried in a request field
        // rather than in the URL as getPerson does.
        return Observable.fromCallable((Callable<AlbumListRequest>) () -> {
                    return buildAlbumsRequest(uid);
                })
                .flatMap((Function<AlbumListRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ListResponseParser<>(AlbumBean.class))
                .map(data -> {
                    return extractAlbums(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.galleryGetByUid));
    }

    private static AlbumListRequest buildAlbumsRequest(String uid) throws Exception {
        AlbumListRequest request = new AlbumListRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.galleryGetByUid);
        request.uid = uid;
        return request;
    }

    private static List<AlbumBean> extractAlbums(ListResponse<AlbumBean> data) throws Exception {
        return data.data;
    }

    /**
     * 获取充值记录
     *
     * @return 充值记录
     */
    public Observable<BaseResponse2> getRechargeRecords(String uid, boolean money) {
        // The endpoint is a string literal rather than an ApiUrls constant, and the same literal
        // is used as the log tag, so changing the path means editing both places.
        return Observable.fromCallable((Callable<RechargeRecordRequest>) () -> {
                    return buildRechargeRecordRequest(uid, money);
                })
                .flatMap((Function<RechargeRecordRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/recharge/showRecord"));
    }

    private static RechargeRecordRequest buildRechargeRecordRequest(String uid, boolean money) throws Exception {
        RechargeRecordRequest request = new RechargeRecordRequest();
        request.url = ApiUrls.buildServerUrl("/recharge/showRecord");
        request.uid = uid;
        // money true sends flag 1 and false sends flag 0; what each value selects is decided by
        // the server.
        request.flag = money ? 1 : 0;
        return request;
    }

    /**
     * 上传相册照片
     *
     * @param file 文件
     * @return 上传结果
     */
    public Observable<AlbumBean> uploadAlbumPhoto(File file) {
        // Uploads one file to galleryUpload and emits the AlbumBean parsed from the reply.
        return Observable.fromCallable((Callable<UploadFileRequest>) () -> {
                    return buildUploadAlbumRequest(file);
                })
                .flatMap((Function<UploadFileRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().upload(request);
                })
                .compose(new DataResponseParser<>(AlbumBean.class))
                .map(data -> {
                    return extractAlbumBean(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.galleryUpload));
    }

    private static UploadFileRequest buildUploadAlbumRequest(File file) throws Exception {
        UploadFileRequest request = new UploadFileRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.galleryUpload);
        request.file = file;
        return request;
    }

    private static AlbumBean extractAlbumBean(DataResponse<AlbumBean> data) throws Exception {
        return data.data;
    }

    /**
     * 提交ID列表
     *
     * @param list ID列表
     * @return 提交结果
     */
    public Observable<BaseResponse2> submitIdList(List<Integer> list) {
        // The ids travel in list order as one JSON-serialized string, so [5, 2, 9] and [2, 5, 9]
        // produce different payloads; the reply is reduced to a bare BaseResponse2.
        return Observable.fromCallable((Callable<IdListRequest>) () -> {
                    return buildIdListRequest(list);
                })
                .flatMap((Function<IdListRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.galleryResortPic));
    }

    private static IdListRequest buildIdListRequest(List<Integer> list) throws Exception {
        IdListRequest request = new IdListRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.galleryResortPic);
        request.ids = JsonUtils.getInstance().toJson(list);
        return request;
    }

    /**
     * 提交ID列表并获取结果
     *
     * @param list ID列表
     * @return 提交结果
     */
    public Observable<SocialEditResult> submitIdListForResult(List<Integer> list) {
        // Same ids payload as submitIdList, but sent to galleryDeletePic, and it parses a
        // SocialEditResult from the reply instead of a bare BaseResponse2.
        return Observable.fromCallable((Callable<IdListRequest>) () -> {
                    return buildIdListRequestForResult(list);
                })
                .flatMap((Function<IdListRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(SocialEditResult.class))
                .map(data -> {
                    return extractIdListResult(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.galleryDeletePic));
    }

    private static IdListRequest buildIdListRequestForResult(List<Integer> list) throws Exception {
        IdListRequest request = new IdListRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.galleryDeletePic);
        request.ids = JsonUtils.getInstance().toJson(list);
        return request;
    }

    private static SocialEditResult extractIdListResult(DataResponse<SocialEditResult> data) throws Exception {
        return data.data;
    }

    /**
     * 提交账户字段
     *
     * @return 提交结果
     */
    public Observable<BaseResponse2> submitAccountFields(String userName, String idCard, String clientIp, String requestNo) {
        // Posts four strings to the appFeedback endpoint, which is also the log tag; no field
        // names beyond first to fourth identify them, so the builder's mapping is what ties each
        // argument to its slot.
        return Observable.fromCallable((Callable<AccountFieldsRequest>) () -> {
                    return buildAccountFieldsRequest(userName, idCard, clientIp, requestNo);
                })
                .flatMap((Function<AccountFieldsRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.appFeedback));
    }

    private static AccountFieldsRequest buildAccountFieldsRequest(String userName, String idCard, String clientIp, String requestNo) throws Exception {
        AccountFieldsRequest request = new AccountFieldsRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appFeedback);
        // Slot order matters: userName, idCard, clientIp and requestNo go to first, second, third
        // and fourth in turn; swapping two arguments would not fail, it would change what the
        // server reads.
        request.first = userName;
        request.second = idCard;
        request.third = clientIp;
        request.fourth = requestNo;
        return request;
    }

    /**
     * 上传媒体文件
     *
     * @param mid   用户ID
     * @param type  文件类型
     * @param photo 文件
     * @return 上传结果
     */
    public Observable<BaseResponse2> uploadMedia(String mid, String code, int type, File photo) {
        // Sends mid, code, type and the file together in one DownloadManager.upload call to
        // appUserReport; the reply is reduced to a BaseResponse2.
        return Observable.fromCallable((Callable<MediaUploadRequest>) () -> {
                    return buildUploadMediaRequest(mid, code, type, photo);
                })
                .flatMap((Function<MediaUploadRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().upload(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.appUserReport));
    }

    private static MediaUploadRequest buildUploadMediaRequest(String mid, String code, int type, File photo) throws Exception {
        MediaUploadRequest request = new MediaUploadRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appUserReport);
        request.mid = mid;
        request.code = code;
        request.type = type;
        request.file = photo;
        return request;
    }

    /**
     * 获取房间用户信息
     *
     * @param mid  用户ID
     * @param uid  主播ID
     * @param rid  房间ID
     * @return 用户信息
     */
    public Observable<Person> getRoomUserInfo(String mid, String uid, String rid) {
        // Unlike getPerson, which puts uid in the URL, this sends mid, uid and rid as request
        // fields to roomGetUserInfo and parses the same Person type.
        return Observable.fromCallable((Callable<GetRoomUserInfoRequest>) () -> {
                    return buildRoomUserInfoRequest(mid, uid, rid);
                })
                .flatMap((Function<GetRoomUserInfoRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(Person.class))
                .map(data -> {
                    return extractRoomUserInfo(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetUserInfo));
    }

    private static GetRoomUserInfoRequest buildRoomUserInfoRequest(String mid, String uid, String rid) throws Exception {
        GetRoomUserInfoRequest request = new GetRoomUserInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetUserInfo);
        request.mid = mid;
        request.uid = uid;
        request.rid = rid;
        return request;
    }

    private static Person extractRoomUserInfo(DataResponse<Person> data) throws Exception {
        return data.data;
    }

    /**
     * 隐身入场
     *
     * @return 操作结果
     */
    public Observable<BaseResponse2> performSimpleAction() {
        // Hits lowkeyEnterSwitch with no parameters; each subscription sends one request, so
        // subscribing twice sends it twice.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildSimpleActionRequest();
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.lowkeyEnterSwitch));
    }

    private static BaseRequest buildSimpleActionRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.lowkeyEnterSwitch);
        return request;
    }

    /**
     * 支付宝认证
     *
     * @param code  认证码
     * @return 认证结果
     */
    public Observable<AlipayCertifyResult> certifyAlipay(String code) {
        // This chain has no SchedulerTransformer step, so whatever that step applies is left to
        // the caller; getAlipayByPayId, getAlipayByMoney, getAlipayData, getMyInfoByColumn,
        // getUnionPayParam and payByCoin are built the same way.
        return Observable.fromCallable((Callable<AlipayCertifyRequest>) () -> {
                    return buildAlipayCertifyRequest(code);
                })
                .flatMap((Function<AlipayCertifyRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(AlipayCertifyResult.class))
                .map(data -> {
                    return extractAlipayCertifyResult(data);
                })
                .doOnEach(new ErrorLogObserver(ApiUrls.userAlipayAuth));
    }

    private static AlipayCertifyRequest buildAlipayCertifyRequest(String code) throws Exception {
        AlipayCertifyRequest request = new AlipayCertifyRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userAlipayAuth);
        request.code = code;
        return request;
    }

    private static AlipayCertifyResult extractAlipayCertifyResult(DataResponse<AlipayCertifyResult> data) throws Exception {
        return data.data;
    }

    /**
     * 获取微信预支付订单（使用onumber）
     *
     * @param onumber 订单号
     * @return 预支付订单数据
     */
    public Observable<WechatPrepaidData> getWechatPrepaidOrder(String onumber) {
        // Asks rechargeWxpay for prepay data for an existing order number; getWechatPrepaidByMoney
        // reaches a different endpoint and is keyed by amount instead.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildWechatOrderRequest(onumber);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(WechatPrepaidData.class))
                .map(data -> {
                    return extractWechatPrepaidOrder(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.rechargeWxpay));
    }

    private static BaseRequest buildWechatOrderRequest(String onumber) throws Exception {
        BaseRequest request = new BaseRequest();
        // onumber is appended unencoded after ?onumber=, so it must not contain characters such as
        // & or # that would end the parameter early.
        request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeWxpay) + "?onumber=" + onumber;
        return request;
    }

    private static WechatPrepaidData extractWechatPrepaidOrder(DataResponse<WechatPrepaidData> data) throws Exception {
        return data.data;
    }

    /**
     * 根据金额获取微信预支付订单
     *
     * @param money 金额
     * @return 预支付订单数据
     */
    public Observable<WechatPrepaidData> getWechatPrepaidByMoney(String money) {
        // money is a String put into the URL as written, so "6" and "6.00" reach the server as
        // different text; nothing here rounds or checks the amount.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildWechatMoneyRequest(money);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(WechatPrepaidData.class))
                .map(data -> {
                    return extractWechatPrepaidByMoney(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.rechargeWxpaySocial));
    }

    private static BaseRequest buildWechatMoneyRequest(String money) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeWxpaySocial) + "?money=" + money;
        return request;
    }

    private static WechatPrepaidData extractWechatPrepaidByMoney(DataResponse<WechatPrepaidData> data) throws Exception {
        return data.data;
    }

    /**
     * 获取云智支付预支付订单
     *
     * @param money 金额
     * @return 预支付订单数据
     */
    public Observable<YunzhiPayBean> getYunzhiPay(String money) {
        // Same amount-in-query shape as getWechatPrepaidByMoney, sent to rechargeYunzhiApp and
        // parsed into YunzhiPayBean.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildYunzhiPayRequest(money);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(YunzhiPayBean.class))
                .map(data -> {
                    return extractYunzhiPay(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.rechargeYunzhiApp));
    }

    private static BaseRequest buildYunzhiPayRequest(String money) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeYunzhiApp) + "?money=" + money;
        return request;
    }

    private static YunzhiPayBean extractYunzhiPay(DataResponse<YunzhiPayBean> data) throws Exception {
        return data.data;
    }

    /**
     * 根据payId获取支付宝支付数据
     *
     * @param payId   支付ID
     * @return 支付宝支付数据
     */
    public Observable<AlipayData> getAlipayByPayId(String payId) {
        // Looks up payment data by an existing payId and parses it into AlipayData; note there is
        // no scheduling step in this chain.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildAlipayPayIdRequest(payId);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(AlipayData.class))
                .map(data -> {
                    return extractAlipayByPayId(data);
                })
                .doOnEach(new ErrorLogObserver(ApiUrls.rechargeAlipayApp));
    }

    private static BaseRequest buildAlipayPayIdRequest(String payId) throws Exception {
        BaseRequest request = new BaseRequest();
        // Parameters go in path segments, not a query string: payId P1 gives the rechargeAlipayApp
        // URL followed by /payId/P1/platform/android, with the platform segment fixed to android.
        request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeAlipayApp) + "/payId/" + payId + "/platform/android";
        return request;
    }

    private static AlipayData extractAlipayByPayId(DataResponse<AlipayData> data) throws Exception {
        return data.data;
    }

    /**
     * 根据金额获取支付宝支付数据
     *
     * @param money 金额
     * @return 支付宝支付数据
     */
    public Observable<AlipayData> getAlipayByMoney(String money) {
        // Amount-keyed variant of getAlipayByPayId, sent to rechargeAlipayAppSocial and parsed
        // into the same AlipayData type.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildAlipayMoneyRequest(money);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(AlipayData.class))
                .map(data -> {
                    return extractAlipayByMoney(data);
                })
                .doOnEach(new ErrorLogObserver(ApiUrls.rechargeAlipayAppSocial));
    }

    private static BaseRequest buildAlipayMoneyRequest(String money) throws Exception {
        BaseRequest request = new BaseRequest();
        // Same path form keyed by amount: money 30 gives the rechargeAlipayAppSocial URL followed
        // by /money/30/platform/android.
        request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeAlipayAppSocial) + "/money/" + money + "/platform/android";
        return request;
    }

    private static AlipayData extractAlipayByMoney(DataResponse<AlipayData> data) throws Exception {
        return data.data;
    }

    /**
     * 获取QQ钱包预支付订单
     *
     * @param onumber 订单号
     * @return QQ预支付数据
     */
    public Observable<QQPrepaidData> getQQPrepaid(String onumber) {
        // Order-number lookup shaped like getWechatPrepaidOrder, sent to rechargeQqWalletPay and
        // parsed into QQPrepaidData.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildQQPrepaidRequest(onumber);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(QQPrepaidData.class))
                .map(data -> {
                    return extractQQPrepaid(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.rechargeQqWalletPay));
    }

    private static BaseRequest buildQQPrepaidRequest(String onumber) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeQqWalletPay) + "?onumber=" + onumber;
        return request;
    }

    private static QQPrepaidData extractQQPrepaid(DataResponse<QQPrepaidData> data) throws Exception {
        return data.data;
    }

    /**
     * 获取支付宝数据
     *
     * @return 支付宝数据
     */
    public Observable<AlipayData> getAlipayData() {
        // Takes no parameters and fetches userAlipayAuthConf, parsing the reply into the same
        // AlipayData type that the payment calls use.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildAlipayDataRequest();
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(AlipayData.class))
                .map(data -> {
                    return extractAlipayData(data);
                })
                .doOnEach(new ErrorLogObserver(ApiUrls.userAlipayAuthConf));
    }

    private static BaseRequest buildAlipayDataRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userAlipayAuthConf);
        return request;
    }

    private static AlipayData extractAlipayData(DataResponse<AlipayData> data) throws Exception {
        return data.data;
    }

    /**
     * 获取黑名单用户列表
     *
     * @param currentPage 当前页码
     * @return 黑名单用户列表
     */
    public Observable<List<Person>> getPersonsByPage(int currentPage) {
        // Reads one page of the imGetMyBlackList endpoint into a list of Person objects; each page
        // is a separate request.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildPersonsPageRequest(currentPage);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ListResponseParser<>(Person.class))
                .map(data -> {
                    return extractPersonsPage(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.imGetMyBlackList));
    }

    private static BaseRequest buildPersonsPageRequest(int currentPage) throws Exception {
        BaseRequest request = new BaseRequest();
        // The page number is a path segment: page 3 gives the imGetMyBlackList URL followed by
        // /page/3.
        request.url = ApiUrls.buildServerUrl(ApiUrls.imGetMyBlackList) + "/page/" + currentPage;
        return request;
    }

    private static List<Person> extractPersonsPage(ListResponse<Person> data) throws Exception {
        return data.data;
    }

    /**
     * 获取接收到的礼物列表
     *
     * @param uid 用户ID
     * @return 接收到的礼物列表
     */
    public Observable<List<ReceiveGift>> getReceivedGifts(String uid) {
        // Sends uid to /user/getReceivedGifts through DownloadManager.fetch and emits the parsed
        // ReceiveGift list; the same literal path is also the log tag.
        return Observable.fromCallable((Callable<ReceivedGiftsRequest>) () -> {
                    return buildReceivedGiftsRequest(uid);
                })
                .flatMap((Function<ReceivedGiftsRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().fetch(request);
                })
                .compose(new ListResponseParser<>(ReceiveGift.class))
                .map(data -> {
                    return extractReceivedGifts(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/user/getReceivedGifts"));
    }

    private static ReceivedGiftsRequest buildReceivedGiftsRequest(String uid) throws Exception {
        ReceivedGiftsRequest request = new ReceivedGiftsRequest();
        request.url = ApiUrls.buildServerUrl("/user/getReceivedGifts");
        request.uid = uid;
        return request;
    }

    private static List<ReceiveGift> extractReceivedGifts(ListResponse<ReceiveGift> data) throws Exception {
        return data.data;
    }

    /**
     * 搜索功能
     *
     * @return 搜索结果
     */
    public Observable<SearchModel> search() {
        // Takes no keyword: the request carries only the /app/search URL, and the whole reply is
        // parsed into one SearchModel.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildSearchRequest();
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(SearchModel.class))
                .map(data -> {
                    return extractSearchModel(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/app/search"));
    }

    private static BaseRequest buildSearchRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/app/search");
        return request;
    }

    private static SearchModel extractSearchModel(DataResponse<SearchModel> data) throws Exception {
        return data.data;
    }

    /**
     * 设置直接PK开关
     *
     * @param onOff 开关状态
     * @return 设置结果
     */
    public Observable<BaseResponse2> setDirectPkSwitch(boolean onOff) {
        // Turns the boolean into a numeric value before sending, so callers never see the wire
        // encoding.
        return Observable.fromCallable((Callable<DirectPkSwitchRequest>) () -> {
                    return buildDirectPkSwitchRequest(onOff);
                })
                .flatMap((Function<DirectPkSwitchRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/pk/directPKSwitch"));
    }

    private static DirectPkSwitchRequest buildDirectPkSwitchRequest(boolean onOff) throws Exception {
        DirectPkSwitchRequest request = new DirectPkSwitchRequest();
        request.url = ApiUrls.buildServerUrl("/pk/directPKSwitch");
        // true sends value 1 and false sends 0.
        request.value = onOff ? 1 : 0;
        return request;
    }

    /**
     * 获取用户信息（指定字段）
     *
     * @param coin  是否包含金币
     * @param level 是否包含等级
     * @return 用户信息Lite
     */
    public Observable<UserInfoLite> getMyInfoByColumn(boolean coin, boolean level) {
        // Requests only the named fields of the user's own profile and emits them as a
        // UserInfoLite; unlike fetchUserInfoConfig it does not update UserInfoConfig.
        return Observable.fromCallable((Callable<MyInfoRequest>) () -> {
                    return buildMyInfoRequest(coin, level);
                })
                .flatMap((Function<MyInfoRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().fetch(request);
                })
                .compose(new DataResponseParser<>(UserInfoLite.class))
                .map(data -> {
                    return extractUserInfoLite(data);
                })
                .doOnEach(new ErrorLogObserver("/User/GetMyInfoByColumn"));
    }

    private static MyInfoRequest buildMyInfoRequest(boolean coin, boolean level) throws Exception {
        MyInfoRequest request = new MyInfoRequest();
        request.url = ApiUrls.buildServerUrl("/User/GetMyInfoByColumn");
        String s;
        // Picks the columns string: (true, true) gives "coin,level", (true, false) gives "coin",
        // and both (false, true) and (false, false) give "level", since the last branch catches
        // every case where coin is false.
        if (coin && level) {
            s = "coin,level";
        } else if (coin) {
            s = "coin";
        } else {
            s = "level";
        }
        request.columns = s;
        return request;
    }

    private static UserInfoLite extractUserInfoLite(DataResponse<UserInfoLite> data) throws Exception {
        return data.data;
    }

    /**
     * 设置消费排行开关
     *
     * @param onOff 开关状态
     * @return 设置结果
     */
    public Observable<BaseResponse2> setCostRank(boolean onOff) {
        // Sends a single type value to /user/costRank and reports only the outcome as a
        // BaseResponse2.
        return Observable.fromCallable((Callable<CostRankRequest>) () -> {
                    return buildCostRankRequest(onOff);
                })
                .flatMap((Function<CostRankRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/user/costRank"));
    }

    private static CostRankRequest buildCostRankRequest(boolean onOff) throws Exception {
        CostRankRequest request = new CostRankRequest();
        request.url = ApiUrls.buildServerUrl("/user/costRank");
        // The encoding differs from setDirectPkSwitch: here true sends type 2 and false sends type
        // 1, so 0 is never sent.
        request.type = onOff ? 2 : 1;
        return request;
    }

    /**
     * 添加到黑名单
     *
     * @param uid 用户ID
     * @return 操作结果
     */
    public Observable<BaseResponse2> addBlockedUser(String uid) {
        // Adds uid through /user/addBlack; removeBlockedUser has the same shape with
        // /user/remBlack, and both set the uid through setUid rather than a public field.
        return Observable.fromCallable((Callable<BlockUserRequest>) () -> {
                    return buildAddBlackRequest(uid);
                })
                .flatMap((Function<BlockUserRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/user/addBlack"));
    }

    private static BlockUserRequest buildAddBlackRequest(String uid) throws Exception {
        BlockUserRequest request = new BlockUserRequest();
        request.url = ApiUrls.buildServerUrl("/user/addBlack");
        request.setUid(uid);
        return request;
    }

    /**
     * 从黑名单移除
     *
     * @param uid 用户ID
     * @return 操作结果
     */
    public Observable<BaseResponse2> removeBlockedUser(String uid) {
        return Observable.fromCallable((Callable<BlockUserRequest>) () -> {
                    return buildRemoveBlackRequest(uid);
                })
                .flatMap((Function<BlockUserRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/user/remBlack"));
    }

    private static BlockUserRequest buildRemoveBlackRequest(String uid) throws Exception {
        BlockUserRequest request = new BlockUserRequest();
        request.url = ApiUrls.buildServerUrl("/user/remBlack");
        request.setUid(uid);
        return request;
    }

    /**
     * 第三方登录
     *
     * @param accessToken 访问令牌
     * @param openId      OpenID
     * @param headPic     头像
     * @param nickName    昵称
     * @param gender      性别
     * @return 登录结果
     */
    public Observable<BaseResponse2> thirdPartyLogin(String accessToken, String openId, String headPic, String nickName, int gender) {
        // Exchanges the login data for a server reply; the payload is encrypted inside the
        // builder, so a failure there arrives as onError on subscription.
        return Observable.fromCallable((Callable<ThirdPartyLoginRequest>) () -> {
                    return buildThirdPartyLoginRequest(accessToken, openId, headPic, nickName, gender);
                })
                .flatMap((Function<ThirdPartyLoginRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userHuaweiLogin));
    }

    /**
     * Builds a two-layer payload: the five login fields become one JSON object, that JSON is
     * encrypted with a fresh key from AesUtils.generateKey, and the key is Base64-encoded and
     * encrypted with the public key stored under "public_key" in SharedPrefsUtil. That public key
     * has to be stored before this runs.
     */
    private static ThirdPartyLoginRequest buildThirdPartyLoginRequest(String accessToken, String openId, String headPic, String nickName, int gender) throws Exception {
        Map<String, String> params = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("openId", openId);
            jsonObject.put("headPic", headPic);
            jsonObject.put("nickName", nickName);
            // gender goes in as a JSON number and the other four as strings; org.json's put with a
            // null value removes the key, so a null argument leaves that field out of the JSON
            // rather than sending null.
            jsonObject.put("gender", gender);
        } catch (JSONException ignored) {
        }
        // 参数用随机对称密钥加密，密钥再用公钥加密
        byte[] AESKey = AesUtils.generateKey();
        // generateKey runs on every build, so each subscription, retries included, encrypts under
        // the key made for it.
        byte[] aes = AesUtils.encrypt(jsonObject.toString().getBytes(), AESKey);
        params.put("params", Base64.encodeToString(aes, Base64.DEFAULT));
        params.put("key", RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), Base64.encodeToString(AESKey, Base64.DEFAULT)));

        ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
        // params holds the Base64 text of the ciphertext and key holds the encrypted Base64 text
        // of the raw key, so the server has to decrypt key first to recover the symmetric key
        // before it can decode and decrypt params.
        request.params = Base64.encodeToString(aes, Base64.DEFAULT);
        request.key = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), Base64.encodeToString(AESKey, Base64.DEFAULT));
        request.url = ApiUrls.buildServerUrl(ApiUrls.userHuaweiLogin);
        return request;
    }

    /**
     * 获取视频上传签名
     *
     * @param mid 用户ID
     * @return 视频上传签名
     */
    public Observable<OVOVideoUploadModel> getVideoUploadSign(String mid) {
        // Sends mid to /videoRecord/getUploadSign through DownloadManager.fetch and emits the
        // parsed OVOVideoUploadModel.
        return Observable.fromCallable((Callable<UploadVideoRequest>) () -> {
                    return buildVideoUploadSignRequest(mid);
                })
                .flatMap((Function<UploadVideoRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().fetch(request);
                })
                .compose(new DataResponseParser<>(OVOVideoUploadModel.class))
                .map(data -> {
                    return extractVideoUploadSign(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/videoRecord/getUploadSign"));
    }

    private static UploadVideoRequest buildVideoUploadSignRequest(String mid) throws Exception {
        UploadVideoRequest request = new UploadVideoRequest();
        request.url = ApiUrls.buildServerUrl("/videoRecord/getUploadSign");
        request.mid = mid;
        return request;
    }

    private static OVOVideoUploadModel extractVideoUploadSign(DataResponse<OVOVideoUploadModel> data) throws Exception {
        return data.data;
    }

    /**
     * 获取视频分享配置
     *
     * @param code 分享码
     * @param type 分享类型
     * @return 视频分享配置
     */
    public Observable<VideoShareBean> getVideoShareConfig(String code, int type) {
        // Sends code and type as request fields to /videoRecord/shareConfig and emits the parsed
        // VideoShareBean.
        return Observable.fromCallable((Callable<VideoShareRequest>) () -> {
                    return buildVideoShareRequest(code, type);
                })
                .flatMap((Function<VideoShareRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new DataResponseParser<>(VideoShareBean.class))
                .map(data -> {
                    return extractVideoShareBean(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/videoRecord/shareConfig"));
    }

    private static VideoShareRequest buildVideoShareRequest(String code, int type) throws Exception {
        VideoShareRequest request = new VideoShareRequest();
        request.url = ApiUrls.buildServerUrl("/videoRecord/shareConfig");
        request.code = code;
        request.type = type;
        return request;
    }

    private static VideoShareBean extractVideoShareBean(DataResponse<VideoShareBean> data) throws Exception {
        return data.data;
    }

    /**
     * 评价视频
     *
     * @param photo 图片
     * @return 评价结果
     */
    public Observable<BaseResponse2> appraiseVideo(File photo) {
        // Uploads a single file, placed in the pic field, to /videoRecord/appraise and reports
        // only the outcome.
        return Observable.fromCallable((Callable<AppraiseRequest>) () -> {
                    return buildAppraiseRequest(photo);
                })
                .flatMap((Function<AppraiseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().upload(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/videoRecord/appraise"));
    }

    private static AppraiseRequest buildAppraiseRequest(File photo) throws Exception {
        AppraiseRequest request = new AppraiseRequest();
        request.url = ApiUrls.buildServerUrl("/videoRecord/appraise");
        request.pic = photo;
        return request;
    }

    /**
     * 通知视频上传成功
     *
     * @param mid   用户ID
     * @param url   视频URL
     * @param pic   视频封面
     * @return 通知结果
     */
    public Observable<BaseResponse2> videoUploadSuccess(String mid, String code, String url, String pic) {
        // Reports a finished upload with four fields; the reply is reduced to a BaseResponse2.
        return Observable.fromCallable((Callable<UploadVideoSuccessRequest>) () -> {
                    return buildVideoUploadSuccessRequest(mid, code, url, pic);
                })
                .flatMap((Function<UploadVideoSuccessRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/videoRecord/uploadSuccess"));
    }

    /**
     * The url argument becomes fileUrl and pic becomes cover, because request.url already holds
     * the endpoint; writing the video address into request.url would redirect the request itself.
     */
    private static UploadVideoSuccessRequest buildVideoUploadSuccessRequest(String mid, String code, String url, String pic) throws Exception {
        UploadVideoSuccessRequest request = new UploadVideoSuccessRequest();
        request.url = ApiUrls.buildServerUrl("/videoRecord/uploadSuccess");
        request.mid = mid;
        request.code = code;
        request.fileUrl = url;
        request.cover = pic;
        return request;
    }

    /**
     * 获取银联支付参数
     *
     * @param money 金额
     * @return 银联支付参数
     */
    public Observable<String> getUnionPayParam(String money) {
        // Emits the reply string exactly as DownloadManager returns it, with no parser,
        // ErrorTransformer or scheduling step, so the caller must interpret the body and handle
        // any server-side failure inside it.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildUnionPayRequest(money);
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .doOnEach(new ErrorLogObserver("/recharge/getUnionPayParam"));
    }

    private static BaseRequest buildUnionPayRequest(String money) throws Exception {
        BaseRequest request = new BaseRequest();
        // money is appended unencoded after ?money=, the same way as in the other amount-keyed
        // calls.
        request.url = ApiUrls.buildServerUrl("/recharge/getUnionPayParam") + "?money=" + money;
        return request;
    }

    /**
     * 获取用户视频列表
     *
     * @param page         页码
     * @param recorderUid  录制者UID
     * @param entryType    入口类型
     * @return 视频列表
     */
    public Observable<List<PersonVideo>> getVideoList(int page, String recorderUid, int entryType) {
        // Sends page, recorderUid and entryType as request fields to /videoRecord/videoList and
        // emits the parsed PersonVideo list for that page.
        return Observable.fromCallable((Callable<GetUserVideoListRequest>) () -> {
                    return buildVideoListRequest(page, recorderUid, entryType);
                })
                .flatMap((Function<GetUserVideoListRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ListResponseParser<>(PersonVideo.class))
                .map(data -> {
                    return extractVideoList(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/videoRecord/videoList"));
    }

    private static GetUserVideoListRequest buildVideoListRequest(int page, String recorderUid, int entryType) throws Exception {
        GetUserVideoListRequest request = new GetUserVideoListRequest();
        request.url = ApiUrls.buildServerUrl("/videoRecord/videoList");
        request.page = page;
        request.recorderUid = recorderUid;
        request.entryType = entryType;
        return request;
    }

    private static List<PersonVideo> extractVideoList(ListResponse<PersonVideo> data) throws Exception {
        return data.data;
    }

    /**
     * 删除视频
     *
     * @param vid 视频ID
     * @return 删除结果
     */
    public Observable<BaseResponse2> deleteVideo(String vid) {
        // Sends vid as the videoId field to /videoRecord/remove and reports only the outcome.
        return Observable.fromCallable((Callable<DeleteVideoRequest>) () -> {
                    return buildDeleteVideoRequest(vid);
                })
                .flatMap((Function<DeleteVideoRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/videoRecord/remove"));
    }

    private static DeleteVideoRequest buildDeleteVideoRequest(String vid) throws Exception {
        DeleteVideoRequest request = new DeleteVideoRequest();
        request.url = ApiUrls.buildServerUrl("/videoRecord/remove");
        request.videoId = vid;
        return request;
    }

    /**
     * 获取观看历史
     *
     * @return 观看历史列表
     */
    public Observable<List<WatchHistoryRoomBean>> getWatchHistory() {
        // Takes no parameters and emits the parsed WatchHistoryRoomBean list from
        // /user/watchHistory.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildWatchHistoryRequest();
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ListResponseParser<>(WatchHistoryRoomBean.class))
                .map(data -> {
                    return extractWatchHistory(data);
                })
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/user/watchHistory"));
    }

    private static BaseRequest buildWatchHistoryRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/user/watchHistory");
        return request;
    }

    private static List<WatchHistoryRoomBean> extractWatchHistory(ListResponse<WatchHistoryRoomBean> data) throws Exception {
        return data.data;
    }

    /**
     * 清空观看历史
     *
     * @return 清空结果
     */
    public Observable<BaseResponse2> clearWatchHistory() {
        // Takes no parameters; the reply from /user/clearWatch is reduced to a BaseResponse2.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
                    return buildClearWatchRequest();
                })
                .flatMap((Function<BaseRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver("/user/clearWatch"));
    }

    private static BaseRequest buildClearWatchRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/user/clearWatch");
        return request;
    }

    /**
     * 使用平台币支付
     *
     * @param money 金额
     * @return 支付结果
     */
    public Observable<String> payByCoin(String money) {
        // Emits the reply string after ErrorTransformer rather than a parsed object, and has no
        // scheduling step, so reading the body is left to the caller.
        return Observable.fromCallable((Callable<CoinPayRequest>) () -> {
                    return buildCoinPayRequest(money);
                })
                .flatMap((Function<CoinPayRequest, ObservableSource<String>>) request -> {
                    return DownloadManager.getInstance().execute(request);
                })
                .compose(new ErrorTransformer<>())
                .doOnEach(new ErrorLogObserver("/recharge/coinPay"));
    }

    /**
     * The amount is encoded by ParamsHelper with a key derived from PayConstants.COIN_PAY_KEY,
     * not sent as a plain field.
     */
    private static CoinPayRequest buildCoinPayRequest(String money) throws Exception {
        CoinPayRequest request = new CoinPayRequest();
        request.url = ApiUrls.buildServerUrl("/recharge/coinPay");
        request.setParams(ParamsHelper.encode(
                money,
                ParamsHelper.prepareKey(PayConstants.COIN_PAY_KEY)
        ));
        return request;
    }
}
