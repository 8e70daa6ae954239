// Stand-in for the app server's recharge endpoints: the price list and balance, orders created for
// an amount, and each channel's pay parameters for an order (the channel is kept on the order). No
// payment provider answers here, so no order becomes paid.
package stub.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stub.server.ApiServer.ApiError;

/**
 * Keeps recharge orders in the store's rechargeOrders list, numbered by its size. createOrder
 * registers an Alipay path for each new order as it is made. The WeChat, QQ wallet and Alipay
 * endpoints look up the caller's own unpaid order and record the channel on it. Every signature
 * here is an unkeyed MD5 hex of the text, not one made with a merchant key as the payment SDKs
 * expect. Coin pay only deducts coins, using an amount decrypted with a key built into this code.
 */
class PayEndpoints {

    private static final String ALIPAY_BY_ID = "/recharge/alipayApp/payId/";

    static void register() {
        // The user's coins and the amounts on offer.
        ApiServer.register("/recharge/getList", request -> {
            Store store = ApiServer.store();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("myCoin", String.valueOf(request.user(store).coin));
            data.put("money", store.rechargePrices);
            data.put("tmallUrl", null);
            return data;
        });

        // An unpaid order for one of the amounts on offer.
        ApiServer.register("/recharge/createOrder", request -> {
            Store.RechargeOrder order = newOrder(request.user(ApiServer.store()), request.param("money"), null);
            ApiServer.register(ALIPAY_BY_ID + order.payId + "/platform/android", PayEndpoints::alipay);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("payId", order.payId);
            return data;
        });

        // WeChat's prepay parameters for an order ("onumber").
        ApiServer.register("/recharge/wxpay", request -> {
            Store.RechargeOrder order = order(request, request.param("onumber"), "wechat");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appId", "wx_feizao");
            data.put("partnerId", "feizao");
            data.put("prepayId", "wx" + order.payId);
            data.put("package", "Sign=WXPay");
            data.put("noncestr", order.payId + order.uid);
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", sign(data.toString()));
            return data;
        });

        // QQ wallet's prepay parameters for an order ("onumber").
        ApiServer.register("/recharge/qqWalletPay", request -> {
            Store.RechargeOrder order = order(request, request.param("onumber"), "qq");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tokenId", "qq" + order.payId);
            data.put("nonce", order.payId + order.uid);
            data.put("bargainorId", "feizao");
            data.put("sigType", "HMAC-SHA1");
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sig is the MD5 hex of this map's text so far, not the HMAC-SHA1 that sigType
            // names and QQ wallet checks.
            data.put("sig", sign(data.toString()));
            return data;
        });

        ApiServer.register("/recharge/coinPay", PayEndpoints::coinPay);

        // UnionPay's order information for a new order of an amount ("money").
        ApiServer.register("/recharge/getUnionPayParam", request -> {
            Store.RechargeOrder order = newOrder(request.user(ApiServer.store()), request.param("money"), "union");
            String info = "\"MerOrderNo\":\"" + order.payId + "\",\"OrderAmt\":" + Math.round(order.money * 100);
            return "{" + info + ",\"Signature\":\"" + sign(info) + "\"}";
        });
    }

    /** A game's coin payment: "params" is the amount, AES-encoded with the coin payment's key. */
    private static Object coinPay(ApiServer.Request request) throws ApiError {
        Store.User user = request.user(ApiServer.store());
        long coin;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("coinPay".getBytes(StandardCharsets.UTF_8)), 16);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            coin = Long.parseLong(new String(cipher.doFinal(Base64.getDecoder().decode(request.param("params"))), StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            throw new ApiError(1, "参数错误");
        }
        if (coin <= 0 || coin > user.coin) {
            throw new ApiError(2, "余额不足");
        }
        user.coin -= coin;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", user.coin);
        return data;
    }

    /** Alipay's order string for an order, whose id is in the path. */
    private static Object alipay(ApiServer.Request request) throws ApiError {
        String payId = request.path.substring(ALIPAY_BY_ID.length(), request.path.indexOf("/platform/"));
        Store.RechargeOrder order = order(request, payId, "alipay");
        String str = "out_trade_no=" + order.payId + "&total_amount=" + String.format("%.2f", order.money)
                + "&subject=" + Math.round(order.money * 100) + "coins";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("str", str + "&sign=" + sign(str));
        return data;
    }

    private static Store.RechargeOrder newOrder(Store.User user, String money, String channel) throws ApiError {
        Store store = ApiServer.store();
        float amount;
        try {
            amount = Float.parseFloat(money);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError(1, "充值金额错误");
        }
        boolean offered = false;
        for (String price : store.rechargePrices.keySet()) {
            offered |= Float.parseFloat(price) == amount;
        }
        if (!offered) {
            throw new ApiError(1, "充值金额错误");
        }
        Store.RechargeOrder order = new Store.RechargeOrder();
        order.payId = String.valueOf(store.rechargeOrders.size() + 1);
        order.uid = user.uid;
        order.money = amount;
        order.channel = channel;
        store.rechargeOrders.add(order);
        return order;
    }

    /** The user's unpaid order, now to be paid through the channel. */
    private static Store.RechargeOrder order(ApiServer.Request request, String payId, String channel) throws ApiError {
        Store store = ApiServer.store();
        Store.User user = request.user(store);
        for (Store.RechargeOrder order : store.rechargeOrders) {
            if (order.payId.equals(payId) && order.uid.equals(user.uid)) {
                if (order.paid) {
                    throw new ApiError(2, "订单已支付");
                }
                order.channel = channel;
                return order;
            }
        }
        throw new ApiError(1, "订单不存在");
    }

    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
