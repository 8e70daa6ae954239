package com.lormedex.feizao.common.http;

import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;
import com.lormedex.feizao.common.http.request.AnchorListRequest;
import com.lormedex.feizao.common.http.request.BannerRequest;
import com.lormedex.feizao.common.http.response.RecommendAnchors;
import com.lormedex.feizao.home.model.Banner;
import com.lormedex.feizao.model.AnchorBean;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.request.ApiRequest;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;

/**
 * The hot feed of the home screen: banners, the anchor list and the activity and official
 * recommendations. The callers choose their own schedulers.
 */
public class RecommendRepository {

    public static final String PATH_BANNERS = "/index/banners";
    public static final String PATH_ANCHOR_LIST = "/index/anchorList";
    public static final String PATH_ACTIVITY_RECOMMEND = "/index/activityRecommend";
    public static final String PATH_OFFICIAL_RECOMMEND = "/index/officialRecommend";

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
        return Observable.fromCallable(() -> {
                    BannerRequest request = new BannerRequest();
                    request.url = ApiUrls.buildServerUrl(PATH_BANNERS);
                    request.type = type;
                    return request;
                })
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new ListResponseParser<>(Banner.class))
                .map((ListResponse<Banner> response) -> response.data)
                .doOnEach(new ErrorLogObserver(PATH_BANNERS));
    }

    /**
     * @param page  page from 0
     * @param tagId tag of the list, null for all
     * @param type  kind of list (1 hot)
     * @param sort  order of the list
     */
    public Observable<List<AnchorBean>> getAnchorList(final int page, final String tagId, final int type, final int sort) {
        return Observable.fromCallable(() -> {
                    AnchorListRequest request = new AnchorListRequest();
                    request.url = ApiUrls.buildServerUrl(PATH_ANCHOR_LIST);
                    request.page = page;
                    request.tagId = tagId;
                    request.type = type;
                    request.sort = sort;
                    return request;
                })
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new ListResponseParser<>(AnchorBean.class))
                .map((ListResponse<AnchorBean> response) -> response.data)
                .doOnEach(new ErrorLogObserver(PATH_ANCHOR_LIST));
    }

    public Observable<RecommendAnchors> getActivityRecommend() {
        return fetchRecommend(PATH_ACTIVITY_RECOMMEND);
    }

    public Observable<RecommendAnchors> getOfficialRecommend() {
        return fetchRecommend(PATH_OFFICIAL_RECOMMEND);
    }

    private Observable<RecommendAnchors> fetchRecommend(final String path) {
        return Observable.fromCallable(() -> {
                    ApiRequest request = new ApiRequest();
                    request.url = ApiUrls.buildServerUrl(path);
                    return request;
                })
                .flatMap(DownloadManager.getInstance()::fetch)
                .compose(new DataResponseParser<>(RecommendAnchors.class))
                .map((DataResponse<RecommendAnchors> response) -> response.data)
                .doOnEach(new ErrorLogObserver(path));
    }
}
