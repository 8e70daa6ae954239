/*
 * A BaseRequest kept in the model package; params is one string, filled either directly or through
 * setParams.
 */
package com.lormedex.feizao.user.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /recharge/coinPay: the encoded amount.
 */
public class CoinPayRequest extends BaseRequest {

    public String params;

    public void setParams(String params) {
        this.params = params;
    }
}
