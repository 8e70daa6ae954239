package com.lormedex.feizao.sound;

import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.RecordIdBean;
import com.lormedex.feizao.sound.model.RecordVoiceTemplate;
import com.lormedex.feizao.sound.model.SoundFilterBean;
import com.lormedex.feizao.sound.model.SoundUrlBean;
import com.lormedex.feizao.sound.model.SoundUserDetail;
import com.lormedex.feizao.sound.model.SoundUserProfile;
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

import io.reactivex.functions.Function;
import io.reactivex.z;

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

    private static final AudioPlazaApi instance = new AudioPlazaApi();

    private AudioPlazaApi() {
    }

    public static AudioPlazaApi getInstance() {
        return instance;
    }

    /**
     * Builds a cold request for one page of the audio plaza list; nothing is sent until
     * subscription, and page and pageSize go to the server unchecked.
     */
    public z<List<SoundUserProfile>> fetchAudioList(final int page, final int pageSize) {
        return z
                .c(new Callable<PageParams>() {
                    @Override
                    public PageParams call() throws Exception {
                        PageParams request = new PageParams();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/listData");
                        request.setPage(page);
                        request.setLimit(pageSize);
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new ListResponseParser(SoundUserProfile.class))
                .u(new Function<ListResponse, List<SoundUserProfile>>() {
                    @Override
                    public List<SoundUserProfile> apply(ListResponse response) throws Exception {
                        return response.data;
                    }
                })
                .d(new ErrorLogObserver("/audioPlaza/listData"));
    }

    /**
     * Fetches the filter dictionary for the plaza list; emits response.data as returned by the
     * parser.
     */
    public z<SoundFilterBean> fetchTypeDict() {
        return z
                .c(new Callable<ApiRequest>() {
                    @Override
                    public ApiRequest call() throws Exception {
                        ApiRequest request = new ApiRequest();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/typeDict");
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new DataResponseParser(SoundFilterBean.class))
                .u(new Function<DataResponse<SoundFilterBean>, SoundFilterBean>() {
                    @Override
                    public SoundFilterBean apply(DataResponse<SoundFilterBean> response) throws Exception {
                        return response.data;
                    }
                })
                .a(new SchedulerTransformer<SoundFilterBean>())
                .d(new ErrorLogObserver("/audioPlaza/typeDict"));
    }

    /**
     * Uploads one album file via DownloadManager.upload instead of execute, so the request is sent
     * as a file upload.
     */
    public z<AlbumBean> uploadAlbum(final File file) {
        return z
                .c(new Callable<UploadFileRequest>() {
                    @Override
                    public UploadFileRequest call() throws Exception {
                        UploadFileRequest request = new UploadFileRequest();
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioGalleryUpload);
                        request.file = file;
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::upload)
                .a(new DataResponseParser(AlbumBean.class))
                .u(new Function<DataResponse<AlbumBean>, AlbumBean>() {
                    @Override
                    public AlbumBean apply(DataResponse<AlbumBean> response) throws Exception {
                        return response.data;
                    }
                })
                .a(new SchedulerTransformer<AlbumBean>())
                .d(new ErrorLogObserver(ApiUrls.audioGalleryUpload));
    }

    /**
     * Sends the list of ids, serialized to a JSON string, to the gallery sort endpoint and hands
     * back the raw response.
     */
    public z<BaseResponse2> queryUsersByIds(final List<Integer> ids) {
        return z
                .c(new Callable<IdListRequest>() {
                    @Override
                    public IdListRequest call() throws Exception {
                        IdListRequest request = new IdListRequest();
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioGallerySort);
                        request.ids = JsonUtils.getInstance().toJson(ids);
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new ResponseParser())
                .a(new SchedulerTransformer<BaseResponse2>())
                .d(new ErrorLogObserver(ApiUrls.audioGallerySort));
    }

    /**
     * Deletes gallery entries by id; the response body is dropped and an empty SocialEditResult is
     * emitted, so success only means the call did not error.
     */
    public z<SocialEditResult> editSocialUsers(final List<Integer> ids) {
        return z
                .c(new Callable<IdListRequest>() {
                    @Override
                    public IdListRequest call() throws Exception {
                        IdListRequest request = new IdListRequest();
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioGalleryDelete);
                        request.ids = JsonUtils.getInstance().toJson(ids);
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new ResponseParser())
                .u(new Function<BaseResponse2, SocialEditResult>() {
                    @Override
                    public SocialEditResult apply(BaseResponse2 response) throws Exception {
                        return new SocialEditResult();
                    }
                })
                .a(new SchedulerTransformer<SocialEditResult>())
                .d(new ErrorLogObserver(ApiUrls.audioGalleryDelete));
    }

    /**
     * Type 1 tells the update-info endpoint that a single keyword is sent; queryAudioByIds uses
     * type 2 on the same URL with a JSON id array.
     */
    public z<BaseResponse2> queryAudioByKeyword(final String keyword) {
        return z
                .c(new Callable<IdsParams>() {
                    @Override
                    public IdsParams call() throws Exception {
                        IdsParams request = new IdsParams();
                        request.setType(1);
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioPlazaUpdateInfo);
                        request.setSingleId(keyword);
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new ResponseParser())
                .a(new SchedulerTransformer<BaseResponse2>())
                .d(new ErrorLogObserver(ApiUrls.audioPlazaUpdateInfo));
    }

    /**
     * Type 2 pairs with a JSON array of ids, for example [3,7] for two ids, on the same endpoint
     * as queryAudioByKeyword.
     */
    public z<BaseResponse2> queryAudioByIds(final Integer[] ids) {
        return z
                .c(new Callable<IdsParams>() {
                    @Override
                    public IdsParams call() throws Exception {
                        IdsParams request = new IdsParams();
                        request.setType(2);
                        request.url = ApiUrls.buildServerUrl(ApiUrls.audioPlazaUpdateInfo);
                        request.setIds(JsonUtils.getInstance().toJson(ids));
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new ResponseParser())
                .a(new SchedulerTransformer<BaseResponse2>())
                .d(new ErrorLogObserver(ApiUrls.audioPlazaUpdateInfo));
    }

    /**
     * Submits an application to join the audio plaza; the request carries no parameters beyond the
     * URL.
     */
    public z<BaseResponse2> applyAudioPlaza() {
        return z
                .c(new Callable<ApiRequest>() {
                    @Override
                    public ApiRequest call() throws Exception {
                        ApiRequest request = new ApiRequest();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/apply");
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new ResponseParser())
                .a(new SchedulerTransformer<BaseResponse2>())
                .d(new ErrorLogObserver("/audioPlaza/apply"));
    }

    /**
     * The type is decided once, when the method is called, not at subscription, so a login change
     * in between is not reflected.
     */
    public z<SoundUserDetail> fetchUserInfo(final String mid) {
        // 1 是自己  2 查别人
        final int requestType;
        // Calling equals on the stored id means a null id in UserInfoConfig throws here, before
        // any observable exists; a null mid just yields type 2.
        if (UserInfoConfig.getInstance().id.equals(mid)) {
            requestType = 1;
        } else {
            requestType = 2;
        }
        return z
                .c(new Callable<MidTypeBean>() {
                    @Override
                    public MidTypeBean call() throws Exception {
                        MidTypeBean request = new MidTypeBean();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/getUserInfo");
                        request.mid = mid;
                        request.type = requestType;
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new DataResponseParser(SoundUserDetail.class))
                .u(new Function<DataResponse<SoundUserDetail>, SoundUserDetail>() {
                    @Override
                    public SoundUserDetail apply(DataResponse<SoundUserDetail> response) throws Exception {
                        return response.data;
                    }
                })
                .a(new SchedulerTransformer<SoundUserDetail>())
                .d(new ErrorLogObserver("/audioPlaza/getUserInfo"));
    }

    /**
     * Asks the server whether the given user is playing and emits the returned RecordIdBean.
     */
    public z<RecordIdBean> checkPlaying(final String mid) {
        return z
                .c(new Callable<MidBean>() {
                    @Override
                    public MidBean call() throws Exception {
                        MidBean request = new MidBean();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/isPlaying");
                        request.mid = mid;
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new DataResponseParser(RecordIdBean.class))
                .u(new Function<DataResponse<RecordIdBean>, RecordIdBean>() {
                    @Override
                    public RecordIdBean apply(DataResponse<RecordIdBean> response) throws Exception {
                        return response.data;
                    }
                })
                .a(new SchedulerTransformer<RecordIdBean>())
                .d(new ErrorLogObserver("/audioPlaza/isPlaying"));
    }

    /**
     * Emits the whole DataResponse, not just its data, so callers can read fields outside the
     * SoundUrlBean.
     */
    public z<DataResponse<SoundUrlBean>> playAudio(final int audioId, final int type) {
        return z
                .c(new Callable<AudioTypeBean>() {
                    @Override
                    public AudioTypeBean call() throws Exception {
                        AudioTypeBean request = new AudioTypeBean();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/playAudio");
                        request.audioId = audioId;
                        request.type = type;
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new DataResponseParser(SoundUrlBean.class))
                .a(new SchedulerTransformer<SoundUrlBean>())
                .d(new ErrorLogObserver("/audioPlaza/playAudio"));
    }

    /**
     * Only id is put in the request; uin is accepted but not sent.
     */
    public z<BaseResponse2> deleteVoice(int uin, final int id) {
        return z
                .c(new Callable<IdBean>() {
                    @Override
                    public IdBean call() throws Exception {
                        IdBean request = new IdBean();
                        request.url = ApiUrls.buildServerUrl("/modVoice/delete");
                        request.id = id;
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new ResponseParser())
                .a(new SchedulerTransformer<BaseResponse2>())
                .d(new ErrorLogObserver("/modVoice/delete"));
    }

    /**
     * Unwraps TemplateListBean to its template list; a null data field would throw inside the map
     * step and reach the subscriber as an error.
     */
    public z<List<RecordVoiceTemplate>> fetchTemplates() {
        return z
                .c(new Callable<ApiRequest>() {
                    @Override
                    public ApiRequest call() throws Exception {
                        ApiRequest request = new ApiRequest();
                        request.url = ApiUrls.buildServerUrl("/audioPlaza/templates");
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::execute)
                .a(new DataResponseParser(TemplateListBean.class))
                .u(new Function<DataResponse<TemplateListBean>, List<RecordVoiceTemplate>>() {
                    @Override
                    public List<RecordVoiceTemplate> apply(DataResponse<TemplateListBean> response) throws Exception {
                        return response.data.getTemplates();
                    }
                })
                .a(new SchedulerTransformer<List<RecordVoiceTemplate>>())
                .d(new ErrorLogObserver("/audioPlaza/templates"));
    }

    /**
     * Uploads a recorded voice with uin and duration through the upload path, emitting the
     * resulting AudioUrlsBean.
     */
    public z<AudioUrlsBean> uploadVoice(final int uin, final int duration, final File file) {
        return z
                .c(new Callable<UploadVoiceRequest>() {
                    @Override
                    public UploadVoiceRequest call() throws Exception {
                        UploadVoiceRequest request = new UploadVoiceRequest(uin, duration, file);
                        request.url = ApiUrls.buildServerUrl("/modVoice/upload");
                        // Logs the full request URL each time a subscription builds the request.
                        com.f.a.j.a((Object) ("url : " + request.url));
                        return request;
                    }
                })
                .o(DownloadManager.getInstance()::upload)
                .a(new DataResponseParser(AudioUrlsBean.class))
                .u(new Function<DataResponse<AudioUrlsBean>, AudioUrlsBean>() {
                    @Override
                    public AudioUrlsBean apply(DataResponse<AudioUrlsBean> response) throws Exception {
                        return response.data;
                    }
                })
                .a(new SchedulerTransformer<AudioUrlsBean>())
                .d(new ErrorLogObserver("/modVoice/upload"));
    }
}
