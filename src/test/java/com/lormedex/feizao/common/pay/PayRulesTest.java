/*
 * Tests recharge against the server's store. Orders are created through RechargeRepository and
 * requested per payment channel through UserApiService, with each Observable read through first().
 * PayDelegate's channel methods run from a bare activity while RxPay's result stream is collected.
 * Before each test the server is reset and 1001 signed in, so the first order made is at index 0
 * of the store's list.
 */
package com.lormedex.feizao.common.pay;

import android.app.Activity;
import android.content.Intent;

import com.chinapay.mobilepayment.activity.MainActivity;
import com.lormedex.feizao.activities.QQPayCallbackActivity;
import com.lormedex.feizao.recharge.RechargeRepository;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.feizao.user.model.QQPrepaidData;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the recharge jobs rest on: the server's orders per channel and the unpaid answers. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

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
        ApiServer.reset();
        AppRun.app();
        AppRun.signIn("1001");
    }

    /**
     * Reads an order back by its position; index 0 is the first made since the reset.
     */
    private static Store.RechargeOrder order(int index) {
        return ApiServer.store().rechargeOrders.get(index);
    }

    /** The first value the call gives, once the main looper has run (null when refused). */
    private static <T> T first(Observable<T> call) {
        TestObserver<T> observer = call.test();
        AppRun.frames(2);
        // An empty value list, meaning nothing came within the frames run, is treated as a
        // refusal; values after the first are ignored.
        return observer.values().isEmpty() ? null : observer.values().get(0);
    }

    @Test
    public void ordersAreForOfferedAmountsAndEachChannelPaysItsOwnUsersOrder() {
        // 7 is not an amount the server offers, so no order comes back; 98 is, and gives the pay
        // id used below.
        assertNull(first(RechargeRepository.getInstance().createPayOrder(7f)));
        String payId = first(RechargeRepository.getInstance().createPayOrder(98f)).getPayId();

        // Each channel request on the same order sets its channel again, so every check reads the
        // channel of the latest request: wechat, then qq, then alipay.
        assertEquals("wx" + payId, first(UserApiService.getInstance().getWechatPrepaidOrder(payId)).prepayId);
        assertEquals("wechat", order(0).channel);
        QQPrepaidData qq = first(UserApiService.getInstance().getQQPrepaid(payId));
        assertEquals("qq" + payId, qq.tokenId);
        assertNotNull(qq.sig);
        assertEquals("qq", order(0).channel);
        // The order string carries the amount with two decimals, 98 as 98.00.
        assertTrue(first(UserApiService.getInstance().getAlipayByPayId(payId)).str.contains("total_amount=98.00"));
        assertEquals("alipay", order(0).channel);

        // another user's order is none of this user's
        AppRun.signIn("1002");
        // Signed in as 1002, the request for 1001's order gives nothing, and the order stays
        // unpaid.
        assertNull(first(UserApiService.getInstance().getWechatPrepaidOrder(payId)));
        assertFalse(order(0).paid);
    }

    @Test
    public void theBillingStandInsAnswerUnpaid() throws Exception {
        // A plain Activity is enough as the screen PayDelegate works from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<PayResult> results = new ArrayList<>();
        // Subscribed before any payment, so every result emitted from here on is kept.
        RxPay.INSTANCE.payResultObservable().subscribe(results::add);
        PayDelegate delegate = new PayDelegate(screen, 8);

        // QQ wallet: mobile QQ is not there, so no order is asked for
        delegate.normalQQPay("1");
        assertTrue(ApiServer.store().rechargeOrders.isEmpty());

        // UnionPay: an order for the amount, the ChinaPay screen with its information, no result after
        delegate.unionPay("30");
        AppRun.frames(2);
        assertEquals("union", order(0).channel);
        Intent chinaPay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), chinaPay.getComponent().getClassName());
        // The amount goes in as "30" and appears in the order information as 3000, a hundred times
        // the amount.
        assertTrue(chinaPay.getStringExtra("orderInfo").contains("\"OrderAmt\":3000"));
        // Resuming the delegate after the outside screen gives no result.
        delegate.onResume();
        assertTrue(results.isEmpty());

        // QQ's answer coming back: not paid
        Robolectric.buildActivity(QQPayCallbackActivity.class, new Intent()).setup();
        AppRun.frames(1);
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
    }
}
