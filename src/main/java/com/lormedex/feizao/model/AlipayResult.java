/*
 * Parses an Alipay result string once, in the constructor, into three fields that the getters
 * return and toString reassembles. A null or empty input leaves all three null.
 */
package com.lormedex.feizao.model;

import android.text.TextUtils;

/**
 * The answer of an Alipay payment, read from its "resultStatus={..};result={..};memo={..}" text.
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Splits on ";" and matches each part by its key. resultStatus is tested before result
        // because "resultStatus" also starts with "result"; in the other order it would be stored
        // as result.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Takes the text between "key={" and the part's last "}". For "memo={ok}", the prefix "memo={"
     * has length 6 and starts at index 0, and the brace is at index 8, so the result is "ok".
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
