/*
 * Drives each account job end to end through the app's screens against ApiServer. The login screen
 * is reached the way the start flow reaches it, fields are filled and buttons tapped by their
 * visible text, and results are read from the next started activity, the cookie jar,
 * UserInfoConfig, AppSettings and the server's Store. The server starts once per class and its
 * data is reset before each test, and a receiver records every login-status broadcast so a test
 * can check exactly one was sent. After each test the third-party sign-in states are cleared so
 * one test's authorized account does not sign in the next.
 */
package com.lormedex.feizao.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.NetworkManager;
import com.gj.basemodule.settings.AppSettings;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.social.AppRun;
import com.lormedex.user.api.AppApi;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs as a user runs them, from the login screen the app opens after its start
 * screen (which loads the config and the server's key): log in, register, reset the password,
 * third-party and one-tap sign-in, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The application AppRun.app() returns for this test, used for its shadow, its receiver and
     * its string resources.
     */
    private Application app;
    /**
     * One entry per login-status broadcast heard in this test. JUnit makes a new instance for each
     * test, so the list starts empty every time.
     */
    private final List<Integer> heard = new ArrayList<>();

    /**
     * Started once for the class and stopped in stopServer; between tests only the server's data
     * is reset.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        // The reset runs before the app is set up, so every test sees the same users, such as 1001
        // Alice, 1002 Bob and 1003 Carol, whatever earlier tests changed.
        ApiServer.reset();
        app = AppRun.app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // what the login-status broadcast tells its receivers (1 signed in, 0 signed out)
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the flag when the broadcast arrives, so each entry is the state the
                // broadcast announced. Tests compare the whole list: "[1]" after a login also
                // proves no second broadcast came.
                heard.add(AppSettings.getInstance().logged ? 1 : 0);
            }
        }, new IntentFilter("login_status_change_action"));
    }

    @After
    public void signOutOfTheStandIns() {
        // Clears every account a test authorized, so a later test tapping the same button finds
        // none waiting.
        UMShareAPI.setAuthorization(SHARE_MEDIA.QQ, null);
        UMShareAPI.setAuthorization(SHARE_MEDIA.SINA, null);
        HuaweiId.setSignedInAccount(null);
        JVerificationInterface.setLoginToken(null);
    }

    /**
     * The login screen, opened as the start screen opens it once it has loaded the config (with
     * the server's key), which it does behind its signature check.
     */
    static Activity loginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config is fetched before the login screen opens. Values a test put into the config
        // beforehand, such as showRecommend or jiguangLogin, reach the screen only because of this
        // order.
        AppApi.getInstance().fetchAppConfig().subscribe(new ApiErrorObserver<>(false));
        Navigator.openLogin(app, false);
        // openLogin starts an intent from the application; that intent is taken from the
        // application's shadow and made into a live activity by AppRun.open.
        return AppRun.open(shadowOf(app).getNextStartedActivity());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the class name of the next activity started from this one, or null when none was
     * started. Robolectric's getNextStartedActivity removes the intent it returns, so a second
     * call sees only a later start.
     */
    static String reached(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static String sentCode() {
        // Takes the code of the first code session the server holds, so it expects a code to have
        // been requested since the reset; with none, next() throws NoSuchElementException.
        return ApiServer.store().codeSessions.values().iterator().next().code;
    }

    @Test
    public void logInWithAccountAndPassword() throws Exception {
        Activity login = loginScreen();
        type(login, R.id.login_et_account, "13800001001");
        type(login, R.id.login_et_pwd, "alice123");
        AppRun.tap(login, "登录");

        assertEquals(CalMainActivity.class.getName(), reached(login));
        // The uid cookie is the session the server set; UserInfoConfig holds the profile the app
        // loaded after it.
        assertEquals("1001", NetworkManager.getInstance().getCookieValue("uid"));
        assertEquals("1001", UserInfoConfig.getInstance().id);
        assertEquals("Alice", UserInfoConfig.getInstance().nickname);
        assertTrue(AppSettings.getInstance().logged);
        // Exactly one login-status broadcast, heard after the flag was set.
        assertEquals("[1]", heard.toString());
    }

    @Test
    public void registerWithAMobileAndItsCode() throws Exception {
        // Switched on before the login screen fetches the config, so the first login after
        // registering goes to the recommendations.
        ApiServer.store().appConfig.addProperty("showRecommend", true);
        Activity login = loginScreen();
        login.findViewById(R.id.rl_register).performClick();
        type(login, R.id.edt_register_name, "13900000009");
        AppRun.tap(login, "获取验证码");
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        type(login, R.id.edt_register_code, sentCode());
        AppRun.tap(login, "注册");

        // The profile step is started for a result, and its intent is kept so the result can be
        // handed back to the login screen by hand below.
        Intent profileStep = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity profile = AppRun.next(login);
        type(profile, R.id.register2_et_nickname, "Bob");
        type(profile, R.id.register2_et_password, "dave1234");
        AppRun.tap(profile, app.getString(R.string.male));
        AppRun.tap(profile, app.getString(R.string.confirm));
        // a taken nickname is refused, and the verified mobile still holds for another
        assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.register2_et_nickname, "Erin");
        AppRun.tap(profile, app.getString(R.string.confirm));
        assertTrue(profile.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the result code
        // the profile screen set is passed to the login screen's request explicitly. The frames
        // after it let the login that follows complete.
        shadowOf(login).receiveResult(profileStep, shadowOf(profile).getResultCode(), null);
        AppRun.frames(5);

        // a first login with recommendations on goes to the recommendations
        assertEquals(RecommendFollowingActivity.class.getName(), reached(login));
        Store store = ApiServer.store();
        // The new user is found through the mobile index, so the checks do not depend on the uid
        // the server chose. The stored nickname is the second one tried, and sex "1" comes from
        // the male option tapped.
        Store.User dave = store.users.get(store.mobiles.get("13900000009"));
        assertEquals("Erin", dave.nickname);
        assertEquals("dave1234", dave.password);
        assertEquals("1", dave.sex);
        assertEquals(dave.uid, UserInfoConfig.getInstance().id);
        // the mobile the code was for is the account the login form offers next time
        assertEquals("13900000009", UserInfoConfig.getInstance().account);
    }

    @Test
    public void aFirstLoginFollowsTheChosenRecommendedAnchors() throws Exception {
        ApiServer.store().appConfig.addProperty("showRecommend", true);
        Activity login = loginScreen();
        // a QQ account the server makes now: its first login
        UMShareAPI.setAuthorization(SHARE_MEDIA.QQ, credentials("openid", "qq-open-2", "access_token", "qq-token"));
        login.findViewById(R.id.login_ll_by_qq).performClick();
        AppRun.frames(5);
        // The server makes this account at the login, so with recommendations on, the
        // recommendations screen opens instead of the home screen.
        Activity recommend = AppRun.next(login);
        assertEquals(RecommendFollowingActivity.class, recommend.getClass());

        // the anchors live now, Carol is not
        assertFalse(AppRun.shows(recommend, "Carol"));
        AppRun.tap(recommend, "Bob");
        AppRun.tap(recommend, "Dave");
        AppRun.tap(recommend, app.getString(R.string.recommend_following_enter));
        String me = UserInfoConfig.getInstance().id;
        // Only Bob (1002) and Dave (1004) were tapped, and the signed-in user must now follow both
        // on the server.
        assertTrue(ApiServer.store().follows(me, "1002") && ApiServer.store().follows(me, "1004"));
        // Entering from the recommendations then moves on to the home screen.
        assertEquals(CalMainActivity.class.getName(), reached(recommend));
    }

    @Test
    public void resetThePasswordWithACode() throws Exception {
        Activity login = loginScreen();
        AppRun.tap(login, "忘记密码？");
        Activity reset = AppRun.next(login);
        type(reset, R.id.get_back_pwd_et_mobile_phone, "13800001002");
        AppRun.tap(reset, app.getString(R.string.get_verify_code));
        type(reset, R.id.get_back_pwd_et_verify_code, sentCode());
        type(reset, R.id.get_back_pwd_et_new_pwd, "bobnew12");
        AppRun.tap(reset, app.getString(R.string.confirm));
        assertEquals(app.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // Back on the login screen, the old password is refused, which shows that the reset
        // replaced the stored password.
        type(login, R.id.login_et_account, "13800001002");
        type(login, R.id.login_et_pwd, "bob123");
        AppRun.tap(login, "登录");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // null means no screen was started after the refusal.
        assertNull(reached(login));
        type(login, R.id.login_et_pwd, "bobnew12");
        AppRun.tap(login, "登录");
        assertEquals(CalMainActivity.class.getName(), reached(login));
        assertEquals("1002", NetworkManager.getInstance().getCookieValue("uid"));
    }

    @Test
    public void theLoginFormStillLogsInOnceTheScreenIsRecreated() throws Exception {
        AppApi.getInstance().fetchAppConfig().subscribe(new ApiErrorObserver<>(false));
        Navigator.openLogin(app, false);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AppRun.frames(10);
        // as after a rotation: the system restores the login form
        Activity login = screen.recreate().get();
        AppRun.frames(10);
        type(login, R.id.login_et_account, "13800001001");
        type(login, R.id.login_et_pwd, "alice123");
        AppRun.tap(login, "登录");
        // The recreated form must still take the typed account and password and log in.
        assertEquals(CalMainActivity.class.getName(), reached(login));
    }

    @Test
    public void thirdPartySignInsLogInThroughTheServer() throws Exception {
        Store store = ApiServer.store();
        Activity login = loginScreen();

        UMShareAPI.setAuthorization(SHARE_MEDIA.QQ, credentials("openid", "qq-open-1", "access_token", "qq-token"));
        login.findViewById(R.id.login_ll_by_qq).performClick();
        AppRun.frames(5);
        assertEquals(CalMainActivity.class.getName(), reached(login));
        // Each third-party account is keyed by channel and open id in the server's map; the uid
        // cookie must be the user that key points to.
        assertEquals(store.thirdPartyAccounts.get("qq:qq-open-1"), NetworkManager.getInstance().getCookieValue("uid"));
        // A user made at a third-party login gets a nickname built from the channel and the open
        // id.
        assertEquals("qq_qq-open-1", UserInfoConfig.getInstance().nickname);

        UMShareAPI.setAuthorization(SHARE_MEDIA.SINA, credentials("uid", "weibo-7", "accessToken", "wb-token"));
        login.findViewById(R.id.login_ll_by_weibo).performClick();
        AppRun.frames(5);
        assertEquals(CalMainActivity.class.getName(), reached(login));
        assertEquals(store.thirdPartyAccounts.get("weibo:weibo-7"), NetworkManager.getInstance().getCookieValue("uid"));

        HuaweiId.setSignedInAccount(new SignInHuaweiId("hw-token", "hw-open-1", "hw.png", "Hua", 1));
        login.findViewById(R.id.iv_login_hw).performClick();
        AppRun.frames(5);
        assertEquals(CalMainActivity.class.getName(), reached(login));
        // Here the user is looked up as well, to check that the name from the signed-in account
        // was stored.
        Store.User hua = store.users.get(store.thirdPartyAccounts.get("huawei:hw-open-1"));
        assertEquals("Hua", hua.nickname);
        assertEquals(hua.uid, UserInfoConfig.getInstance().id);

        // the served WeChat SDK finds no WeChat on this phone
        login.findViewById(R.id.iv_wechat_login).performClick();
        AppRun.frames(2);
        assertEquals(app.getString(R.string.uninstall_weixin_tip), ShadowToast.getTextOfLatestToast());
        // The tip is shown and no screen is started.
        assertNull(reached(login));
    }

    @Test
    public void oneTapSignInWithTheCarrierToken() throws Exception {
        // The one-tap flag goes into the config, and the carrier token maps to Carol's mobile;
        // both are set before the login screen fetches the config.
        ApiServer.store().appConfig.addProperty("jiguangLogin", true);
        ApiServer.store().carrierTokens.put("carrier-token-1", "13800001003");
        // With this token returned, opening the login screen logs in without any tap, which is why
        // the next screen is checked right after it opens.
        JVerificationInterface.setLoginToken("carrier-token-1");
        Activity login = loginScreen();

        assertEquals(CalMainActivity.class.getName(), reached(login));
        assertEquals("1003", NetworkManager.getInstance().getCookieValue("uid"));
        assertEquals("Carol", UserInfoConfig.getInstance().nickname);
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheLogin() throws Exception {
        AppRun.signIn("1001");
        // The logged flag is set directly, so the logout has a signed-in state to end.
        AppSettings.getInstance().setLogged(true);
        Activity settings = AppRun.open(new Intent(app, SettingsActivity.class));
        AppRun.tap(settings, app.getString(R.string.settings_logout));

        assertEquals(LoginActivity.class.getName(), reached(settings));
        assertNull(NetworkManager.getInstance().getCookieValue("uid"));
        // "0" is the id UserInfoConfig holds once no one is signed in.
        assertEquals("0", UserInfoConfig.getInstance().id);
        assertFalse(AppSettings.getInstance().logged);
        // The single broadcast was heard after the flag was cleared.
        assertEquals("[0]", heard.toString());
    }

    /**
     * Turns alternating key and value arguments into a map; a repeated key keeps its last value,
     * and an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> credentials(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
