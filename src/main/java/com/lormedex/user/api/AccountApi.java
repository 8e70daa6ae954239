/*
 * Wraps the account endpoints (password and third-party login, SMS verify codes, registration
 * details, password change) as cold RxJava Observables. Most methods build a typed request inside
 * fromCallable, pass it to DownloadManager to get a String result, and parse that with
 * ResponseParser into a BaseResponse2. The others parse with DataResponseParser and then unwrap
 * the typed data. Sensitive fields are RSA-encrypted with the "public_key" value read from
 * SharedPrefsUtil when the request is built, so that value must be stored before anyone
 * subscribes. Each pipeline ends with doOnEach(ErrorLogObserver) tagged with an endpoint path.
 */
package com.lormedex.user.api;

import com.lormedex.request.LoginRequest;
import com.lormedex.request.RegisterRequest;
import com.lormedex.request.ResetPasswordRequest;
import com.lormedex.request.SmsCodeRequest;
import com.lormedex.request.ThirdPartyLoginRequest;
import com.lormedex.request.ThirdPartyTokenRequest;
import com.lormedex.request.TokenLoginRequest;
import com.lormedex.request.VcodePasswordRequest;
import com.lormedex.request.VcodeRequest;
import com.lormedex.request.VerifyCodeRequest;
import com.lormedex.response.MobileRequest;
import com.lormedex.oauth.OAuthResult;
import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.network.ErrorLogObserver;
import tv.zenlemex.core.util.RsaEncryptor;
import com.gj.basemodule.utils.SharedPrefsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.request.ApiRequest;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;

public class AccountApi {

    /**
     * Created eagerly when the class loads. Because the constructor below is private, getInstance
     * is the only way to reach it.
     */
    private static final AccountApi instance = new AccountApi();

    private AccountApi() {
    }

    public static AccountApi getInstance() {
        return instance;
    }

    /**
     * 账号密码登录, 密码加密后上传
     *
     * @param account 手机号 or 用户名
     */
    public Observable<BaseResponse2> requestEncryptedPair(final String account, final String pwd) {
        // fromCallable defers building the request until subscription, so the public key is read
        // again on each subscribe, and every subscribe sends a new login. An exception from
        // encrypt arrives as onError instead of being thrown to the caller. Only pwd is encrypted;
        // account is sent exactly as given.
        return Observable.fromCallable(new Callable<LoginRequest>() {
            @Override
            public LoginRequest call() throws Exception {
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.url = ApiUrls.buildServerUrl(ApiUrls.userLogin);
                loginRequest.username = account;
                // If "public_key" has not been fetched and stored yet, the value passed to encrypt
                // here is whatever SharedPrefsUtil returns for a missing key.
                loginRequest.password = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), pwd);
                // Both login methods set remember to true; neither lets the caller choose it.
                loginRequest.remember = true;
                return loginRequest;
            }
        })
                .flatMap(new Function<LoginRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(LoginRequest loginRequest) throws Exception {
                        // execute yields the String result, which ResponseParser turns into a
                        // BaseResponse2. After that, SchedulerTransformer and the error observer
                        // tagged with userLogin are applied.
                        return DownloadManager.getInstance().execute(loginRequest);
                    }
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userLogin));
    }

    public Observable<BaseResponse2> fetchConfigStatus() {
        // Needs no parameters: the request carries only the userConfigStatus URL. The result goes
        // through the same ResponseParser and SchedulerTransformer chain as the login calls.
        return Observable.fromCallable(new Callable<ApiRequest>() {
            @Override
            public ApiRequest call() throws Exception {
                ApiRequest request = new ApiRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.userConfigStatus);
                return request;
            }
        })
                .flatMap(new Function<ApiRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ApiRequest request) throws Exception {
                        return DownloadManager.getInstance().execute(request);
                    }
                }).compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userConfigStatus));
    }

    /**
     * 无需加密
     */
    public Observable<BaseResponse2> requestPlainPair(final String username, final String password) {
        // Same endpoint and fields as requestEncryptedPair, but the password is sent exactly as
        // passed and the public key is never read. The caller chooses which form the server
        // receives.
        return Observable.fromCallable(new Callable<LoginRequest>() {
            @Override
            public LoginRequest call() throws Exception {
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.url = ApiUrls.buildServerUrl(ApiUrls.userLogin);
                loginRequest.username = username;
                loginRequest.password = password;
                loginRequest.remember = true;
                return loginRequest;
            }
        })
                .flatMap(new Function<LoginRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(LoginRequest loginRequest) throws Exception {
                        return DownloadManager.getInstance().execute(loginRequest);
                    }
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userLogin));
    }

    public Observable<BaseResponse2> submitRecord(final String mobile) {
        // Built with the same SmsCodeRequest type as requestVerifyCode, but it targets the record
        // verify-code URL, and the mobile number is encrypted at subscription time.
        return Observable.fromCallable(new Callable<SmsCodeRequest>() {
            @Override
            public SmsCodeRequest call() throws Exception {
                SmsCodeRequest verifyCodeRequest = new SmsCodeRequest();
                verifyCodeRequest.url = ApiUrls.buildServerUrl(ApiUrls.userRecordVerifyCode);
                verifyCodeRequest.mobile = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), mobile);
                // Among the SmsCodeRequest builders here, only this one sets scene.
                // requestVerifyCode and requestMobileModifyCode leave it at the class default.
                verifyCodeRequest.scene = "record";
                return verifyCodeRequest;
            }
        })
                .flatMap(new Function<SmsCodeRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(SmsCodeRequest request) throws Exception {
                        return DownloadManager.getInstance().execute(request);
                    }
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userRecordVerifyCode));
    }

    /**
     * 根据手机号获取手机验证码
     */
    public Observable<BaseResponse2> requestVerifyCode(final String mobile) {
        // Sends only the encrypted mobile number to the register verify-code endpoint. scene stays
        // unset.
        return Observable.fromCallable(new Callable<SmsCodeRequest>() {
            @Override
            public SmsCodeRequest call() throws Exception {
                SmsCodeRequest verifyCodeRequest = new SmsCodeRequest();
                verifyCodeRequest.url = ApiUrls.buildServerUrl(ApiUrls.userGetMobileRegisterVCode);
                verifyCodeRequest.mobile = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), mobile);
                return verifyCodeRequest;
            }
        })
                .flatMap(new Function<SmsCodeRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(SmsCodeRequest request) throws Exception {
                        return DownloadManager.getInstance().execute(request);
                    }
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userGetMobileRegisterVCode));
    }

    /**
     * 获取修改手机验证码
     *
     * @param mobile 手机号
     */
    public Observable<BaseResponse2> requestMobileModifyCode(final String mobile) {
        // Same shape as requestVerifyCode, but it targets the mobile-modify verify-code URL.
        return Observable.fromCallable(new Callable<SmsCodeRequest>() {
            @Override
            public SmsCodeRequest call() throws Exception {
                SmsCodeRequest verifyCodeRequest = new SmsCodeRequest();
                verifyCodeRequest.url = ApiUrls.buildServerUrl(ApiUrls.userGetMobileModifyVCode);
                verifyCodeRequest.mobile = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), mobile);
                return verifyCodeRequest;
            }
        })
                .flatMap(new Function<SmsCodeRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(SmsCodeRequest request) throws Exception {
                        return DownloadManager.getInstance().execute(request);
                    }
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver("/user/getMobileModifyVCode2"));
    }

    /**
     * 获取账号信息
     */
    public Observable<MobileRequest> fetchAccountInfo(final String verifyCode, final String password) {
        // Unlike the BaseResponse2 methods, the result is parsed with DataResponseParser into a
        // DataResponse<MobileRequest>. The map below then unwraps it, so subscribers receive the
        // MobileRequest itself. verifyCode is sent as given; password is encrypted.
        return Observable.fromCallable(new Callable<VcodePasswordRequest>() {
            @Override
            public VcodePasswordRequest call() throws Exception {
                VcodePasswordRequest vcodePasswordRequest = new VcodePasswordRequest();
                vcodePasswordRequest.url = ApiUrls.buildServerUrl(ApiUrls.userAccountInfo);
                vcodePasswordRequest.verifyCode = verifyCode;
                vcodePasswordRequest.password = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), password);
                return vcodePasswordRequest;
            }
        })
                .flatMap(new Function<VcodePasswordRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(VcodePasswordRequest request) throws Exception {
                        return DownloadManager.getInstance().execute(request);
                    }
                }).compose(new DataResponseParser<>(MobileRequest.class))
                .map(new Function<DataResponse<MobileRequest>, MobileRequest>() {
                    @Override
                    public MobileRequest apply(DataResponse<MobileRequest> response) throws Exception {
                        // If data is null, RxJava 2's map rejects the null and the stream fails
                        // with a NullPointerException instead of emitting.
                        return response.data;
                    }
                })
                .compose(new SchedulerTransformer<MobileRequest>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userAccountInfo));
    }

    /**
     * 获取账号信息
     */
    public Observable<MobileRequest> fetchAccountDetail(final String verifyCode) {
        // Same parse-and-unwrap chain as fetchAccountInfo, but it sends only the verify code,
        // without any password, to the by-code account-info URL.
        return Observable.fromCallable(new Callable<VerifyCodeRequest>() {
            @Override
            public VerifyCodeRequest call() throws Exception {
                VerifyCodeRequest vcodePasswordRequest = new VerifyCodeRequest();
                vcodePasswordRequest.url = ApiUrls.buildServerUrl(ApiUrls.userAccountInfoByCode);
                vcodePasswordRequest.verifyCode = verifyCode;
                return vcodePasswordRequest;
            }
        })
                .flatMap(new Function<VerifyCodeRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(VerifyCodeRequest request) throws Exception {
                        return DownloadManager.getInstance().execute(request);
                    }
                }).compose(new DataResponseParser<>(MobileRequest.class))
                .map(new Function<DataResponse<MobileRequest>, MobileRequest>() {
                    @Override
                    public MobileRequest apply(DataResponse<MobileRequest> response) throws Exception {
                        return response.data;
                    }
                })
                .compose(new SchedulerTransformer<MobileRequest>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userAccountInfo));
    }

    /**
     * 第三方登录, 不带 social 场景
     */
    public Observable<BaseResponse2> sendProfileRequest(final OAuthResult loginRequest) {
        // Passing false to sendCommonRequest leaves scene unset on the ThirdPartyLoginRequest.
        return sendCommonRequest(loginRequest, false);
    }

    public Observable<BaseResponse2> sendCommonRequest(final OAuthResult loginRequest, final boolean social) {
        // OAuthResult getters run inside the callable, so they are read at subscription rather
        // than at call time. A null argument fails there and surfaces as onError.
        return Observable.fromCallable(new Callable<ThirdPartyLoginRequest>() {
            @Override
            public ThirdPartyLoginRequest call() throws Exception {
                ThirdPartyLoginRequest thirdPartyLoginRequest = new ThirdPartyLoginRequest();
                thirdPartyLoginRequest.url = ApiUrls.buildServerUrl(ApiUrls.thirdPartyLogin);
                thirdPartyLoginRequest.accessToken = loginRequest.getAccessToken();
                thirdPartyLoginRequest.openId = loginRequest.getOpenId();
                thirdPartyLoginRequest.expiredIn = loginRequest.getExpiredIn();
                thirdPartyLoginRequest.unionId = loginRequest.getUnionId();
                // scene is assigned only when social is true. Otherwise it keeps whatever default
                // ThirdPartyLoginRequest has.
                if (social) {
                    thirdPartyLoginRequest.scene = "social";
                }
                return thirdPartyLoginRequest;
            }
        }).flatMap(new Function<ThirdPartyLoginRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ThirdPartyLoginRequest loginRequest) throws Exception {
                return DownloadManager.getInstance().execute(loginRequest);
            }
        })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.thirdPartyLogin));
    }

    /**
     * 第三方登录
     */
    public Observable<BaseResponse2> sendDetailedRequest(final OAuthResult loginRequest) {
        // Targets the token-login URL with a ThirdPartyTokenRequest. It sends uid in place of the
        // openId and unionId that sendCommonRequest copies.
        return Observable.fromCallable(new Callable<ThirdPartyTokenRequest>() {
            @Override
            public ThirdPartyTokenRequest call() throws Exception {
                ThirdPartyTokenRequest thirdPartyTokenRequest = new ThirdPartyTokenRequest();
                thirdPartyTokenRequest.url = ApiUrls.buildServerUrl(ApiUrls.thirdPartyTokenLogin);
                thirdPartyTokenRequest.accessToken = loginRequest.getAccessToken();
                thirdPartyTokenRequest.uid = loginRequest.getUid();
                thirdPartyTokenRequest.expiredIn = loginRequest.getExpiredIn();
                return thirdPartyTokenRequest;
            }
        }).flatMap(new Function<ThirdPartyTokenRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ThirdPartyTokenRequest loginWithTokenRequest) throws Exception {
                return DownloadManager.getInstance().execute(loginWithTokenRequest);
            }
        })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.thirdPartyTokenLogin));
    }

    public Observable<BaseResponse2> sendSocialRequestWithFlag(final OAuthResult loginRequest, final boolean isFromLogin) {
        // Targets the socialLogin URL and, unlike sendCommonRequest, also copies the refresh
        // token. No SchedulerTransformer is composed in this chain, so threading is left to
        // whoever subscribes.
        return Observable.fromCallable(new Callable<ThirdPartyLoginRequest>() {
            @Override
            public ThirdPartyLoginRequest call() throws Exception {
                ThirdPartyLoginRequest thirdPartyLoginRequest = new ThirdPartyLoginRequest();
                thirdPartyLoginRequest.url = ApiUrls.buildServerUrl(ApiUrls.socialLogin);
                thirdPartyLoginRequest.accessToken = loginRequest.getAccessToken();
                thirdPartyLoginRequest.openId = loginRequest.getOpenId();
                thirdPartyLoginRequest.refreshToken = loginRequest.getRefreshToken();
                thirdPartyLoginRequest.unionId = loginRequest.getUnionId();
                thirdPartyLoginRequest.expiredIn = loginRequest.getExpiredIn();
                // As in sendCommonRequest, true sets scene to "social"; false leaves it at the
                // default.
                if (isFromLogin)
                    thirdPartyLoginRequest.scene = "social";
                return thirdPartyLoginRequest;
            }
        }).flatMap(new Function<ThirdPartyLoginRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ThirdPartyLoginRequest loginRequest) throws Exception {
                return DownloadManager.getInstance().execute(loginRequest);
            }
        })
                .compose(new ResponseParser())
                .doOnEach(new ErrorLogObserver(ApiUrls.socialLogin));
    }

    /**
     * 第三方登录, 不带 social 场景
     */
    public Observable<BaseResponse2> sendSocialRequest(final OAuthResult loginRequest) {
        // Equivalent to sendSocialRequestWithFlag with isFromLogin false, so scene stays unset.
        return sendSocialRequestWithFlag(loginRequest, false);
    }

    /**
     * 提交手机 loginToken
     */
    public Observable<BaseResponse2> requestPhoneBinding(final String loginToken) {
        // The login token is sent exactly as given, with no RSA step, to the token-login URL.
        return Observable.fromCallable(new Callable<TokenLoginRequest>() {
            @Override
            public TokenLoginRequest call() throws Exception {
                TokenLoginRequest verifyCodeRequest = new TokenLoginRequest();
                verifyCodeRequest.loginToken = loginToken;
                verifyCodeRequest.url = ApiUrls.buildServerUrl(ApiUrls.userTokenLogin);
                return verifyCodeRequest;
            }
        })
                .flatMap(new Function<TokenLoginRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(TokenLoginRequest request) throws Exception {
                        return DownloadManager.getInstance().execute(request);
                    }
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userTokenLogin));
    }

    /**
     * 提交第三方账号信息
     */
    public Observable<BaseResponse2> submitProfile(final String token, final String uid, final String refreshToken, final String unionId, final String expiredTime) {
        // Takes the third-party fields as plain strings rather than an OAuthResult. uid is stored
        // in openId and expiredTime in expiredIn. Like sendSocialRequestWithFlag, it composes no
        // SchedulerTransformer.
        return Observable.fromCallable(new Callable<ThirdPartyLoginRequest>() {
            @Override
            public ThirdPartyLoginRequest call() throws Exception {
                ThirdPartyLoginRequest thirdPartyLoginRequest = new ThirdPartyLoginRequest();
                thirdPartyLoginRequest.url = ApiUrls.buildServerUrl(ApiUrls.thirdPartyProfile);
                thirdPartyLoginRequest.accessToken = token;
                thirdPartyLoginRequest.openId = uid;
                thirdPartyLoginRequest.refreshToken = refreshToken;
                thirdPartyLoginRequest.unionId = unionId;
                thirdPartyLoginRequest.expiredIn = expiredTime;
                return thirdPartyLoginRequest;
            }
        }).flatMap(new Function<ThirdPartyLoginRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ThirdPartyLoginRequest socialRequest) throws Exception {
                return DownloadManager.getInstance().execute(socialRequest);
            }
        }).compose(new ResponseParser())
                .doOnEach(new ErrorLogObserver(ApiUrls.thirdPartyProfile));
    }

    /**
     * 提交验证码
     */
    public Observable<BaseResponse2> fetchSecurityInfo(final String verifyCode) {
        // Checks a mobile verify code by sending it unencrypted.
        return Observable.fromCallable(new Callable<VcodeRequest>() {
            @Override
            public VcodeRequest call() throws Exception {
                VcodeRequest vcodeRequest = new VcodeRequest();
                vcodeRequest.url = ApiUrls.buildServerUrl(ApiUrls.userCheckMobileVCode);
                vcodeRequest.verifyCode = verifyCode;
                return vcodeRequest;
            }
        })
                .flatMap(new Function<VcodeRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(VcodeRequest request) throws Exception {
                        // Uses DownloadManager.fetch here rather than the execute call most other
                        // methods use.
                        return DownloadManager.getInstance().fetch(request);
                    }
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userCheckMobileVCode));
    }

    /**
     * 补充注册资料: 密码、昵称、邀请码、性别
     */
    public Observable<BaseResponse2> submitBankInfo(final String password, final String nickname, final String inviteCode, final int gender) {
        // Builds a RegisterRequest for the mobile-register URL. Only the password is encrypted.
        return Observable.fromCallable(new Callable<RegisterRequest>() {
            @Override
            public RegisterRequest call() throws Exception {
                RegisterRequest registerRequest = new RegisterRequest();
                registerRequest.url = ApiUrls.buildServerUrl(ApiUrls.userMobileRegister);
                // The inputs are mapped without any checks. inviteCode becomes referrer, and
                // gender is copied into sex as an int with no range check.
                registerRequest.password = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), password);
                registerRequest.nickname = nickname;
                registerRequest.referrer = inviteCode;
                registerRequest.sex = gender;
                return registerRequest;
            }
        })
                .flatMap(new Function<RegisterRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(RegisterRequest request) throws Exception {
                        return DownloadManager.getInstance().execute(request);
                    }
                })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userMobileRegister));
    }

    /**
     * 设置密码
     */
    public Observable<BaseResponse2> fetchSettingsItem(final String password) {
        // Sends a ResetPasswordRequest carrying only newPassword, RSA-encrypted, to the
        // modify-password URL. No old password or verify code is included.
        return Observable.fromCallable(new Callable<ResetPasswordRequest>() {
            @Override
            public ResetPasswordRequest call() throws Exception {
                ResetPasswordRequest verifyCodeRequest = new ResetPasswordRequest();
                verifyCodeRequest.url = ApiUrls.buildServerUrl(ApiUrls.userModifyPassword);
                verifyCodeRequest.newPassword = RsaEncryptor.encrypt((String) SharedPrefsUtil.get("public_key"), password);
                return verifyCodeRequest;
            }
        }).flatMap(new Function<ResetPasswordRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ResetPasswordRequest resetPasswordRequest) throws Exception {
                return DownloadManager.getInstance().execute(resetPasswordRequest);
            }
        })
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<BaseResponse2>())
                .doOnEach(new ErrorLogObserver(ApiUrls.userModifyPassword));
    }

}
