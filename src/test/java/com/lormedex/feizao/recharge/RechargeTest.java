/*
 * Opens the recharge page inside LiveHalfWebViewDialog on a bare FragmentActivity, and checks its
 * texts, orders and payment answers against the server's store. openRechargePage shows the dialog
 * by TAG and calls showRechargeFragment. shown and tapText then look the dialog up by that TAG and
 * find the page in its containerUrl child, so they need openRechargePage first. Payment answers
 * arrive two ways: the Alipay result after ordering, and a pay intent opened on
 * WXPayEntryActivity, after which the page shows the new balance.
 */
package com.lormedex.feizao.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.common.WebConstants;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.jsbridge.IJavascriptInterface;
import com.lormedex.feizao.common.jsbridge.JsBridgeExtrasKt;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native recharge page as the room's half-screen web dialog shows it: balance and amounts from
 * the server, an amount opens the channel sheet, the channel is asked to pay the server's order.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void reset() throws Exception {
        // The reset empties rechargeOrders, so get(0) below is this test's order.
        ApiServer.reset();
        AppRun.app();
        AppRun.signIn("1001");
    }

    private static Activity openRechargePage() {
        // The dialog is hosted on a bare FragmentActivity; its support fragment manager is where
        // the helpers later find the dialog by TAG.
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveHalfWebViewDialog dialog = LiveHalfWebViewDialog.newInstance(WebConstants.getFullWebMDomain("/rechargeApp"), true, 8);
        dialog.show(room.getSupportFragmentManager(), LiveHalfWebViewDialog.TAG);
        // Two frames let the dialog attach before showRechargeFragment is called on it.
        AppRun.frames(2);
        // what the room's bridge does when the web recharge page has loaded
        dialog.showRechargeFragment();
        AppRun.frames(10);
        return room;
    }

    private static List<String> shown(Activity room) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(LiveHalfWebViewDialog.TAG);
        Fragment page = dialog.getChildFragmentManager().findFragmentById(R.id.containerUrl);
        java.util.ArrayList<String> texts = new java.util.ArrayList<>();
        collect(page.requireView(), texts);
        // Printed so a failing assertion can be read against what the page actually showed.
        System.out.println("[run] recharge page: " + texts);
        return texts;
    }

    /** Web pages: the page's record button opens the record page in UrlActivity with the session; its back closes it. */
    @Test
    public void theRecordPageOpensWithTheAppsCookies() throws Exception {
        Activity room = openRechargePage();
        // Tapping the record button starts UrlActivity, and AppRun.next opens that started screen.
        tapText(room, "充值记录");
        Activity page = AppRun.next(room);
        String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_RECORD);
        // The WebView is taken as the first child of the activity's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The cookie for the record URL must carry the signed-in user's uid=1001. The whole cookie
        // string is the failure message.
        assertTrue(CookieManager.getInstance().getCookie(url), CookieManager.getInstance().getCookie(url).contains("uid=1001"));
        ((IJavascriptInterface) shadowOf(web).getJavascriptInterface(JsBridgeExtrasKt.JS_BRIDGE_NAME)).goBack();
        assertTrue(page.isFinishing());
    }

    private static void tapText(Activity room, String text) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(LiveHalfWebViewDialog.TAG);
        AppRun.tap(dialog.getChildFragmentManager().findFragmentById(R.id.containerUrl).requireView(), text);
    }

    /**
     * Depth-first, so the texts come out in view order. Every TextView subclass counts, including
     * buttons and edit fields.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void anAmountIsOrderedAndAlipayAnswersUnpaid() throws Exception {
        Activity room = openRechargePage();
        List<String> texts = shown(room);
        // 500 is the balance before paying, and "30元" is one of the amounts from the server.
        assertTrue(texts.toString(), texts.contains("500"));
        assertTrue(texts.toString(), texts.contains("30元"));

        tapText(room, "30元");
        // The channel sheet is looked up by tag "bottom" in the room's fragment manager, not in
        // the dialog's child manager.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("bottom");
        sheet.requireView().findViewById(R.id.ll_zfb_pay).performClick();
        AppRun.frames(10);
        Store.RechargeOrder order = ApiServer.store().rechargeOrders.get(0);
        // The server's first order holds the tapped amount, 30, and the channel alipay.
        assertEquals(30f, order.money, 0f);
        assertEquals("alipay", order.channel);
        // the served Alipay SDK answers without paying: the page keeps the balance
        assertTrue(shown(room).contains("500"));
        // The balance is still 500 and no success toast appeared.
        assertTrue(!room.getString(R.string.recharge_success).equals(ShadowToast.getTextOfLatestToast()));

        // WeChat's paid answer for an order of the page, after the server was told of the payment
        ApiServer.store().users.get("1001").coin += 3000;
        // errCode 0 is a successful payment, and toBundle writes the response fields into the
        // extras. extData is "8", the same value the dialog was created with.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.extData = "8";
        Bundle answer = new Bundle();
        paid.toBundle(answer);
        String content = "weixin://pay";
        // Addressed to WXPayEntryActivity with the response extras plus the message fields and the
        // pay command type, and opened like any other screen.
        Intent intent = new Intent(room, WXPayEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        AppRun.open(intent);
        assertTrue(shown(room).contains("3500"));
    }
}
