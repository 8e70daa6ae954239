// Stand-in for the ChinaPay payment result (see com.chinapay.mobilepayment.activity.MainActivity).
package com.chinapay.mobilepayment.global;

public class ResultInfo {

    private static String orderInfo;

    public String respCode;

    /**
     * Always null in this stub, because nothing assigns orderInfo.
     */
    public static String getOrderInfo() {
        return orderInfo;
    }
}
