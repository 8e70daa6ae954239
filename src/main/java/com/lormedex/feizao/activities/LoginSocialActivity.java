/*
 * Runs the sign-in screen. It shows either a returning-user card or a first-login layout, holds
 * register and login fragments in a two-page pager, and starts QQ, WeChat, Weibo, phone-binding,
 * mobile-code and Huawei ID sign-ins. The QQ, WeChat and Weibo flows each authorize through
 * SocialLoginManager, send the OAuth result to AccountApi, mark the session logged in with
 * completeSocialLogin, and then fetch UserInfoConfig into the shared loginObserver. Mobile-code
 * login and Huawei sign-in end in refreshUserInfo instead, which does the same bookkeeping. All of
 * these flows then call navigateAfterLogin, which picks the mobile-binding web page, recommended
 * follows or the current room, and onActivityResult handles the pages that report back. One
 * progressDialog field is shared by every flow.
 */
package com.lormedex.feizao.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;
import cn.tongdun.android.shell.FMAgent;

import com.lormedex.user.api.AccountApi;
import com.lormedex.user.api.AppApi;
import com.lormedex.oauth.OAuthResult;
import com.lormedex.oauth.SocialLoginManager;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.AutoLoginCallback;
import com.lormedex.feizao.common.AutoLoginDelegate;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.http.HttpCallManager;
import com.lormedex.feizao.common.launch.AppLaunchState;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.fragments.LoginSocialFragment;
import com.lormedex.feizao.fragments.RegisterSocialFragment;
import com.lormedex.feizao.user.api.UserApiService;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.NetworkManager;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.EventLogUtils;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;

import java.util.List;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 注册登录界面
 */
public class LoginSocialActivity extends BaseFragmentActivity implements View.OnClickListener, LoginSocialFragment.LoginListener, RegisterSocialFragment.RegisterListener, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    /**
     * Request code for Register2Activity, which is started after the captcha check; a RESULT_OK
     * coming back under this code goes to navigateAfterLogin.
     */
    private static final int REQUEST_REGISTER_PHONE = 9005;
    /**
     * Passed to HuaweiApiAvailability.resolveError when a Huawei connection error can be resolved
     * by the user.
     */
    private static final int REQUEST_RESOLVE_ERROR = 9001;
    /**
     * Request codes for the resolution intents that HuaweiSignInCallback starts for sign-in status
     * codes 2001, 2002 and 2004, in that order.
     */
    private static final int REQUEST_SIGN_IN_2001 = 9002;
    private static final int REQUEST_SIGN_IN_2002 = 9003;
    private static final int REQUEST_SIGN_IN_2004 = 9004;//需要用户编辑

    //登录注册
    RelativeLayout rlRegister;
    /**
     * Tab headers whose selected state follows the pager: page 0 selects rlRegister and page 1
     * selects rlLogin.
     */
    RelativeLayout rlLogin;
    ImageView ivLoginQq;
    ImageView ivWeChatLogin;
    ImageView ivByPhone;
    ImageView ivHuaWeiLogin;
    TextView tvAgreement;
    TextView tvPrivate;
    //启动页
    LinearLayout lLLoginNewLayout;
    /**
     * Views of the returning-user card; updateLastLoginState fills them with the stored avatar and
     * nickname and binds the resume button.
     */
    CornerImageView cIVIcon;
    TextView tVNickname;
    Button btnNewLogin;
    /**
     * Every place that changes this layout also sets lLLoginNewLayout to the opposite visibility,
     * so only one of the two shows at a time.
     */
    LinearLayout lLFirstLoginLayout;

    //以下是登录和注册Fragment
    ViewPager viewPager;
    /**
     * Created once in initViewPager with this activity as their listener; the pager adapter hands
     * back these same instances.
     */
    private LoginSocialFragment loginSocialFragment;
    private RegisterSocialFragment registerSocialFragment;
    private SocialLoginManager socialLoginManager;
    /**
     * Hidden when the app mode's application_id is above 17, otherwise shown; updateLastLoginState
     * sets this on every call.
     */
    View llWeiboLogin;
    //是否有最后登录用户
    private boolean hasLastLoginUser;
    /**
     * Built and connected only when the Huawei icon exists and the hw_login integer resource is 1;
     * otherwise it stays null.
     */
    private HuaweiApiClient huaweiApiClient;

    private InputMethodManager imm;
    /**
     * Shared by every login flow. showLoginProgress will not open a second dialog while this one
     * is showing, and many callbacks dismiss it directly.
     */
    private AlertDialog progressDialog;

    /**
     * Once true, navigateAfterLogin skips uploadDeviceInfo. readIntentExtras sets it again from
     * the intent's "reportFlag" extra (false by default), and it is called after each successful
     * user-info fetch.
     */
    private boolean reportFlag = false;
    /**
     * Set by loginHuawei so that onConnected starts sign-in and onConnectionFailed reports errors;
     * volatile makes a write on one thread visible to reads on others.
     */
    private volatile boolean isHuaweiSignInFlag = false;
    /**
     * While this is false and the activity is not finishing, onConnectionSuspended reconnects the
     * Huawei client.
     */
    private boolean disconnectFlag = false;

    /**
     * Start-page auto-login delegate. Every path that picks a sign-in method, and a stored
     * last-login user, calls setCancel(true) on it.
     */
    private AutoLoginDelegate startPageHelper;
    @SuppressLint("CheckResult")
    private ApiObserver<UserInfoConfig> loginObserver = new ApiObserver<UserInfoConfig>() {

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            showLoginProgress();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            hideLoginProgress();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideLoginProgress();
        }

        @Override
        public void onNext(UserInfoConfig bean) {
            // Nickname and avatar are stored before updateLastLoginState(false), so the
            // returning-user card shows the account just signed in without logging the
            // OpenSecondStartPage event.
            AppConfig.getInstance().updateLastLoginUserNickname(bean.nickname);
            AppConfig.getInstance().updateLastLoginUserAvatar(bean.headPic);
            updateLastLoginState(false);
            readIntentExtras(null);

            //发送登录成功通知
            Intent intent = new Intent("login_status_change_action");
            // setPackage limits the login-change broadcast to receivers in this app's own package.
            intent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(intent);

            navigateAfterLogin();

            AndroidUtils.showToastRes(R.string.login_success);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_social;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launchStartTime of 0 means there is nothing to measure. Otherwise the milliseconds
        // from launch to this screen are reported once (start 1000, now 3500 gives 2500), and the
        // reset stops a later pass from reporting again.
        if (AppLaunchState.getInstance().launchStartTime != 0) {
            long openAppTime = System.currentTimeMillis() - AppLaunchState.getInstance().launchStartTime;
            OperationHelper.build().onEventOpenTime(openAppTime, "openAppTime");

            AppLaunchState.getInstance().reset();
        }

        // This manager gets every activity result first in onActivityResult and is released in
        // onDestroy.
        socialLoginManager = new SocialLoginManager(this);
        //启动时申请权限
        requestPermissions();
    }

    /**
     * initStartPageHelper must run before updateLastLoginState(true), because that method calls
     * startPageHelper.setCancel when a last user exists.
     */
    @Override
    public void initViews() {
        rlRegister = findViewById(R.id.rl_register);
        rlLogin = findViewById(R.id.rl_login);
        ivLoginQq = findViewById(R.id.login_ll_by_qq);
        ivWeChatLogin = findViewById(R.id.iv_wechat_login);
        ivByPhone = findViewById(R.id.login_ll_by_phone);
        ivHuaWeiLogin = findViewById(R.id.iv_login_hw);
        tvAgreement = findViewById(R.id.login_agree_protocal);
        tvPrivate = findViewById(R.id.tv_agree_private);
        lLLoginNewLayout = findViewById(R.id.rl_last_login_user);
        cIVIcon = (CornerImageView) findViewById(R.id.iv_last_user_avatar);
        tVNickname = (TextView) findViewById(R.id.tv_last_user_nickname);
        btnNewLogin = (Button) findViewById(R.id.btn_resume_last_login);
        lLFirstLoginLayout = (LinearLayout) findViewById(R.id.ll_first_login);
        viewPager = findViewById(R.id.view_pager);
        llWeiboLogin = findViewById(R.id.login_ll_by_weibo);
        // Matches the pager's starting page set in initViewPager, where item 1 is the login
        // fragment.
        rlLogin.setSelected(true);
        rlRegister.setSelected(false);
        initViewPager();
        initStartPageHelper();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //登录注册隐私协议地址
        WebConstants.REGISTER_PRIVATE = AppModeUtils.isAudioMode() ? WebConstants.AUDIO_PRIVATE : WebConstants.LIVE_PRIVATE;
        //华为账号登录
        if (null != ivHuaWeiLogin && getResources().getInteger(R.integer.hw_login) == 1) {
            // The client connects right away. onConnected only starts sign-in if loginHuawei has
            // set isHuaweiSignInFlag, so this early connect just warms up the connection.
            ivHuaWeiLogin.setVisibility(View.VISIBLE);

            HuaweiIdSignInOptions options = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
            huaweiApiClient = new HuaweiApiClient.Builder(this).addApi(HuaweiId.SIGN_IN_API, options).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .build();
            huaweiApiClient.connect(this);
        }

        // Underlines the agreement link text; tvPrivate gets the same treatment below only if the
        // view exists.
        Paint paint = tvAgreement.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);//抗锯齿

        if (tvPrivate != null) {
            Paint paint1 = tvPrivate.getPaint();
            paint1.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint1.setAntiAlias(true);//抗锯齿
        }

        // Passing true here lets a returning user's card log the OpenSecondStartPage event; the
        // later calls after login pass false.
        updateLastLoginState(true);
        // When AppConfig status is 1, the QQ and WeChat buttons follow the server's login flags
        // and the start-page animation is skipped. Otherwise the buttons keep their layout state
        // and the delegate starts 600 ms later.
        final boolean status = AppConfig.getInstance().status == 1;
        updateThirdPartyButtons(status);
        if (status) {
            return;
        }

        final LoginSocialActivity context = this;
        postDelayed(() -> context.playStartPageAnimation(), 600L);
    }

    private void playStartPageAnimation() {
        // Started from the delayed post in initViews, which runs only when AppConfig status is not
        // 1.
        startPageHelper.start();
    }

    private void initStartPageHelper() {
        // Routes the delegate's events to the same login methods the on-screen buttons use;
        // onLoginTypeChanged is left empty.
        startPageHelper = new AutoLoginDelegate(this, new AutoLoginCallback() {
            @Override
            public void onWeiboLogin() {
                loginWeibo();
            }

            @Override
            public void onLoginTypeChanged() {
            }

            @Override
            public void onPrivacyClick() {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE));
            }

            @Override
            public void onPhoneLoginSelected() {
                // Choosing phone login cancels the delegate and swaps the returning-user card for
                // the first-login layout.
                startPageHelper.setCancel(true);
                lLFirstLoginLayout.setVisibility(View.VISIBLE);
                lLLoginNewLayout.setVisibility(View.GONE);
            }

            @Override
            public void onQqLogin() {
                loginQq();
            }

            @Override
            public void onWechatLogin() {
                loginWechat();
            }

            @Override
            public void onPhoneNumberLogin(@NonNull String number) {
                // A number picked in the delegate goes to the phone-binding flow, not to the
                // mobile-and-code login used by LoginSocialFragment.
                loginByPhone(number);
            }
        });
    }

    private void initViewPager() {
        loginSocialFragment = LoginSocialFragment.newInstance(this);
        registerSocialFragment = RegisterSocialFragment.newInstance(this);
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the register page and any other position is the login page;
                // getCount keeps positions at 0 and 1.
                return position == 0 ? registerSocialFragment : loginSocialFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Opens on the login page, which matches the rlLogin tab being selected in initViews.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void initListeners() {
        // Keeps the tab headers in step with swipes; taps on a header move the pager through
        // onClick.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    rlLogin.setSelected(false);
                    rlRegister.setSelected(true);
                } else {
                    rlLogin.setSelected(true);
                    rlRegister.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ivLoginQq.setOnClickListener(this);
        ivWeChatLogin.setOnClickListener(this);
        ivByPhone.setOnClickListener(this);
        ivHuaWeiLogin.setOnClickListener(this);
        rlRegister.setOnClickListener(this);
        rlLogin.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        llWeiboLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Dispatches on view id; ids not listed here are ignored.
        if (vId == R.id.login_ll_by_qq) {
            loginQq();
        } else if (vId == R.id.iv_wechat_login) {
            loginWechat();
        } else if (vId == R.id.login_ll_by_phone) {
            // The phone icon shows the first-login layout and hides itself; updateLastLoginState
            // shows it again only for a returning user.
            lLFirstLoginLayout.setVisibility(View.VISIBLE);
            lLLoginNewLayout.setVisibility(View.GONE);
            ivByPhone.setVisibility(View.GONE);
        } else if (vId == R.id.iv_login_hw) {
            //华为登录
            loginHuawei();
        } else if (vId == R.id.rl_register) {
            viewPager.setCurrentItem(0);
        } else if (vId == R.id.rl_login) {
            viewPager.setCurrentItem(1);
        } else if (vId == R.id.tv_agree_private) {
            UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE));
        } else if (vId == R.id.login_agree_protocal) {
            UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL));
        } else if (vId == R.id.login_ll_by_weibo) {
            loginWeibo();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down the keyboard is hidden if a focused EditText was touched outside its
        // bounds; the event still goes to super, so the touched view gets it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only for a focused EditText when the touch falls outside its window rectangle,
     * with edges counted as outside. Example: a 300x50 field at (100,200) keeps touches with x in
     * (100,400) and y in (200,250); a touch at (50,220) returns true.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // The bundle argument is ignored; only the activity's own intent is read.
        if (getIntent() != null) {
            reportFlag = getIntent().getBooleanExtra("reportFlag", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any dialog still showing when the user comes back from an external authorization
        // screen or another page.
        hideLoginProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the social login manager and the UMShare instance tied to this activity.
        socialLoginManager.release();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is handed to the social login manager first so its authorization callbacks
        // can finish, and then this activity's own request codes are checked.
        socialLoginManager.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK logs a success event, choosing the name by
        // hasLastLoginUser, and then navigates; other result codes do nothing.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (!hasLastLoginUser) {
                    OperationHelper.build().onEvent("PhoneNumberSigninSuccessful");
                } else {
                    OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
                }

                navigateAfterLogin();
            }
        } else if (requestCode == 4098) {
            if (resultCode == RESULT_OK) {
                if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
                    RecommendFollowingActivity.start(activity);
                } else {
                    Navigator.enterCurrentRoom(LoginSocialActivity.this);
                }
            } else {
                AccountApi.getInstance().fetchConfigStatus()
                        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ApiErrorObserver(false));
                AppSettings.getInstance().setLogged(false);
                UserInfoConfig.logout();
            }
        } else if (requestCode == REQUEST_REGISTER_PHONE && resultCode == RESULT_OK) {
            // 手机号注册
            navigateAfterLogin();
        }
    }

    @Override
    public void onConnected() {
        EventLogUtils.log(tag, "华为服务连接成功");
        // A connection made without a pending request, such as the early connect in initViews,
        // stops after logging.
        if (isHuaweiSignInFlag) {
            HuaweiId.HuaweiIdApi.signIn(this, huaweiApiClient).setResultCallback(new HuaweiSignInCallback());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension unless the activity is finishing or disconnectFlag is set.
        if (!disconnectFlag && !isFinishing()) {
            huaweiApiClient.connect(this);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // Failures are ignored unless the user has tapped Huawei sign-in.
        if (!isHuaweiSignInFlag) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        EventLogUtils.log(tag, "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
        final int errorCode = connectionResult.getErrorCode();
        // User-resolvable errors are posted to the handler so resolveError runs after this
        // callback returns, and the sign-in flag stays set in this branch. Errors that cannot be
        // resolved clear the flag and show a toast.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
            final LoginSocialActivity context = LoginSocialActivity.this;
            handler.post(() -> context.resolveHuaweiError(errorCode));
        } else {
            if (isHuaweiSignInFlag == true) {
                isHuaweiSignInFlag = false;
            }
            // Codes 3, 8 and 9 each get their own message; any other code gets a generic one.
            if (connectionResult.getErrorCode() == 3) {
                AndroidUtils.showToast("华为移动服务被禁用了，请到设备系统设置中启用。");
            } else if (connectionResult.getErrorCode() == 8) {
                AndroidUtils.showToast("内部接口出现异常，请联系技术支持人员.");
            } else if (connectionResult.getErrorCode() == 9) {
                AndroidUtils.showToast("设备上安装的华为移动服务应用有伪造嫌疑，请确认华为移动服务应用来源是否正确。");
            } else {
                AndroidUtils.showToast("华为服务连接出错");
            }
        }
    }

    private void resolveHuaweiError(int errorCode) {
        HuaweiApiAvailability.getInstance().resolveError(LoginSocialActivity.this, errorCode, REQUEST_RESOLVE_ERROR);
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        // At startup, asks for coarse location and phone state. The rationale step goes straight
        // on without showing anything, and a grant starts the FMAgent SDK in its production
        // environment.
        com.yanzhenjie.permission.AndPermission.with(this).runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                .rationale((context, data, executor) -> resumePermissionRequest(context, data, executor)).onGranted(data -> initAntifraudSdk(data)).start();
    }

    private static void resumePermissionRequest(Context context, List data, RequestExecutor executor) {
        // Calling execute continues the permission request, so no rationale UI is shown.
        executor.execute();
    }

    private static void initAntifraudSdk(List data) {
        FMAgent.init(FeizaoApp.appContext, FMAgent.ENV_PRODUCTION);
    }

    /**
     * 根据上次登录的平台显示上次登录用户或首次登录布局
     */
    private void updateLastLoginState(boolean needAnimation) {
        // -1 means no social platform is stored. Phone and mobile-code logins write -1, so after
        // them the next pass shows the first-login layout.
        final int platform = AppConfig.getInstance().lastLoginUserPlatform;
        hasLastLoginUser = platform != -1 ? true : false;
        if (hasLastLoginUser) {
            // A returning user cancels the auto-login delegate, shows the stored avatar and
            // nickname, and shows the phone icon so the user can switch to the first-login layout.
            startPageHelper.setCancel(true);
            lLLoginNewLayout.setVisibility(View.VISIBLE);
            lLFirstLoginLayout.setVisibility(View.GONE);
            ivByPhone.setVisibility(View.VISIBLE);

            String avatarUrl = AppConfig.getInstance().lastLoginUserAvatar;
            String nickname = AppConfig.getInstance().lastLoginUserNickname;
            ImageLoaderManager.getInstance().displayCircleResized(this, cIVIcon, avatarUrl, R.drawable.bg_user_default, R.drawable.bg_user_default);

            tVNickname.setText(nickname);
            final LoginSocialActivity context = this;
            // The button reuses the platform read at this call, and loginByPlatform acts only on 1
            // (QQ) and 2 (WeChat).
            btnNewLogin.setOnClickListener(v -> context.onLastLoginClick(platform, v));
            if (needAnimation) {
                OperationHelper.build().onEvent("OpenSecondStartPage");
            }
        } else {
            lLLoginNewLayout.setVisibility(View.GONE);
            lLFirstLoginLayout.setVisibility(View.VISIBLE);
            ivByPhone.setVisibility(View.GONE);
            // This event is logged on every pass through this branch, including the calls after
            // login that pass needAnimation false.
            OperationHelper.build().onEvent("OpenStartPage");
        }
        // 微博登录入口没有就屏蔽掉
        if (AppModeUtils.getInt("application_id") > 17) {
            llWeiboLogin.setVisibility(View.GONE);
        } else {
            llWeiboLogin.setVisibility(View.VISIBLE);
        }
    }

    private void onLastLoginClick(int platform, View v) {
        loginByPlatform(platform);
    }

    private void updateThirdPartyButtons(boolean status) {
        // Does nothing unless status is true and a login config exists; the wx and qq flags then
        // set the WeChat and QQ buttons to VISIBLE or GONE.
        AppConfig.LoginPlatform type = AppConfig.getInstance().login;
        if (!status || type == null) {
            return;
        }

        boolean qq = type.qq;
        boolean wx = type.wx;

        if (!wx) {
            ivWeChatLogin.setVisibility(View.GONE);
        } else {
            ivWeChatLogin.setVisibility(View.VISIBLE);
        }
        if (qq) {
            ivLoginQq.setVisibility(View.VISIBLE);
        } else {
            ivLoginQq.setVisibility(View.GONE);
        }
    }

    private void loginByPlatform(int platform) {
        // Platform 1 replays QQ login and 2 replays WeChat login; any other value does nothing.
        // The HTTP call manager is attached after the login chain has started.
        switch (platform) {
            case 1:
                loginQq();
                HttpCallManager.getInstance().attach(this);
                break;
            case 2:
                loginWechat();
                HttpCallManager.getInstance().attach(this);
                break;
            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void loginQq() {
        // Picking QQ cancels the start-page delegate so it does not start its own flow as well.
        startPageHelper.setCancel(true);
        MobclickAgent.onEvent(FeizaoApp.appContext, "qqLogin");
        OperationHelper.build().onEvent("ClickQQOfStartPage");

        LoginSocialActivity context = this;
        // Authorization subscribes on the main thread and everything after it runs on io. Order:
        // token request, completeSocialLogin, then the user-info fetch into loginObserver.
        // AutoDispose ends the chain at ON_DESTROY.
        socialLoginManager.authorizeQq().subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((OAuthResult data) -> context.requestQqToken(data)).doOnNext((BaseResponse2 data) -> {
            // This runs before the user-info fetch, so the logged flag and the uid from the cookie
            // are stored before that request starts.
            context.onQqLoginSuccess(data);
        }).flatMap((BaseResponse2 data) -> fetchQqUserInfo(data))
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private ObservableSource<BaseResponse2> requestQqToken(OAuthResult loginRequest) throws Exception {
        // Attaches the HTTP call manager before the token request that takes the QQ authorization
        // result.
        HttpCallManager.getInstance().attach(this);
        return AccountApi.getInstance().sendProfileRequest(loginRequest);
    }

    private void onQqLoginSuccess(BaseResponse2 baseResponse) throws Exception {
        OperationHelper.build().onEvent("QQSigninSuccessful");
        // Stored as 1 so the returning-user button replays QQ login through loginByPlatform.
        AppConfig.getInstance().updateLastLoginUserPlatform(1);
        completeSocialLogin();
    }

    private static ObservableSource<UserInfoConfig> fetchQqUserInfo(
            BaseResponse2 baseResponse) throws Exception {
        // The response argument is not used; this flatMap only orders the user-info fetch after
        // the token step.
        return UserApiService.getInstance().fetchUserInfoConfig();
    }

    @SuppressLint("CheckResult")
    private void loginWechat() {
        startPageHelper.setCancel(true);
        MobclickAgent.onEvent(FeizaoApp.appContext, "wechatLogin");
        OperationHelper.build().onEvent("ClickWeChatOfStartPage");

        final LoginSocialActivity context = this;
        // Same chain shape as loginQq, but it uses sendSocialRequest and stores platform 2.
        socialLoginManager.authorizeWechat().subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((OAuthResult data) -> context.requestWechatToken(data)).doOnNext((BaseResponse2 data) -> {
            context.onWechatLoginSuccess(data);
        }).flatMap((BaseResponse2 data) -> fetchWechatUserInfo(data))
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private ObservableSource<BaseResponse2> requestWechatToken(OAuthResult loginRequest) throws Exception {
        HttpCallManager.getInstance().attach(this);
        return AccountApi.getInstance().sendSocialRequest(loginRequest);
    }

    private void onWechatLoginSuccess(BaseResponse2 baseResponse) throws Exception {
        OperationHelper.build().onEvent("WeChatSigninSuccessful");
        AppConfig.getInstance().updateLastLoginUserPlatform(2);
        completeSocialLogin();
    }

    private static ObservableSource<UserInfoConfig> fetchWechatUserInfo(
            BaseResponse2 baseResponse) throws Exception {
        // The response is not used; the fetch only has to come after the WeChat token step.
        return UserApiService.getInstance().fetchUserInfoConfig();
    }

    /**
     * When idle, this connects and leaves sign-in to onConnected. When already connected, it
     * clears the flag and signs in at once. While a connection is in progress, the flag set here
     * makes onConnected sign in.
     */
    private void loginHuawei() {
        //华为账号登录
        showLoginProgress();
        isHuaweiSignInFlag = true;
        if (!huaweiApiClient.isConnected() && !huaweiApiClient.isConnecting()) {
            huaweiApiClient.connect(this);
        } else {
            if (huaweiApiClient.isConnected()) {
                // Cleared before the direct sign-in, so a later onConnected does not start a
                // second one.
                isHuaweiSignInFlag = false;
                HuaweiId.HuaweiIdApi.signIn(this, huaweiApiClient).setResultCallback(new HuaweiSignInCallback());
            }
        }
    }

    @SuppressLint("CheckResult")
    private void loginByPhone(String phoneNumber) {
        final LoginSocialActivity context = this;
        // Unlike the social flows, this chain does no thread switching of its own and does not
        // cancel the start-page delegate here.
        AccountApi.getInstance().requestPhoneBinding(phoneNumber).doOnNext((BaseResponse2 data) -> {
            context.onPhoneLoginSuccess(data);
        }).flatMap((BaseResponse2 data) -> fetchPhoneUserInfo(data))
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void onPhoneLoginSuccess(BaseResponse2 baseResponse) throws Exception {
        // Stored as -1 so the next updateLastLoginState shows the first-login layout instead of a
        // returning-user card.
        AppConfig.getInstance().updateLastLoginUserPlatform(-1);
        completeSocialLogin();
    }

    private static ObservableSource<UserInfoConfig> fetchPhoneUserInfo(
            BaseResponse2 baseResponse) throws Exception {
        return UserApiService.getInstance().fetchUserInfoConfig();
    }

    /**
     * Same flow as loginQq, but it authorizes with Weibo, uses sendDetailedRequest and stores
     * platform 3.
     */
    private void loginWeibo() {
        startPageHelper.setCancel(true);
        MobclickAgent.onEvent(FeizaoApp.appContext, "weiboLogin");
        OperationHelper.build().onEvent("ClickWeiboOfStartPage");

        final LoginSocialActivity context = this;
        socialLoginManager.authorizeWeibo().subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((OAuthResult data) -> context.requestWeiboToken(data)).doOnNext((BaseResponse2 data) -> {
            context.onWeiboLoginSuccess(data);
        }).flatMap((BaseResponse2 data) -> fetchWeiboUserInfo(data))
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private ObservableSource<BaseResponse2> requestWeiboToken(OAuthResult loginRequest) throws Exception {
        HttpCallManager.getInstance().attach(this);
        return AccountApi.getInstance().sendDetailedRequest(loginRequest);
    }

    private void onWeiboLoginSuccess(BaseResponse2 baseResponse) throws Exception {
        OperationHelper.build().onEvent("WeibotSigninSuccessful");
        // Stored as 3; loginByPlatform has no case for this value.
        AppConfig.getInstance().updateLastLoginUserPlatform(3);
        completeSocialLogin();
    }

    private static ObservableSource<UserInfoConfig> fetchWeiboUserInfo(
            BaseResponse2 baseResponse) throws Exception {
        return UserApiService.getInstance().fetchUserInfoConfig();
    }

    /**
     * The progress dialog opened here stays up after a successful response until refreshUserInfo
     * hides it; an error dismisses it right away.
     */
    @Override
    public void onLogin(final String mobile, final String code) {
        showLoginProgress();

        AccountApi.getInstance().requestEncryptedPair(mobile, code)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
            @Override
            public void onNext(BaseResponse2 baseResponse) {
                AppConfig.getInstance().updateLastLoginUserPlatform(-1);

                AppSettings.getInstance().setLogged(true);
                // The uid is read from NetworkManager's cookie store, then used as the user id and
                // as the JPush alias.
                final String uid = NetworkManager.getInstance().getCookieValue("uid");
                EventLogUtils.d("Login2Activity", "lsUid:" + uid);
                UserInfoConfig.getInstance().updateUserId(uid);
                JPushInterface.setAliasAndTags(FeizaoApp.appContext, uid, null, null);
                UserInfoConfig.getInstance().updateUsername(mobile);

                AndroidUtils.showToastRes(R.string.login_success);
                // 获取用户信息
                refreshUserInfo();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onForgetPassword() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "forgetPassword");
        navigateTo(GetBackPwdActivity.class, false, null, null);
    }

    @Override
    public void onCodeRequested(String mobile) {
        // A successful request closes the dialog and starts the register fragment's countdown; an
        // error stops the countdown and closes the dialog.
        AccountApi.getInstance().requestVerifyCode(mobile)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
            @Override
            public void onNext(BaseResponse2 baseResponse) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (registerSocialFragment != null) {
                    registerSocialFragment.setCountingDown(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (registerSocialFragment != null) {
                    registerSocialFragment.setCountingDown(false);
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRegisterSubmitted(final String mobile, String captcha) {
        showLoginProgress();
        // The captcha is checked first; on success Register2Activity opens for result with the
        // mobile number as its "mobile" extra.
        AccountApi.getInstance().fetchSecurityInfo(captcha)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
            @Override
            public void onNext(BaseResponse2 baseResponse) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Navigator.startActivityForResultWithExtra(LoginSocialActivity.this, Register2Activity.class, REQUEST_REGISTER_PHONE, "mobile", mobile);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Receives the Huawei sign-in result as an Object and casts it to SignInResult before handling
     * it.
     */
    private class HuaweiSignInCallback implements ResultCallback {
        @Override
        public void onResult(Object result) {
            handleSignInResult((SignInResult) result);
        }

        public void handleSignInResult(SignInResult signInResult) {

            // The dialog is closed before branching, and loginWithHuaweiAccount opens it again on
            // success.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (signInResult.isSuccess()) {
                SignInHuaweiId signInHuaweiId = signInResult.getSignInHuaweiId();
                loginWithHuaweiAccount(signInHuaweiId);
            } else if (signInResult.getStatus().getStatusCode() == 2001) {
                Intent intent = signInResult.getData();
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_SIGN_IN_2001);
                } else {
                    AndroidUtils.showToast("登录失败");
                }
            } else if (signInResult.getStatus().getStatusCode() == 2002) {
                Intent intent = signInResult.getData();
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_SIGN_IN_2002);
                } else {
                    AndroidUtils.showToast("登录失败");
                }
            } else if (signInResult.getStatus().getStatusCode() == 2004) {
                Intent intent = signInResult.getData();
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_SIGN_IN_2004);
                } else {
                    AndroidUtils.showToast("登录失败");
                }
            } else if (signInResult.getStatus().getStatusCode() == 2005) {
                AndroidUtils.showToast("网络出错，请监测网络状况!");
            } else {
                AndroidUtils.showToast("未知异常");
            }
        }
    }

    /**
     * Sends the Huawei access token, open id, photo URL, display name and gender to the backend;
     * PlatformLoginObserver(4) then stores platform 4.
     */
    @SuppressLint("CheckResult")
    private void loginWithHuaweiAccount(SignInHuaweiId signInHuaweiId) {
        showLoginProgress();
        UserApiService.getInstance().thirdPartyLogin(signInHuaweiId.getAccessToken(), signInHuaweiId.getOpenId(), signInHuaweiId.getPhotoUrl(), signInHuaweiId.getDisplayName(),
                signInHuaweiId.getGender())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new LoginSocialActivity.PlatformLoginObserver(4));
    }

    /**
     * Unlike loginObserver, its onNext leaves the dialog open; refreshUserInfo hides it when the
     * user info arrives, and onError here hides it on failure.
     */
    private class PlatformLoginObserver extends ApiObserver<BaseResponse2> {
        private int platform;

        public PlatformLoginObserver(int platform) {
            this.platform = platform;
        }

        @Override
        public void onNext(BaseResponse2 baseResponse) {
            AppConfig.getInstance().updateLastLoginUserPlatform(platform);

            AppSettings.getInstance().setLogged(true);
            final String uid = NetworkManager.getInstance().getCookieValue("uid");

            // The previous user's info is cleared before the new uid is stored, in the same order
            // that completeSocialLogin uses.
            UserInfoConfig.logout();
            UserInfoConfig.getInstance().updateUserId(uid);
            JPushInterface.setAliasAndTags(AndroidUtils.getContext(), uid, null, null);

            // 获取用户信息
            refreshUserInfo();

            // New users get an event named by platform (1, 2 or 3), and platform 4 logs nothing in
            // this branch; returning users always log the same event.
            if (!hasLastLoginUser) {
                //新用户登录统计
                if (platform == 2) {
                    OperationHelper.build().onEvent("WeChatSigninSuccessful");
                } else if (platform == 1) {
                    OperationHelper.build().onEvent("QQSigninSuccessful");
                } else if (platform == 3) {
                    OperationHelper.build().onEvent("WeibotSigninSuccessful");
                }
            } else {
                OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideLoginProgress();
        }
    }

    private void navigateAfterLogin() {
        //清除进入房间缓存的参数
        if (!UserInfoConfig.getInstance().isFirstLogin) {
            UserInfoConfig.getInstance().enterRoom = null;
        }
        // The time is in seconds, matching mLastLauchTimes; mobileBindAlertInterval is in days.
        final long current = System.currentTimeMillis() / 1000;
        long lastTime = UserInfoConfig.getInstance().mLastLauchTimes;
        // Example: a mobileBindAlertInterval of 3 gives 259200 seconds.
        final long interval = AppConfig.getInstance().mobileBindAlertInterval * 86400L;
        EventLogUtils.d(tag, "CurTime:" + current + "LastTime:" + lastTime + "interval:" + interval);

        // On first use the start is set to now, so the elapsed time is 0 and the bind page waits a
        // full interval.
        if (lastTime == 0) {
            // 第一次登录
            UserInfoConfig.getInstance().updateLaunchTime(current);
            lastTime = current;
        }
        EventLogUtils.d(tag, "CurTime11:" + current + "LastTime:" + lastTime + "interval:" + interval);
        // Result code 100 is set on every navigation after login.
        setResult(100);
        // Device info is uploaded only on the first navigation while reportFlag is false;
        // readIntentExtras can set the flag back to false on a later login.
        if (!reportFlag) {
            reportFlag = true;
            uploadDeviceInfo();
        }
        // The bind page opens when no mobile is recorded and at least the interval has passed; an
        // interval of 0 days turns it off. Example: last 1000, now 87400, 1 day gives 86400 >=
        // 86400, so the page opens and the time is stamped.
        if (!UserInfoConfig.getInstance().recordMobile && (current - lastTime >= interval) && interval > 0) {
            UserInfoConfig.getInstance().updateLaunchTime(current);
            // Opened for result under code 4098, whose outcome is handled in onActivityResult.
            UrlActivity.start(LoginSocialActivity.this, WebConstants.getFullWebMDomain(WebConstants.LOGIN_BIND_URL), false, 4098, null, true);
        } else if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
            RecommendFollowingActivity.start(activity);
        } else {
            Navigator.enterCurrentRoom(LoginSocialActivity.this);
        }
    }

    /**
     * 上传设备信息
     */
    private void uploadDeviceInfo() {
        // Uploads the push registration id and then asks for phone-state permission; device info
        // is sent only if that permission is granted.
        uploadPushRegistrationId();
        requestPhoneStatePermission();
    }

    private void uploadPushRegistrationId() {
        String registrationID = JPushInterface.getRegistrationID(FeizaoApp.appContext);
        Logger.d((Object) ("极光registerId:" + registrationID));
        // This upload is not bound to the activity lifecycle, and ApiErrorObserver(false) receives
        // any error.
        AppApi.getInstance().requestJpushRegistration(registrationID).subscribe(new ApiErrorObserver(false));
    }

    private void requestPhoneStatePermission() {
        // Only a grant triggers the device-info upload; a denial does nothing.
        com.yanzhenjie.permission.AndPermission.with(this).runtime().permission(Manifest.permission.READ_PHONE_STATE).onGranted(data -> onPhoneStatePermissionGranted(data)).start();
    }

    private static void onPhoneStatePermissionGranted(List data) {
        AppApi.getInstance().uploadDeviceInfo().subscribe(new ApiErrorObserver(false));
    }

    /**
     * 显示loading
     */
    private void showLoginProgress() {
        // Returns early while a dialog is showing, so at most one dialog is open at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = Utils.showProgress(LoginSocialActivity.this);
    }

    /**
     * 不显示loading
     */
    private void hideLoginProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 社交登录成功，与平台无关
     */
    private void completeSocialLogin() {
        // Called inside each social chain before the user-info fetch: it marks the session logged,
        // clears the old user info and stores the uid from the cookie as user id and JPush alias.
        AppSettings.getInstance().setLogged(true);
        final String uid = NetworkManager.getInstance().getCookieValue("uid");

        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);
        JPushInterface.setAliasAndTags(AndroidUtils.getContext(), uid, null, null);
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Same bookkeeping as loginObserver's onNext, but the dialog is hidden first; it is used
        // by mobile-code and Huawei logins, whose observers leave the dialog open.
        UserApiService.getInstance().fetchUserInfoConfig()
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
            @Override
            public void onNext(UserInfoConfig bean) {
                hideLoginProgress();

                AppConfig.getInstance().updateLastLoginUserNickname(bean.nickname);
                AppConfig.getInstance().updateLastLoginUserAvatar(bean.headPic);
                updateLastLoginState(false);
                readIntentExtras(null);

                //发送登录成功通知
                Intent intent = new Intent("login_status_change_action");
                intent.setPackage(getApplicationContext().getPackageName());
                getApplicationContext().sendBroadcast(intent);

                navigateAfterLogin();

                AndroidUtils.showToastRes(R.string.login_success);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoginProgress();
            }
        });
    }

}
