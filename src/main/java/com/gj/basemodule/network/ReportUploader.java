/*
 * Sends analytics records and user-info uploads on the io scheduler. reportPfm and reportStat each
 * stamp the UserAction's type field, serialize it to JSON and encrypt it with AESHelper, passing
 * the current Unix time in seconds. They then wrap the result in a TokenRequest and pass it to
 * DownloadManager.execute; both return void and subscribe with an EmptyObserver. uploadUserInfo
 * instead returns an Observable that builds an UploadRequest only when subscribed and hands it to
 * DownloadManager.upload.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.common.AESHelper;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.request.TokenRequest;
import com.gj.basemodule.request.UploadRequest;
import com.gj.basemodule.utils.DeviceUtils2;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 上报工具类
 */
public class ReportUploader {

    /**
     * 性能上传
     */
    public static void reportPfm(final UserAction item) {
        // The passed item is changed: its type field is overwritten before serialization, so a
        // shared UserAction keeps type "pfm" afterwards. An exception from JSON conversion or
        // encryption ends the chain with onError.
        Observable.just(item).map((action) -> toPfmJson(action)).map((json) -> buildPfmRequest(json))
                .flatMap(DownloadManager.getInstance()::execute).subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    //json化
    private static String toPfmJson(UserAction action) throws Exception {
        action.type = "pfm";
        return JsonUtils.getInstance().toJson(action);
    }

    private static TokenRequest buildPfmRequest(String value) throws Exception {
        // The time is in whole seconds; for example, 12345678 ms gives "12345". The same string
        // goes into encrypt and into request.token, so within one request the two always match.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String pfm = AESHelper.encrypt(value, time);
        TokenRequest request = new TokenRequest();
        request.url = WebConstants.REPORT_PFM_INDEX;
        request.data = pfm;
        request.token = time;
        return request;
    }


    public static void reportStat(final UserAction item) {
        Observable.just(item).map((action) -> toStatJson(action)).map((json) -> buildStatRequest(json))
                .flatMap(DownloadManager.getInstance()::execute).subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    //json化
    private static String toStatJson(UserAction action) throws Exception {
        // This follows the same flow as reportPfm, except that the type is set to "stat".
        action.type = "stat";
        return JsonUtils.getInstance().toJson(action);
    }

    private static TokenRequest buildStatRequest(String value) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String pfm = AESHelper.encrypt(value, time);
        TokenRequest request = new TokenRequest();
        request.url = WebConstants.REPORT_PFM_INDEX;
        request.data = pfm;
        request.token = time;
        return request;
    }

    public static Observable<String> uploadUserInfo(String content, String path, int type) {
        // fromCallable defers building the request until subscription, so the file and device id
        // are read on the io thread, and an exception from buildUserInfoRequest reaches the
        // subscriber as onError.
        return Observable.fromCallable((Callable<UploadRequest>) () -> buildUserInfoRequest(path, type, content))
                .flatMap(DownloadManager.getInstance()::upload).subscribeOn(Schedulers.io());
    }

    private static UploadRequest buildUserInfoRequest(String path, int type, String content) throws Exception {
        UploadRequest request = new UploadRequest();
        request.url = Consts.BASE_STAT_URL_SERVER + ApiUrls.userReportUserInfo;
        if (path != null) {
            request.file = new File(path);
        }
        request.type = type;
        request.content = content;

        try {
            // The device id is URL-encoded as UTF-8. If reading or encoding it throws, the
            // exception is swallowed and the request is built without setting deviceId.
            request.deviceId = URLEncoder.encode(DeviceUtils2.getDeviceId(), "UTF-8");
        } catch (Exception e) {
        }
        request.uid = UserInfoConfig.getInstance().id;
        return request;
    }
}
