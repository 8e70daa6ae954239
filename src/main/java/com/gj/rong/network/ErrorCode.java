/*
 * Numeric codes compared against ApiException codes. BaseObserver checks CODE_LOGIN_EXPIRED to
 * trigger the un_login dispatch.
 */
package com.gj.rong.network;

public interface ErrorCode {
    int CODE_LOGIN_EXPIRED = -100;//登陆已过期
    int CODE_SPECIAL_101 = 101;
    int CODE_NEG_300 = -300;
}
