/*
 * Callbacks from the one-tap login page to the screen that hosts it: one method per button or
 * link, plus the token when one-tap login succeeds.
 */
package com.lormedex.feizao.common;

import androidx.annotation.NonNull;

/**
 * What the one-tap login page (AutoLoginDelegate) hands back to its screen.
 */
public interface AutoLoginCallback {
    /**
     * The three social login buttons each have their own method.
     */
    void onWechatLogin();

    void onQqLogin();

    void onWeiboLogin();

    /** The phone icon: log in by phone number and password instead. */
    void onPhoneLoginSelected();

    /** The register link, which tells of the privacy terms. */
    void onPrivacyClick();

    /** The "other ways to log in" link. */
    void onLoginTypeChanged();

    /** One-tap login passed: the token that stands for the phone number. */
    void onPhoneNumberLogin(@NonNull String token);
}
