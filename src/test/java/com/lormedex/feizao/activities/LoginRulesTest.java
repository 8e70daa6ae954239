/*
 * Checks the rules under the account jobs, using LoginJobsTest's helpers to open the login screen,
 * type, read the next screen and read the sent code. The tests check that the form refuses short
 * or wrong entries and that codes are refused for registered mobiles or when wrong. They also
 * rebuild the network and settings singletons to act as a new process, and send a profile call
 * with a session the server does not know. The server starts once per class and its data is reset
 * before each test.
 */
package com.lormedex.feizao.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.NetworkManager;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static com.lormedex.feizao.activities.LoginJobsTest.loginScreen;
import static com.lormedex.feizao.activities.LoginJobsTest.reached;
import static com.lormedex.feizao.activities.LoginJobsTest.sentCode;
import static com.lormedex.feizao.activities.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the account jobs rest on: the login form's checks, the server's code checks, the
 * session kept across a restart, and a -100 answer ending it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    private Application app;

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
        ApiServer.reset();
        app = AppRun.app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Fills both fields and taps the login button by its text; the outcome is read afterwards from
     * the latest toast or the next started activity.
     */
    private void logIn(Activity login, String account, String password) {
        type(login, R.id.login_et_account, account);
        type(login, R.id.login_et_pwd, password);
        AppRun.tap(login, "登录");
    }

    @Test
    public void theFormRefusesShortEntriesAndShowsTheServersRefusal() throws Exception {
        // logged out, as an earlier test's session may have left the flag
        AppSettings.getInstance().setLogged(false);
        Activity login = loginScreen();
        logIn(login, "13800", "alice123");
        assertEquals(app.getString(R.string.username_min_length), ShadowToast.getTextOfLatestToast());
        // Once the account is 11 digits, a 5-letter password shows the password-length message
        // instead.
        logIn(login, "13800001001", "alice");
        assertEquals(app.getString(R.string.password_min_length), ShadowToast.getTextOfLatestToast());
        // With both lengths valid, a wrong password shows the server's refusal text.
        logIn(login, "13800001001", "alice999");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(reached(login));
        // None of the three attempts started a screen or set the logged flag.
        assertFalse(AppSettings.getInstance().logged);
    }

    @Test
    public void codesGoToNewMobilesAndOnlyTheSentCodePasses() throws Exception {
        Activity login = loginScreen();
        type(login, R.id.edt_register_name, "13800001001");
        AppRun.tap(login, "获取验证码");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // A refused code request leaves the get-code button enabled, whereas a sent code disables
        // it.
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());

        type(login, R.id.edt_register_name, "13900000009");
        AppRun.tap(login, "获取验证码");
        String code = sentCode();
        // Picks whichever of two fixed codes differs from the sent one, so the typed code is
        // always wrong.
        type(login, R.id.edt_register_code, code.equals("123456") ? "654321" : "123456");
        AppRun.tap(login, "注册");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(reached(login));

        // a reset needs a registered mobile
        AppRun.tap(login, "忘记密码？");
        Activity reset = AppRun.next(login);
        // This mobile was sent a registration code above but was never registered, so a reset code
        // is refused for it.
        type(reset, R.id.get_back_pwd_et_mobile_phone, "13900000009");
        AppRun.tap(reset, app.getString(R.string.get_verify_code));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSessionOutlivesARestart() throws Exception {
        Activity login = loginScreen();
        logIn(login, "13800001002", "bob123");
        assertEquals(CalMainActivity.class.getName(), reached(login));

        // a new process: the cookie jar and the settings are read back from storage
        NetworkManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
        // Clearing the static instance makes the next getInstance build the settings again, so the
        // logged flag checked next comes from storage rather than memory.
        AppSettings.instance = null;
        assertTrue(AppSettings.getInstance().logged);
        assertEquals("1002", NetworkManager.getInstance().getCookieValue("uid"));
        List<UserInfoConfig> profile = new ArrayList<>();
        // The profile call goes out with the rebuilt cookie jar, so an answer for Bob shows that
        // the session itself survived, not only the local flag.
        UserApiService.getInstance().fetchUserInfoConfig().subscribe(new ApiObserver<UserInfoConfig>() {
            @Override
            public void onSuccess(UserInfoConfig info) {
                profile.add(info);
            }
        });
        AppRun.frames(2);
        assertEquals("Bob", profile.get(0).nickname);
    }

    @Test
    public void aMinus100AnswerEndsTheSessionAndOpensTheLogin() throws Exception {
        // the session of an account the server no longer has
        AppRun.signIn("1999");
        AppSettings.getInstance().setLogged(true);
        // The observer overrides nothing, so the login screen and the cleared state checked below
        // do not come from the test's own handling.
        UserApiService.getInstance().fetchUserInfoConfig().subscribe(new ApiObserver<>());
        AppRun.frames(2);

        // The login screen is started from the application rather than from an activity, so its
        // intent is read from the application's shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppSettings.getInstance().logged);
        assertNull(NetworkManager.getInstance().getCookieValue("uid"));
        assertEquals("0", UserInfoConfig.getInstance().id);
    }
}
