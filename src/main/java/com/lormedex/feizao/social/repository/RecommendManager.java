/*
 * Builds each social request by stamping its server url and filling its fields, then sends it
 * through DownloadManager and turns the raw answer into typed results. Endpoints that return a
 * data object go through data, list endpoints go through list, and endpoints read without a
 * payload go through plain. All three end with SchedulerTransformer. The class keeps no state
 * beyond the shared instance, so its methods can be called in any order, and each call builds a
 * new Observable chain.
 */
package com.lormedex.feizao.social.repository;

import com.gj.basemodule.model.Tag;
import com.gj.basemodule.network.ApiUrls;
import com.lormedex.feizao.social.model.ChatResult;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.social.model.RecommendUser;
import com.lormedex.feizao.social.model.SocialConfig;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.model.http.request.GreetAuthRequest;
import com.lormedex.feizao.social.model.http.request.NearbyUsersRequest;
import com.lormedex.feizao.social.model.http.request.SocialEditInfoRequest;
import com.lormedex.feizao.social.model.http.request.SocialTagEditRequest;
import com.lormedex.feizao.social.model.http.request.SocialTagRequest;
import com.lormedex.feizao.social.model.http.request.UidRequest;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.request.ApiRequest;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * The social API: onboarding config, nearby users, tags, social profile edits, recommended users,
 * the greeting authorisation and the private chat check. Results arrive on the main thread.
 */
public class RecommendManager {

    /**
     * Created eagerly when the class loads. The class has no fields, so this one instance serves
     * every caller.
     */
    private static final RecommendManager INSTANCE = new RecommendManager();

    public static RecommendManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the request's url from the path through ApiUrls.buildServerUrl. It returns the same
     * object typed as its own class, so callers can fill its specific fields right after.
     */
    private static <T extends BaseRequest> T request(T request, String path) {
        request.url = ApiUrls.buildServerUrl(path);
        return request;
    }

    /**
     * Sends the request and parses the answer with DataResponseParser into a response of type T.
     * It then maps that response to its data field, so subscribers get the object itself and never
     * the wrapper.
     */
    private static <T> Observable<T> data(BaseRequest request, Class<T> type) {
        return DownloadManager.getInstance().execute(request)
                .compose(new DataResponseParser<>(type))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>());
    }

    /**
     * Works like data, but ListResponseParser yields a list of T, so the stream emits a whole page
     * as one List.
     */
    private static <T> Observable<List<T>> list(BaseRequest request, Class<T> type) {
        return DownloadManager.getInstance().execute(request)
                .compose(new ListResponseParser<>(type))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>());
    }

    /**
     * Takes the raw String stream of a request that has already been sent, so it serves both
     * execute and upload. ResponseParser turns that stream into a bare BaseResponse2 for endpoints
     * that are read without a data payload.
     */
    private static Observable<BaseResponse2> plain(Observable<String> response) {
        return response.compose(new ResponseParser()).compose(new SchedulerTransformer<>());
    }

    /** Which onboarding steps of the nearby page are done. */
    public Observable<SocialConfig> getSocialConfig() {
        return data(request(new ApiRequest(), ApiUrls.socialGetConfig), SocialConfig.class);
    }

    /** One page (from 0) of users near the given position. */
    public Observable<List<NearbyUser>> getNearbyUsers(int page, int pageSize, double latitude, double longitude) {
        NearbyUsersRequest request = request(new NearbyUsersRequest(), ApiUrls.socialGetUsersByLocation);
        request.page = page;
        request.pageSize = pageSize;
        request.latitude = latitude;
        request.longitude = longitude;
        return list(request, NearbyUser.class);
    }

    /** One page (from 1) of the interest tags (interest true) or the personality tags. */
    public Observable<List<Tag>> getTags(boolean interest, int page, int pageSize) {
        SocialTagRequest request = request(new SocialTagRequest(), ApiUrls.socialTagInfo);
        // Maps the flag to the server's type codes, true to 1 and false to 2. For example,
        // getTags(false, 1, 20) asks for page 1 of the personality tags, 20 per page.
        request.type = interest ? 1 : 2;
        request.page = page;
        request.pageSize = pageSize;
        return list(request, Tag.class);
    }

    /** Clears the user's interest tags (interest true) or personality tags. */
    public Observable<SocialEditResult> fetchTags(boolean interest) {
        // page and pageSize are left null here, which makes this the only tag request built
        // without them.
        SocialTagRequest request = request(new SocialTagRequest(), ApiUrls.socialDeleteFullTag);
        request.type = interest ? 1 : 2;
        return data(request, SocialEditResult.class);
    }

    /**
     * Saves the bio, the interest and personality tag ids (joined by commas) and the ideal type;
     * null arguments leave their field as it is.
     */
    public Observable<SocialEditResult> editSocialInfo(String signature, String interestIds, String personalityIds, String partner) {
        // personalityIds goes into the field serialised as character and interestIds into
        // interest, so the parameter names differ from the keys sent.
        SocialTagEditRequest request = request(new SocialTagEditRequest(), ApiUrls.socialEditTag);
        request.signature = signature;
        request.interest = interestIds;
        request.character = personalityIds;
        request.partner = partner;
        return data(request, SocialEditResult.class);
    }

    /** Saves sex and birthday and uploads the avatar; null arguments are left out. */
    public Observable<BaseResponse2> updateUserInfo(String sex, String birthday, File headPic) {
        // Uses upload instead of execute because the request carries a File, then passes the raw
        // answer to plain.
        SocialEditInfoRequest request = request(new SocialEditInfoRequest(), ApiUrls.socialEditInfo);
        request.sex = sex;
        request.birthday = birthday;
        request.headPic = headPic;
        return plain(DownloadManager.getInstance().upload(request));
    }

    /** The users shown in the greeting authorisation dialog. */
    public Observable<List<RecommendUser>> getRecommendUsers() {
        return list(request(new ApiRequest(), ApiUrls.mfBusinessHeartRecommend), RecommendUser.class);
    }

    /** Lets the server greet recommended users on the user's behalf, or stops it. */
    public Observable<BaseResponse2> sendGreeting(boolean auth) {
        GreetAuthRequest request = request(new GreetAuthRequest(), ApiUrls.mfBusinessAutoGreetAuth);
        // true becomes 1 and false becomes 0; for example, sendGreeting(false) sends auth 0 to
        // stop the greetings.
        request.auth = auth ? 1 : 0;
        return plain(DownloadManager.getInstance().execute(request));
    }

    /** Whether the current user may open a private chat with uid. */
    public Observable<ChatResult> checkCanChat(String uid) {
        UidRequest request = request(new UidRequest(), ApiUrls.socialCanChat);
        request.uid = uid;
        return data(request, ChatResult.class);
    }
}
