/*
 * Robolectric tests drive the live room's extra features against the test server that AppRun
 * starts once per class and that ApiServer.reset clears before each test, so every test begins
 * from the same stored users, packages and boxes. Each room scenario signs a user in, opens the
 * room through Navigator and the next started intent, then runs the main looper with AppRun.frames
 * or LiveRoomTest.socketFrames before asserting on popups, dialogs and the server's Store. The box
 * scenarios set the Store's clock fields (sentAt, openAt) and its chat log directly, so
 * server-side rules can be passed without waiting. Two helpers read views: find searches a tree
 * for a type, text reads a dialog's TextView.
 */
package com.lormedex.feizao.live;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.AgeUtils;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.jsbridge.IJavascriptInterface;
import com.lormedex.feizao.common.jsbridge.JsBridgeExtrasKt;
import com.lormedex.feizao.common.pay.PayResult;
import com.lormedex.feizao.common.pay.RxPay;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.event.GiftPanelRefreshBalanceEvent;
import com.lormedex.feizao.live.ui.FansGiftPopup;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.recharge.PayOrder;
import com.lormedex.feizao.recharge.RechargeRepository;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.AppRun;
import com.lormedex.social.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room's extras: the fans gift popup, an activity's web page and recharge, a treasure box. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomExtrasTest {

    /**
     * Set in setUp before every test from AppRun.app(), and used as the context for Navigator and
     * for shadowOf lookups of started activities and popups.
     */
    private Application app;

    /**
     * Runs once before all tests of the class; stopServer ends the same server after the last one.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    /**
     * Clearing the server's stored state here keeps one test's gifts, boxes, orders and chat from
     * reaching the next.
     */
    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
    }

    /**
     * Depth-first, pre-order search: the view itself is tested first, then each child in index
     * order, so the first match in layout order wins, and null comes back when the tree holds no
     * view of the type. For a view that is not a ViewGroup the loop condition fails at once, since
     * instanceof is checked before the child count.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * dialog holds no view with that id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aViewerGetsTheFansGiftPopupOpensTheRechargePageAndABox() throws Exception {
        // Gives user 1001 two of gift 14 before sign-in; the popup's name asserted below ends in
        // x2 because of this count.
        ApiServer.store().packages.get("1001").put("14", 2);
        AppRun.signIn("1001");
        AppSettings.getInstance().setLogged(true); // as a login leaves it: the chat is open to the user
        Navigator.openLiveRoomByRid(app, "5002");
        Activity room = AppRun.open(shadowOf(app).getNextStartedActivity());
        LiveRoomTest.socketFrames();

        // the fans gift the viewer holds, once today
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // getLatestPopupWindow is the last popup shown, so this holds only if nothing else popped
        // up after the fans gift when the room opened.
        assertTrue(popup instanceof FansGiftPopup && popup.isShowing());
        assertEquals("Fan light x2", ((TextView) popup.getContentView().findViewById(R.id.tv_fans_gift_name)).getText().toString());
        popup.dismiss();

        // the room's activity opens its page half-screen; the recharge page swaps in when it loads
        ViewGroup activities = room.findViewById(R.id.welfare_layout);
        // The first child of the welfare layout is the room's activity entry; its click opens a
        // dialog that holds a WebView.
        activities.getChildAt(0).performClick();
        AppRun.frames(2);
        // The WebView is reached by walking the dialog's decor view, not by id, so the lookup does
        // not depend on the layout's id for it.
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        // The url is passed as the failure message, so a wrong page shows what was loaded.
        assertTrue(url, url.endsWith("/h5/rechargeApp?via=room"));
        // The shadow WebView only records the url, so the test calls the client's onPageFinished
        // itself to run the code that reacts to a loaded page and swaps in the recharge dialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        AppRun.frames(10);
        Dialog half = ShadowDialog.getLatestDialog();
        // The latest dialog is now the recharge one; its balance text is the one the server holds
        // for user 1001.
        assertEquals("500", ((TextView) half.findViewById(R.id.tv_recharge_balance)).getText().toString());
        half.dismiss();

        // a box sent in the room: its command, said in the chat, and once it opens a gift from it
        LiveWebSocketManager.getInstance().sendCommandGift("1002", 0, "11", 2, "芝麻开门");
        LiveRoomTest.socketFrames();
        Store.Box box = ApiServer.store().boxes.get(0);
        ViewGroup boxes = room.findViewById(R.id.live_box_layout);
        boxes.getChildAt(0).performClick();
        Dialog chest = ShadowDialog.getLatestDialog();
        assertEquals("芝麻开门", text(chest, R.id.tv_chest_command));
        String wait = text(chest, R.id.tv_chest_msg);
        // The dialog shows the box's minute countdown; "00:5" matches any of 00:50 to 00:59, so up
        // to ten seconds of test time already gone still passes.
        assertTrue(wait, wait.contains("00:5"));
        // The send button puts the command into the chat input instead of sending it, so the test
        // checks the input and then presses the chat's send itself.
        chest.findViewById(R.id.btn_send_chest).performClick();
        AppRun.frames(2);
        assertEquals("芝麻开门", ((EditText) room.findViewById(R.id.playing_et_msg_content)).getText().toString());
        room.findViewById(R.id.playing_btn_send_msg).performClick();
        LiveRoomTest.socketFrames();

        // the minute's wait passes, on the server's clock and the app's
        box.openAt = System.currentTimeMillis();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        boxes.getChildAt(0).performClick();
        AppRun.frames(10);
        Dialog result = ShadowDialog.getLatestDialog();
        // The no-result text is the assertion message, so if the open was refused the failure
        // shows why.
        assertEquals(text(result, R.id.tv_chest_no_msg), room.getString(R.string.live_chest_result_congrats), text(result, R.id.tv_chest_title));
        assertEquals("Rose x1", text(result, R.id.tv_result_name));
        assertEquals(Integer.valueOf(4), ApiServer.store().packages.get("1001").get("11"));
        // box.left counts the openings still allowed; this one open brings it down to 1.
        assertEquals(1, box.left);
    }

    /** What the room's gift panel hears of the balance. */
    public static class Balances {
        /**
         * Balances in the order they were posted; read right after unregister, which relies on
         * delivery happening during the bridge call on the posting thread, as EventBus's default
         * thread mode does.
         */
        final List<String> heard = new ArrayList<>();

        @Subscribe
        public void onBalance(GiftPanelRefreshBalanceEvent event) {
            heard.add(event.getBalance());
        }
    }

    /** The room's activity page, with the session, calls the app through the bridge as a page does. */
    @Test
    public void theActivityPageCallsTheAppThroughTheBridge() throws Exception {
        AppRun.signIn("1001");
        Navigator.openLiveRoomByRid(app, "5002");
        Activity room = AppRun.open(shadowOf(app).getNextStartedActivity());
        LiveRoomTest.socketFrames();
        ((ViewGroup) room.findViewById(R.id.welfare_layout)).getChildAt(0).performClick();
        AppRun.frames(2);
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // The page's url carries the signed-in session as a uid cookie, so calls the page makes go
        // out as user 1001.
        String cookies = CookieManager.getInstance().getCookie(shadowOf(page).getLastLoadedUrl());
        assertTrue(cookies, cookies.contains("uid=1001"));
        // The bridge is fetched under the name the page's scripts use and then called directly, as
        // a script on the page would.
        IJavascriptInterface bridge = (IJavascriptInterface) shadowOf(page).getJavascriptInterface(JsBridgeExtrasKt.JS_BRIDGE_NAME);

        // the page's new balance reaches the room's gift panel
        Balances balances = new Balances();
        // Registered only around refreshCoin, so the list holds the events of that one call and
        // nothing else.
        EventBus.getDefault().register(balances);
        bridge.refreshCoin("800");
        EventBus.getDefault().unregister(balances);
        assertEquals(Collections.singletonList("800"), balances.heard);

        // a name on the page opens that profile
        bridge.goPersonInfo("1002");
        // getNextStartedActivity takes the next intent off the queue, so this is the profile the
        // bridge started for user 1002.
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(OVOOtherActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("USER_ID"));

        // the page's Alipay for the server's order answers unpaid, under the page's pay type (its activity's type)
        TestObserver<PayResult> results = RxPay.INSTANCE.payResultObservable().test();
        // The order comes from the repository for 30; its pay id is then handed to the bridge as
        // the page would hand it.
        TestObserver<PayOrder> order = RechargeRepository.getInstance().createPayOrder(30f).test();
        AppRun.frames(2);
        bridge.alipay(order.values().get(0).getPayId());
        AppRun.frames(5);
        assertEquals("alipay", ApiServer.store().rechargeOrders.get(0).channel);
        // assertValue needs exactly one emission equal to this result, so an extra or missing pay
        // result fails the test as well.
        results.assertValue(new PayResult(0, 3, false));
    }

    /** The fans gift popup as the room shows it: once a day, again on another day. */
    @Test
    public void theFansGiftPopupShowsOnceADay() {
        FansGiftPopup popup = new FansGiftPopup(app);
        popup.setForceShow(true);
        // The first call on a day marks the date and answers true; a second call on the same day
        // answers false.
        assertTrue(popup.markShownIfNeeded());
        assertFalse(popup.markShownIfNeeded());
        // The stored show date is set to yesterday (now minus 24 × 3600 × 1000 ms, formatted by
        // AgeUtils), so today counts as a new day and the next call shows once more.
        AppConfig.getInstance().updateFansMedalShowDate(AgeUtils.formatDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
        assertTrue(popup.markShownIfNeeded());
        assertFalse(popup.markShownIfNeeded());
    }

    /** A box opens for who said its command in the chat, after its wait, once each. */
    @Test
    public void aBoxOpensAfterItsWaitForWhoSaidItsCommandOnce() {
        // A box built by hand in room 5002 from user 1002: gift 11, two openings left, the command
        // text, sent now and opening 60000 ms (one minute) later.
        Store.Box box = new Store.Box();
        box.boxId = "b1";
        box.rid = "5002";
        box.senderUid = "1002";
        box.giftId = "11";
        box.left = 2;
        box.command = "芝麻开门";
        box.sentAt = System.currentTimeMillis();
        box.openAt = box.sentAt + 60000;
        ApiServer.store().boxes.add(box);
        AppRun.signIn("1001");
        List<String> answers = new ArrayList<>();
        // Each run makes one openBox call; a success adds the gift name and a failure adds the
        // server's message, so answers records every try's outcome in order.
        Runnable open = () -> LiveRoomApi.getInstance().openBox("1002", "b1", "5002")
                .subscribe(opened -> answers.add(opened.giftName), e -> answers.add(e.getMessage()));

        // First try: before openAt, so it is refused for the wait.
        open.run();
        // openAt of 0 puts the opening time in the past, leaving only the command rule in force
        // for the next try.
        box.openAt = 0;
        open.run();
        // The chat line the server checks against: from 1001, the box's command, stamped in
        // seconds since the epoch, not milliseconds.
        Map<String, Object> said = new HashMap<>();
        said.put("fromUid", "1001");
        said.put("msg", "芝麻开门");
        said.put("time", System.currentTimeMillis() / 1000);
        ApiServer.store().roomState("5002").chat.add(said);
        // Third try succeeds now that the command was said; the fourth, by the same user, is
        // refused as already taken.
        open.run();
        open.run();
        AppRun.frames(2);
        // The four answers line up with the four tries: the wait, the missing command, the gift's
        // name, the repeat.
        assertEquals(Arrays.asList("宝箱还未开启", "先在聊天里发送口令才能领取", "Rose", "你已经领过这个宝箱"), answers);
        assertEquals(Integer.valueOf(4), ApiServer.store().packages.get("1001").get("11"));
    }
}
