// Stand-in for the ChinaPay utilities (see com.chinapay.mobilepayment.activity.MainActivity): no
// payment is ever made, so there is no saved result.
package com.chinapay.mobilepayment.utils;

import com.chinapay.mobilepayment.global.ResultInfo;

public class Utils {

    public static String packageName;

    public static ResultInfo getResultInfo() {
        return null;
    }
}
