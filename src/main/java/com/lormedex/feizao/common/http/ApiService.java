/*
 * Builds one request per call, runs it through DownloadManager, unwraps the data of the reply and
 * logs errors under the endpoint's path. Each public method follows the same chain: a request
 * object is made inside fromCallable, sent, parsed into a DataResponse or ListResponse, reduced to
 * its data by unwrap or unwrapList, and then passed through SchedulerTransformer and
 * ErrorLogObserver. getAnchors(page, tag, type, roomType) and fetchLiveRecommend send the same
 * request from buildRoomsRequest and differ only in how the reply is parsed. The class keeps no
 * state between calls, so one shared instance serves every caller.
 */
package com.lormedex.feizao.common.http;

import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;
import com.lormedex.feizao.home.model.Banner;
import com.lormedex.feizao.home.model.Banners;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.LiveRecommendBean;

import java.util.List;

import io.reactivex.Observable;

import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * The home lists: banners, live rooms by list type or by tag, and social rooms. Results arrive on
 * the main thread.
 */
public final class ApiService {

    /**
     * Created eagerly when the class loads; it holds no fields, so all callers can share it.
     */
    private static final ApiService INSTANCE = new ApiService();

    private ApiService() {
    }

    public static ApiService getInstance() {
        return INSTANCE;
    }

    /**
     * Banners of the home tab, with no banner type.
     */
    public Observable<List<Banner>> fetchBanners() {
        // Passes null on purpose: the nested BannerRequest.type is an Integer, so the field stays
        // null rather than becoming 0.
        return fetchBanners(null);
    }

    /**
     * Banners of the given type (2: the social tabs).
     */
    public Observable<List<Banner>> fetchBanners(Integer type) {
        // Because the request is built inside fromCallable, each subscription makes a new request
        // and a new network call, and nothing is sent until someone subscribes.
        return Observable.fromCallable(() -> {
                    BannerRequest request = new BannerRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.indexFocusActivity);
                    request.type = type;
                    return request;
                })
                .flatMap(request -> DownloadManager.getInstance().execute(request))
                .compose(new DataResponseParser<>(Banners.class))
                .map(ApiService::unwrap)
                .map(banners -> banners.banners)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.indexFocusActivity));
    }

    /**
     * One page of live rooms of a list type (0 newest, 2 recommended, 10 followed anchors).
     */
    public Observable<List<AnchorBean>> getAnchors(int page, String tag, int type, int roomType) {
        return Observable.fromCallable(() -> buildRoomsRequest(page, tag, type, roomType))
                .flatMap(request -> DownloadManager.getInstance().execute(request))
                .compose(new ListResponseParser<>(AnchorBean.class))
                .map(ApiService::unwrapList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetRooms));
    }

    /**
     * The same list as getAnchors, read as the recommendation block of theme 3.
     */
    public Observable<LiveRecommendBean> fetchLiveRecommend(int page, String tag, int type, int roomType) {
        // Sends the same request as getAnchors, but parses the reply as one DataResponse object
        // rather than a ListResponse list.
        return Observable.fromCallable(() -> buildRoomsRequest(page, tag, type, roomType))
                .flatMap(request -> DownloadManager.getInstance().execute(request))
                .compose(new DataResponseParser<>(LiveRecommendBean.class))
                .map(ApiService::unwrap)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetRooms));
    }

    /**
     * One page of live rooms under a home tag.
     */
    public Observable<List<AnchorBean>> getHomeTagAnchors(int page, String tagId, int type) {
        return Observable.fromCallable(() -> {
                    TagRoomsRequest request = new TagRoomsRequest();
                    // Tag lists have their own endpoint, and they send the tag under tagId rather
                    // than tag.
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetRoomsByTag);
                    request.page = page;
                    request.tagId = tagId;
                    request.type = type;
                    return request;
                })
                .flatMap(request -> DownloadManager.getInstance().execute(request))
                .compose(new ListResponseParser<>(AnchorBean.class))
                .map(ApiService::unwrapList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetRoomsByTag));
    }

    /**
     * One page of social rooms: the fun rooms when fun is true, the game rooms otherwise.
     */
    public Observable<List<AnchorBean>> getAnchors(int page, int pageSize, boolean fun) {
        return Observable.fromCallable(() -> {
                    SocialRoomsRequest request = new SocialRoomsRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.socialRoomGetRooms);
                    request.page = page;
                    request.pageSize = pageSize;
                    // The flag is sent as an int: true becomes 1 and false becomes 0.
                    request.fun = fun ? 1 : 0;
                    return request;
                })
                .flatMap(request -> DownloadManager.getInstance().execute(request))
                .compose(new ListResponseParser<>(AnchorBean.class))
                .map(ApiService::unwrapList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new ErrorLogObserver(ApiUrls.socialRoomGetRooms));
    }

    /**
     * Only copies fields. It is called inside fromCallable, so the url is built again on every
     * subscription.
     */
    private static RoomsRequest buildRoomsRequest(int page, String tag, int type, int roomType) {
        RoomsRequest request = new RoomsRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetRooms);
        request.page = page;
        request.tag = tag;
        request.type = type;
        request.roomType = roomType;
        return request;
    }

    /**
     * DataResponse and ListResponse are separate types, so each one needs its own helper. Both
     * return data exactly as it is, null included.
     */
    private static <T> T unwrap(DataResponse<T> response) {
        return response.data;
    }

    private static <T> List<T> unwrapList(ListResponse<T> response) {
        return response.data;
    }

    static class BannerRequest extends BaseRequest {
        /**
         * An Integer rather than an int, so fetchBanners() can leave the type unset.
         */
        public Integer type;
    }

    static class RoomsRequest extends BaseRequest {
        public int page;
        public String tag;
        public int type;
        public int roomType;
    }

    static class TagRoomsRequest extends BaseRequest {
        public int page;
        public String tagId;
        public int type;
    }

    static class SocialRoomsRequest extends BaseRequest {
        public int page;
        public int pageSize;
        public int fun;
    }
}
