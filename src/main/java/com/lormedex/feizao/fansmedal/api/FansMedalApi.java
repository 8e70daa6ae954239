/*
 * Wraps the fan medal server calls as RxJava Observables behind one shared instance. Every call
 * follows the same chain: a request object is built on subscription, DownloadManager executes it
 * into a raw response string, a parser turns that into a response object, SchedulerTransformer is
 * applied, and each signal goes to an ErrorLogObserver tagged with the endpoint key. The style,
 * result, list and gift calls unwrap the parsed data object. The switch call keeps the bare
 * BaseResponse2, and the wear call keeps the whole DataResponse so the caller can read its
 * message.
 */
package com.lormedex.feizao.fansmedal.api;

import com.lormedex.feizao.fansmedal.api.request.FansMedalRequest;
import com.lormedex.feizao.fansmedal.api.request.FansMedalResultRequest;
import com.lormedex.feizao.fansmedal.api.request.FansMedalStyleRequest;
import com.lormedex.feizao.fansmedal.api.request.FansMedalSwitchRequest;
import com.lormedex.feizao.fansmedal.api.request.WearFansMedalRequest;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.fansmedal.model.FansMedalResultBean;
import com.lormedex.feizao.fansmedal.model.FansMedalStyleBean;
import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 粉丝勋章相关接口
 */
public class FansMedalApi {

    /**
     * Created eagerly with the class; the private constructor leaves this as the only instance.
     */
    private static final FansMedalApi INSTANCE = new FansMedalApi();

    public static FansMedalApi getInstance() {
        return INSTANCE;
    }

    private FansMedalApi() {
    }

    public Observable<FansMedalStyleBean> getFansMedalStyle(String uid) {
        // Building inside fromCallable defers the URL lookup until subscription and turns any
        // exception it throws into onError instead of a throw at the call site.
        return Observable.fromCallable((Callable<FansMedalStyleRequest>) () -> buildStyleRequest(uid))
                .flatMap((Function<FansMedalStyleRequest, ObservableSource<String>>)
                        DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(FansMedalStyleBean.class))
                .map(FansMedalApi::unwrapStyle)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.fansMedalBg));
    }

    private static FansMedalStyleRequest buildStyleRequest(String uid) throws Exception {
        FansMedalStyleRequest request = new FansMedalStyleRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansMedalBg);
        request.uid = uid;
        return request;
    }

    /**
     * Casts the parsed data to the style bean; if data is null the map returns null, which RxJava
     * 2 turns into an error for the subscriber.
     */
    private static FansMedalStyleBean unwrapStyle(DataResponse response) throws Exception {
        return (FansMedalStyleBean) response.data;
    }

    /**
     * Same chain as the style call, sent to the set-medal endpoint with the anchor id added.
     */
    public Observable<FansMedalResultBean> getFansMedalResult(String uid, String anchorId) {
        return Observable.fromCallable((Callable<FansMedalResultRequest>) () -> buildResultRequest(uid, anchorId))
                .flatMap((Function<FansMedalResultRequest, ObservableSource<String>>)
                        DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(FansMedalResultBean.class))
                .map(FansMedalApi::unwrapResult)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.fansSetMedal));
    }

    private static FansMedalResultRequest buildResultRequest(String uid, String anchorId) throws Exception {
        FansMedalResultRequest request = new FansMedalResultRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansSetMedal);
        request.uid = uid;
        request.anchorId = anchorId;
        return request;
    }

    private static FansMedalResultBean unwrapResult(DataResponse response) throws Exception {
        return (FansMedalResultBean) response.data;
    }

    /**
     * ResponseParser is used instead of DataResponseParser, so no data object is read and the
     * subscriber gets the base response.
     */
    public Observable<BaseResponse2> updateSwitch(boolean checked) {
        return Observable.fromCallable((Callable<FansMedalSwitchRequest>) () -> buildSwitchRequest(checked))
                .flatMap((Function<FansMedalSwitchRequest, ObservableSource<String>>)
                        DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.fansRemind));
    }

    private static FansMedalSwitchRequest buildSwitchRequest(boolean checked) throws Exception {
        FansMedalSwitchRequest request = new FansMedalSwitchRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansRemind);
        // Maps the switch to the server's codes: true sends 1, false sends 2.
        request.status = checked ? 1 : 2;
        return request;
    }

    //佩戴勋章
    public Observable<DataResponse<FansMedalBean>> wearFansMedal(String medalId, boolean isWear, String anchorId) {
        // Returns the parsed DataResponse without unwrapping, so both the message and the
        // FansMedalBean reach the caller.
        return Observable.fromCallable((Callable<WearFansMedalRequest>) () -> buildWearRequest(medalId, anchorId, isWear))
                .flatMap((Function<WearFansMedalRequest, ObservableSource<String>>)
                        DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(FansMedalBean.class))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.fansDealMedal));
    }

    private static WearFansMedalRequest buildWearRequest(String medalId, String anchorId, boolean isWear) throws Exception {
        WearFansMedalRequest request = new WearFansMedalRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansDealMedal);
        request.medalId = medalId;
        // anchorId may be null; the list adapter passes null and relies on the medal id.
        request.anchorId = anchorId;
        // true sends wearType 1 to put the medal on, false sends 2 to take it off.
        request.wearType = isWear ? 1 : 2;
        return request;
    }

    //我的粉丝勋章列表
    public Observable<FansMedalListBean> getFansMedalList(String uid, int page, int size) {
        // page and size are passed through unchanged, so any paging limits are left to the server.
        return Observable.fromCallable((Callable<FansMedalRequest>) () -> buildListRequest(page, size, uid))
                .flatMap((Function<FansMedalRequest, ObservableSource<String>>)
                        DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(FansMedalListBean.class))
                .map(FansMedalApi::unwrapList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.fansList));
    }

    private static FansMedalRequest buildListRequest(int page, int size, String uid) throws Exception {
        FansMedalRequest request = new FansMedalRequest();
        request.page = page;
        request.pageSize = size;
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansList);
        request.uid = uid;
        return request;
    }

    /**
     * As with the other unwrap helpers, a null data field gives a null map result, which RxJava 2
     * reports as an error.
     */
    private static FansMedalListBean unwrapList(DataResponse response) throws Exception {
        return (FansMedalListBean) response.data;
    }

    //直播间送礼列表
    public Observable<LiveFansGift> getLiveFansGifts() {
        // Sends no user or paging parameters; the request carries only the endpoint URL.
        return Observable.fromCallable((Callable<FansMedalRequest>) () -> buildLiveFansGiftRequest())
                .flatMap((Function<FansMedalRequest, ObservableSource<String>>)
                        DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(LiveFansGift.class))
                .map(FansMedalApi::unwrapLiveFansGift)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetSendedFansGiftInfo));
    }

    /**
     * Reuses FansMedalRequest with only its URL set.
     */
    private static FansMedalRequest buildLiveFansGiftRequest() throws Exception {
        FansMedalRequest request = new FansMedalRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetSendedFansGiftInfo);
        return request;
    }

    private static LiveFansGift unwrapLiveFansGift(DataResponse response) throws Exception {
        return (LiveFansGift) response.data;
    }

}
