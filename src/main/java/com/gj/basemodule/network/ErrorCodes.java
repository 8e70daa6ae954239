/*
 * Integer error codes as constants whose names spell out their values, including the negative
 * ones.
 */
package com.gj.basemodule.network;

public interface ErrorCodes {
    int ERROR_CODE_NEG_300 = -300;
    int ERROR_CODE_NEG_100 = -100;
    int ERROR_CODE_50204 = 50204;
    int ERROR_CODE_50203 = 50203;
    int ERROR_CODE_50202 = 50202;
    int ERROR_CODE_50015 = 50015;
}
