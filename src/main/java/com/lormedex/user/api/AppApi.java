/*
 * Wraps app-level endpoints (push registration id, device identifiers, app config, level icons,
 * latest version, init, medal config) as RxJava Observables reached through a static instance.
 * Each builds a request, sends it through DownloadManager, and parses the String result with
 * ResponseParser, or with DataResponseParser followed by unwrapping the data. Several stages write
 * results into the shared AppConfig singleton as side effects: the push-upload flag, the whole
 * config, and level icon data. Only some chains compose SchedulerTransformer; uploadDeviceInfo
 * uses subscribeOn(Schedulers.io()) instead, and the rest leave threading to the subscriber.
 */
package com.lormedex.user.api;

import android.text.TextUtils;

import com.lormedex.request.DeviceInfoRequest;
import com.lormedex.request.PushRegisterRequest;
import com.lormedex.response.AppUpdateResponse;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.MdidManager;
import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;
import com.gj.basemodule.utils.DeviceUtils2;
import tv.zenlemex.core.util.RsaEncryptor;
import com.gj.basemodule.utils.SharedPrefsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.request.ApiRequest;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.util.AndroidUtils;

public class AppApi {

    /**
     * Created eagerly at class load. getInstance returns this same object on every call.
     */
    private static final AppApi instance = new AppApi();

    public static AppApi getInstance() {
        return instance;
    }

    /**
     * 上传jpush的registration_id到服务器
     */
    public Observable<BaseResponse2> requestJpushRegistration(String registration_id) {
        // A null id is wrapped as an empty one, and the test below runs before any request is built.
        return Observable.just(registration_id == null ? "" : registration_id)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // An empty id is filtered out, so the Observable completes without
                        // emitting. No request is sent and the upload flag is left unchanged.
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, PushRegisterRequest>() {
                    @Override
                    public PushRegisterRequest apply(String regId) throws Exception {
                        // Only non-empty ids reach this point. The id is sent as given, without
                        // RSA encryption.
                        PushRegisterRequest pushRegisterRequest = new PushRegisterRequest();
                        pushRegisterRequest.registrationId = regId;
                        pushRegisterRequest.url = ApiUrls.buildServerUrl(ApiUrls.appReportJPushRegId);
                        return pushRegisterRequest;
                    }
                })
                .flatMap(new Function<PushRegisterRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(PushRegisterRequest pushRegisterRequest) throws Exception {
                        return DownloadManager.getInstance().execute(pushRegisterRequest);
                    }
                })
                .compose(new ResponseParser())
                .doOnNext(new Consumer<BaseResponse2>() {
                    // Runs only when a parsed response is emitted. An error signal skips it, so
                    // the stored status is not set to true after a failed upload.
                    @Override
                    public void accept(BaseResponse2 response) throws Exception {
                        // 上传成功后, 标记 jpush regId 已上传
                        AppConfig.getInstance().updateJpushRegistrationStatus(true);
                    }
                })
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.appReportJPushRegId));
    }

    /**
     * 上传设备信息
     */
    public Observable<BaseResponse2> uploadDeviceInfo() {
        // No SchedulerTransformer is used here. subscribeOn(Schedulers.io()) puts the
        // subscription, and so the device lookups inside this callable, on the io scheduler.
        return Observable.fromCallable(new Callable<DeviceInfoRequest>() {
            @Override
            public DeviceInfoRequest call() throws Exception {
                final String deviceId;
                final String mMac;
                final String imei;
                final String mUdid;
                deviceId = DeviceUtils2.getDeviceId(AndroidUtils.getContext());
                mUdid = MdidManager.getInstance().getOAID();
                mMac = DeviceUtils2.getMacAddress(AndroidUtils.getContext());
                imei = DeviceUtils2.getImei(AndroidUtils.getContext());
                Logger.d("deviceId: " + deviceId + " ,macAddress: " + mMac + " ,imei: " + imei + " ,udid: " + mUdid);
                DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest();
                // The public key is read from SharedPrefsUtil once for each encrypted field.
                // deviceId, mac and imei are encrypted without an emptiness check.
                deviceInfoRequest.deviceId = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), deviceId);
                deviceInfoRequest.mac = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), mMac);
                deviceInfoRequest.imei = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), imei);
                // udid is set only when the OAID lookup gives a non-empty value. Otherwise the
                // field keeps its default.
                if (!TextUtils.isEmpty(mUdid)) {
                    deviceInfoRequest.udid = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), mUdid);
                }
                deviceInfoRequest.url = ApiUrls.buildServerUrl(ApiUrls.appReportDeviceId);
                return deviceInfoRequest;
            }
        })
                .flatMap(new Function<DeviceInfoRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(DeviceInfoRequest deviceInfoRequest) throws Exception {
                        return DownloadManager.getInstance().execute(deviceInfoRequest);
                    }
                })
                .compose(new ResponseParser())
                .subscribeOn(Schedulers.io())
                .doOnEach(new ErrorLogObserver(ApiUrls.appReportDeviceId));
    }

    /**
     * 获得APP的配置信息，接口不需要参数。
     */
    public Observable<AppConfig> fetchAppConfig() {
        // Uses DownloadManager.fetch and composes no SchedulerTransformer. The parsed config is
        // unwrapped from DataResponse, and if data is null, RxJava's map fails the stream with a
        // NullPointerException.
        return Observable.fromCallable(new Callable<ApiRequest>() {
            @Override
            public ApiRequest call() throws Exception {
                ApiRequest request = new ApiRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.appGetConfig);
                return request;
            }
        })
                .flatMap(new Function<ApiRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ApiRequest request) throws Exception {
                        return DownloadManager.getInstance().fetch(request);
                    }
                })
                .compose(new DataResponseParser<>(AppConfig.class))
                .map(new Function<DataResponse<AppConfig>, AppConfig>() {
                    @Override
                    public AppConfig apply(DataResponse<AppConfig> response) throws Exception {
                        return response.data;
                    }

                })
                .map(new Function<AppConfig, AppConfig>() {
                    @Override
                    public AppConfig apply(AppConfig config) throws Exception {
                        // Pushes the fetched config into the AppConfig singleton before emitting.
                        // Subscribers receive the same object that was passed to updateInfo.
                        AppConfig.getInstance().updateInfo(config);
                        return config;
                    }
                })
                .doOnEach(new ErrorLogObserver(ApiUrls.appGetConfig));
    }

    /**
     * 获取等级图标
     *
     * @param userId 用户id
     */
    public Observable<AppLevelIcon> fetchAppLevelIcon(final String userId) {
        // Observable.just creates this single ApiRequest when the method is called. Every
        // subscription to the returned Observable reuses that object, and the map below sets its
        // url again each time.
        return Observable.just(new ApiRequest())
                .map(new Function<ApiRequest, ApiRequest>() {
                    @Override
                    public ApiRequest apply(ApiRequest request) throws Exception {
                        request.url = ApiUrls.buildServerUrl(ApiUrls.appGetLevelConfig);
                        return request;
                    }
                })
                .flatMap(new Function<ApiRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ApiRequest apiRequest) throws Exception {
                        return DownloadManager.getInstance().fetch(apiRequest);
                    }
                })
                .compose(new DataResponseParser<>(AppLevelIcon.class))
                .map(new Function<DataResponse<AppLevelIcon>, AppLevelIcon>() {
                    @Override
                    public AppLevelIcon apply(DataResponse<AppLevelIcon> response) throws Exception {
                        return response.data;
                    }

                })
                .doOnNext(new Consumer<AppLevelIcon>() {
                    // Runs only on a successful emission, before SchedulerTransformer is applied.
                    // The userId captured from the method argument is passed along with the icon
                    // data to the AppConfig singleton.
                    @Override
                    public void accept(AppLevelIcon appLevelIcon) throws Exception {
                        // 存入数据
                        AppConfig.getInstance().parseLevelConfigInfo(appLevelIcon, userId);
                    }
                })
                .compose(new SchedulerTransformer<AppLevelIcon>())
                .doOnEach(new ErrorLogObserver(ApiUrls.appGetLevelConfig));
    }

    /**
     * 获得APP的最新版本
     */
    public Observable<AppUpdateResponse> fetchUserProfile() {
        // Despite its name, this requests the latest-version URL and emits the unwrapped
        // AppUpdateResponse. A null data field fails in the map.
        return Observable.fromCallable(new Callable<ApiRequest>() {
            @Override
            public ApiRequest call() throws Exception {
                ApiRequest request = new ApiRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.appGetLatestVersion);
                return request;
            }
        }).flatMap(new Function<ApiRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ApiRequest request) throws Exception {
                return DownloadManager.getInstance().execute(request);
            }
        })
                .compose(new DataResponseParser<>(AppUpdateResponse.class))
                .map(new Function<DataResponse<AppUpdateResponse>, AppUpdateResponse>() {
                    @Override
                    public AppUpdateResponse apply(DataResponse<AppUpdateResponse> response) throws Exception {
                        return response.data;
                    }

                })
                .compose(new SchedulerTransformer<AppUpdateResponse>())
                .doOnEach(new ErrorLogObserver(ApiUrls.appGetLatestVersion));
    }

    /**
     * 初始化一些配置
     */
    public Observable<BaseResponse2> fetchConfigItem() {
        // Sends a parameterless request to the init URL. The chain stops after ResponseParser and
        // the error observer, with no SchedulerTransformer.
        return Observable.fromCallable(new Callable<ApiRequest>() {
            @Override
            public ApiRequest call() throws Exception {
                ApiRequest request = new ApiRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.appInit);
                return request;
            }
        }).flatMap(new Function<ApiRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ApiRequest request) throws Exception {
                return DownloadManager.getInstance().execute(request);
            }
        }).compose(new ResponseParser())
                .doOnEach(new ErrorLogObserver(ApiUrls.appInit));
    }

    /**
     * 获取勋章配置
     */
    public Observable<MedalConfig> fetchMedalConfig() {
        // Follows the same fetch, parse and unwrap sequence as fetchUserProfile, typed to
        // MedalConfig and sent through execute.
        return Observable.fromCallable(new Callable<ApiRequest>() {
            @Override
            public ApiRequest call() throws Exception {
                ApiRequest request = new ApiRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.appGetMedalsConfig);
                return request;
            }
        }).flatMap(new Function<ApiRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ApiRequest request) throws Exception {
                return DownloadManager.getInstance().execute(request);
            }
        })
                .compose(new DataResponseParser<>(MedalConfig.class))
                .map(new Function<DataResponse<MedalConfig>, MedalConfig>() {
                    @Override
                    public MedalConfig apply(DataResponse<MedalConfig> response) throws Exception {
                        return response.data;
                    }

                })
                .compose(new SchedulerTransformer<MedalConfig>())
                .doOnEach(new ErrorLogObserver(ApiUrls.appGetMedalsConfig));
    }

    /**
     * A mutable holder: both fields are public and can be reassigned after the constructor sets
     * them.
     */
    public static final class StringPair {
        public String key;
        public String value;

        public StringPair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
