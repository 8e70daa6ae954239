/*
 * Builds requests for the hot feed inside fromCallable, sends them through DownloadManager, parses
 * the reply and keeps only its data, logging errors under each endpoint's path.
 * getActivityRecommend and getOfficialRecommend both go through fetchRecommend and differ only in
 * the type they send. Unlike ApiService, these methods apply no scheduler transformer, so
 * ErrorLogObserver sees notifications on whatever threads the caller chose.
 */
package com.lormedex.feizao.common.http;

import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;
import com.lormedex.feizao.common.http.request.AnchorListRequest;
import com.lormedex.feizao.common.http.request.BannerRequest;
import com.lormedex.feizao.common.http.request.RecommendRequest;
import com.lormedex.feizao.common.http.response.RecommendAnchors;
import com.lormedex.feizao.home.model.Banner;
import com.lormedex.feizao.home.model.Banners;
import com.lormedex.feizao.model.AnchorBean;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;

/**
 * The hot feed of the home screen: banners, the anchor list and the activity and official
 * recommendations. The callers choose their own schedulers.
 */
public class RecommendRepository {

    /**
     * Kinds of recommendation of ApiUrls.roomGetRecommend.
     */
    public static final int RECOMMEND_ACTIVITY = 1;
    /**
     * Sent as RecommendRequest.type by getOfficialRecommend.
     */
    public static final int RECOMMEND_OFFICIAL = 2;

    /**
     * Created eagerly and holds no state, so one instance serves every caller.
     */
    private static final RecommendRepository instance = new RecommendRepository();

    private RecommendRepository() {
    }

    public static RecommendRepository getInstance() {
        return instance;
    }

    /**
     * @param type banner position; -1 asks for the hot feed's banners
     */
    public Observable<List<Banner>> getBanners(final int type) {
        // Building the request inside fromCallable means every subscription sends a fresh request.
        return Observable.fromCallable(() -> {
                    BannerRequest request = new BannerRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.indexFocusActivity);
                    request.type = type;
                    return request;
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(Banners.class))
                .map((DataResponse<Banners> response) -> response.data.banners)
                .doOnEach(new ErrorLogObserver(ApiUrls.indexFocusActivity));
    }

    /**
     * @param page     page from 0
     * @param tag      tag of the list, null for all
     * @param type     kind of list (1 hot)
     * @param roomType kind of room, 0 all
     */
    public Observable<List<AnchorBean>> getAnchorList(final int page, final String tag, final int type, final int roomType) {
        return Observable.fromCallable(() -> {
                    AnchorListRequest request = new AnchorListRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetRooms);
                    request.page = page;
                    request.tag = tag;
                    request.type = type;
                    request.roomType = roomType;
                    return request;
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser<>(AnchorBean.class))
                .map((ListResponse<AnchorBean> response) -> response.data)
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetRooms));
    }

    public Observable<RecommendAnchors> getActivityRecommend() {
        return fetchRecommend(RECOMMEND_ACTIVITY);
    }

    public Observable<RecommendAnchors> getOfficialRecommend() {
        return fetchRecommend(RECOMMEND_OFFICIAL);
    }

    /**
     * The only difference between the two kinds of recommendation is the type sent, which is 1 for
     * activity and 2 for official.
     */
    private Observable<RecommendAnchors> fetchRecommend(final int type) {
        return Observable.fromCallable(() -> {
                    RecommendRequest request = new RecommendRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomGetRecommend);
                    request.type = type;
                    return request;
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser<>(RecommendAnchors.class))
                .map((DataResponse<RecommendAnchors> response) -> response.data)
                .doOnEach(new ErrorLogObserver(ApiUrls.roomGetRecommend));
    }
}
