package com.lormedex.feizao.common.constant;

/**
 * Names of the coin payment.
 */
public class PayConstants {

    /** The shared name from which the coin payment's parameter key is made (see ParamsHelper). */
    public static final String COIN_PAY_KEY = "coinPay";
}
