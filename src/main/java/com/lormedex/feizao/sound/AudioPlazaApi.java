/*
 * Wraps the audio plaza and voice endpoints as RxJava Observables, served from one eagerly created
 * singleton. Each request method uses the same chain. A request object is built inside
 * fromCallable, so URL building runs only when a caller subscribes, and again on each new
 * subscription. The request goes through the shared DownloadManager, using execute for plain
 * requests and upload for files. A parser converts the response, which is usually unwrapped to its
 * data field, and the chain ends with an ErrorLogObserver tagged with the endpoint path.
 */
package com.lormedex.feizao.sound;

import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.RecordIdBean;
import com.lormedex.feizao.sound.model.RecordVoiceTemplate;
import com.lormedex.feizao.sound.model.SoundFilterBean;
import com.lormedex.feizao.sound.model.SoundUrlBean;
import com.lormedex.feizao.sound.model.SoundCardInfo;
import com.lormedex.feizao.sound.model.HomeSoundCardInfo;
import com.lormedex.feizao.sound.model.TemplateListBean;
import com.lormedex.feizao.sound.model.request.AudioTypeBean;
import com.lormedex.feizao.sound.model.request.IdBean;
import com.lormedex.feizao.sound.model.request.IdsParams;
import com.lormedex.feizao.sound.model.request.MidBean;
import com.lormedex.feizao.sound.model.request.MidTypeBean;
import com.lormedex.feizao.sound.model.request.PageParams;
import com.lormedex.feizao.sound.model.request.UploadVoiceRequest;
import com.lormedex.feizao.user.api.request.IdListRequest;
import com.lormedex.feizao.user.api.request.UploadFileRequest;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;

import com.orhanobut.logger.Logger;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.request.ApiRequest;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 鱼声广场Api
 */

public class AudioPlazaApi {

    /**
     * Created during class initialisation; because the constructor is private, this is the only
     * instance, and every caller reaches it through getInstance.
     */
    private static final AudioPlazaApi instance = new AudioPlazaApi();

    private AudioPlazaApi() {
    }

    public static AudioPlazaApi getInstance() {
        return instance;
    }

    /**
     * Requests one page of the plaza list, putting page and pageSize into PageParams as page and
     * limit. ListResponseParser is given HomeSoundCardInfo.class so the list elements are parsed
     * to that type. This chain composes no SchedulerTransformer, unlike most methods in this
     * class.
     */
    public Observable<List<HomeSoundCardInfo>> fetchAudioList(final int page, final int pageSize) {
        return Observable
                .fromCallable(new Callable<PageParams>() {
                    @Override
                    public PageParams call() throws Exception {
                        // Built inside the callable, so nothing is allocated or sent until
                        // subscription.
                        PageParams request = new PageParams();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/listData");
                        request.setPage(page);
                        request.setLimit(pageSize);
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ListResponseParser(HomeSoundCardInfo.class))
                .map(new Function<ListResponse, List<HomeSoundCardInfo>>() {
                    @Override
                    public List<HomeSoundCardInfo> apply(ListResponse response) throws Exception {
                        // Subscribers receive only the parsed list, not the ListResponse wrapper.
                        return response.data;
                    }
                })
                .doOnEach(new ErrorLogObserver("/audioPlaza/listData"));
    }

    /**
     * Sends a bare ApiRequest carrying only the typeDict URL, and emits the SoundFilterBean
     * unwrapped from the response data.
     */
    public Observable<SoundFilterBean> fetchTypeDict() {
        return Observable
                .fromCallable(new Callable<ApiRequest>() {
                    @Override
                    public ApiRequest call() throws Exception {
                        ApiRequest request = new ApiRequest();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/typeDict");
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser(SoundFilterBean.class))
                .map(new Function<DataResponse<SoundFilterBean>, SoundFilterBean>() {
                    @Override
                    public SoundFilterBean apply(DataResponse<SoundFilterBean> response) throws Exception {
                        // Unwraps the payload; subscribers never see the DataResponse around it.
                        return response.data;
                    }
                })
                .compose(new SchedulerTransformer<SoundFilterBean>())
                .doOnEach(new ErrorLogObserver("/audioPlaza/typeDict"));
    }

    /**
     * Uploads one file to the audioGalleryUpload path and emits the AlbumBean from the response
     * data.
     */
    public Observable<AlbumBean> uploadAlbum(final File file) {
        return Observable
                .fromCallable(new Callable<UploadFileRequest>() {
                    @Override
                    public UploadFileRequest call() throws Exception {
                        UploadFileRequest request = new UploadFileRequest();
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioGalleryUpload);
                        // The File is attached only when a subscriber triggers the callable, so
                        // the reference given to this method is used as it stands at subscription
                        // time.
                        request.file = file;
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::upload)
                .compose(new DataResponseParser(AlbumBean.class))
                .map(new Function<DataResponse<AlbumBean>, AlbumBean>() {
                    @Override
                    public AlbumBean apply(DataResponse<AlbumBean> response) throws Exception {
                        return response.data;
                    }
                })
                .compose(new SchedulerTransformer<AlbumBean>())
                .doOnEach(new ErrorLogObserver(ApiUrls.audioGalleryUpload));
    }

    /**
     * Sends the id list to the audioGallerySort path as one string and emits the BaseResponse2
     * from ResponseParser without unwrapping any data.
     */
    public Observable<BaseResponse2> queryUsersByIds(final List<Integer> ids) {
        return Observable
                .fromCallable(new Callable<IdListRequest>() {
                    @Override
                    public IdListRequest call() throws Exception {
                        IdListRequest request = new IdListRequest();
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioGallerySort);
                        // The whole list is serialised by JsonUtils.toJson into a single ids field
                        // rather than sent as separate parameters; editSocialUsers builds the same
                        // field the same way.
                        request.ids = JsonUtils.getInstance().toJson(ids);
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.audioGallerySort));
    }

    /**
     * Sends the ids, serialised as one string, to the audioGalleryDelete path and emits a new
     * SocialEditResult instead of the server reply. Subscribers therefore learn only whether the
     * chain completed or failed.
     */
    public Observable<SocialEditResult> editSocialUsers(final List<Integer> ids) {
        return Observable
                .fromCallable(new Callable<IdListRequest>() {
                    @Override
                    public IdListRequest call() throws Exception {
                        IdListRequest request = new IdListRequest();
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioGalleryDelete);
                        request.ids = JsonUtils.getInstance().toJson(ids);
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .map(new Function<BaseResponse2, SocialEditResult>() {
                    @Override
                    public SocialEditResult apply(BaseResponse2 response) throws Exception {
                        // Reaching this map means ResponseParser emitted a response; its content
                        // is not used.
                        return new SocialEditResult();
                    }
                })
                .compose(new SchedulerTransformer<SocialEditResult>())
                .doOnEach(new ErrorLogObserver(ApiUrls.audioGalleryDelete));
    }

    /**
     * Posts to the audioPlazaUpdateInfo path with type 1 and the keyword in the single-id field,
     * and emits the raw BaseResponse2.
     */
    public Observable<BaseResponse2> queryAudioByKeyword(final String keyword) {
        return Observable
                .fromCallable(new Callable<IdsParams>() {
                    @Override
                    public IdsParams call() throws Exception {
                        IdsParams request = new IdsParams();
                        // Type 1 goes with setSingleId here, while queryAudioByIds uses type 2
                        // with setIds on the same path, so the type and the filled field change
                        // together.
                        request.setType(1);
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioPlazaUpdateInfo);
                        request.setSingleId(keyword);
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.audioPlazaUpdateInfo));
    }

    /**
     * Same path as queryAudioByKeyword, but it uses type 2 and the whole array is serialised by
     * JsonUtils into the ids field.
     */
    public Observable<BaseResponse2> queryAudioByIds(final Integer[] ids) {
        return Observable
                .fromCallable(new Callable<IdsParams>() {
                    @Override
                    public IdsParams call() throws Exception {
                        IdsParams request = new IdsParams();
                        request.setType(2);
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioPlazaUpdateInfo);
                        request.setIds(JsonUtils.getInstance().toJson(ids));
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.audioPlazaUpdateInfo));
    }

    /**
     * Sends a bare request carrying only the apply URL, and emits the parsed BaseResponse2
     * unchanged.
     */
    public Observable<BaseResponse2> applyAudioPlaza() {
        return Observable
                .fromCallable(new Callable<ApiRequest>() {
                    @Override
                    public ApiRequest call() throws Exception {
                        ApiRequest request = new ApiRequest();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/apply");
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver("/audioPlaza/apply"));
    }

    /**
     * Loads the sound card for mid. The type is 1 when mid equals the logged-in user's id and 2
     * otherwise. For example, with UserInfoConfig id "1001", mid "1001" sends type 1 and mid
     * "2002" sends type 2.
     */
    public Observable<SoundCardInfo> fetchUserInfo(final String mid) {
        // 1 是自己  2 查别人
        final int requestType;
        // Compared when this method is called, not on subscription, so an Observable created
        // before the logged-in user changes keeps the old type.
        if (UserInfoConfig.getInstance().id.equals(mid)) {
            requestType = 1;
        } else {
            requestType = 2;
        }
        return Observable
                .fromCallable(new Callable<MidTypeBean>() {
                    @Override
                    public MidTypeBean call() throws Exception {
                        MidTypeBean request = new MidTypeBean();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/getUserInfo");
                        request.mid = mid;
                        // The final local captured from the check above fills type, and mid is
                        // sent as given.
                        request.type = requestType;
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser(SoundCardInfo.class))
                .map(new Function<DataResponse<SoundCardInfo>, SoundCardInfo>() {
                    @Override
                    public SoundCardInfo apply(DataResponse<SoundCardInfo> response) throws Exception {
                        return response.data;
                    }
                })
                .compose(new SchedulerTransformer<SoundCardInfo>())
                .doOnEach(new ErrorLogObserver("/audioPlaza/getUserInfo"));
    }

    /**
     * Sends mid to the isPlaying path and emits the RecordIdBean unwrapped from the response data.
     */
    public Observable<RecordIdBean> checkPlaying(final String mid) {
        return Observable
                .fromCallable(new Callable<MidBean>() {
                    @Override
                    public MidBean call() throws Exception {
                        MidBean request = new MidBean();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/isPlaying");
                        request.mid = mid;
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser(RecordIdBean.class))
                .map(new Function<DataResponse<RecordIdBean>, RecordIdBean>() {
                    @Override
                    public RecordIdBean apply(DataResponse<RecordIdBean> response) throws Exception {
                        return response.data;
                    }
                })
                .compose(new SchedulerTransformer<RecordIdBean>())
                .doOnEach(new ErrorLogObserver("/audioPlaza/isPlaying"));
    }

    /**
     * Requests playback data for audioId with the given type. Unlike the other data calls, it
     * emits the whole DataResponse<SoundUrlBean>, so callers unwrap data themselves.
     */
    public Observable<DataResponse<SoundUrlBean>> playAudio(final int audioId, final int type) {
        return Observable
                .fromCallable(new Callable<AudioTypeBean>() {
                    @Override
                    public AudioTypeBean call() throws Exception {
                        AudioTypeBean request = new AudioTypeBean();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/playAudio");
                        request.audioId = audioId;
                        request.type = type;
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser(SoundUrlBean.class))
                .compose(new SchedulerTransformer<SoundUrlBean>())
                .doOnEach(new ErrorLogObserver("/audioPlaza/playAudio"));
    }

    /**
     * Deletes a recorded voice by id through the modVoice delete path and emits the parsed
     * BaseResponse2.
     */
    public Observable<BaseResponse2> deleteVoice(int uin, final int id) {
        return Observable
                .fromCallable(new Callable<IdBean>() {
                    @Override
                    public IdBean call() throws Exception {
                        IdBean request = new IdBean();
                        request.url = ApiUrls.buildServerUrl("/modVoice/delete");
                        // Only id is placed into the request; uin is not written to IdBean.
                        request.id = id;
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver("/modVoice/delete"));
    }

    /**
     * Fetches the recording templates and emits them as a plain list.
     */
    public Observable<List<RecordVoiceTemplate>> fetchTemplates() {
        return Observable
                .fromCallable(new Callable<ApiRequest>() {
                    @Override
                    public ApiRequest call() throws Exception {
                        ApiRequest request = new ApiRequest();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/templates");
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::execute)
                .compose(new DataResponseParser(TemplateListBean.class))
                .map(new Function<DataResponse<TemplateListBean>, List<RecordVoiceTemplate>>() {
                    @Override
                    public List<RecordVoiceTemplate> apply(DataResponse<TemplateListBean> response) throws Exception {
                        // The payload is a TemplateListBean wrapper, so the list is taken from it
                        // with getTemplates and the wrapper is dropped.
                        return response.data.getTemplates();
                    }
                })
                .compose(new SchedulerTransformer<List<RecordVoiceTemplate>>())
                .doOnEach(new ErrorLogObserver("/audioPlaza/templates"));
    }

    /**
     * Uploads a recorded voice file together with uin and duration, and emits the AudioUrlsBean
     * from the response data.
     */
    public Observable<AudioUrlsBean> uploadVoice(final int uin, final int duration, final File file) {
        return Observable
                .fromCallable(new Callable<UploadVoiceRequest>() {
                    @Override
                    public UploadVoiceRequest call() throws Exception {
                        // uin, duration and file go through the UploadVoiceRequest constructor
                        // rather than field assignments; only the URL is set afterwards.
                        UploadVoiceRequest request = new UploadVoiceRequest(uin, duration, file);
                        request.url = ApiUrls.buildServerUrl("/modVoice/upload");
                        // Logs the built upload URL at debug level on each subscription, before
                        // the upload starts.
                        Logger.d((Object) ("url : " + request.url));
                        return request;
                    }
                })
                .flatMap(DownloadManager.getInstance()::upload)
                .compose(new DataResponseParser(AudioUrlsBean.class))
                .map(new Function<DataResponse<AudioUrlsBean>, AudioUrlsBean>() {
                    @Override
                    public AudioUrlsBean apply(DataResponse<AudioUrlsBean> response) throws Exception {
                        return response.data;
                    }
                })
                .compose(new SchedulerTransformer<AudioUrlsBean>())
                .doOnEach(new ErrorLogObserver("/modVoice/upload"));
    }
}
