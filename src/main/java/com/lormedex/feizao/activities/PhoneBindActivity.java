/*
 * Has no layout of its own: it starts the H5 bind page for a result and finishes as soon as that
 * result returns. An OK result posts PhoneBindSuccessEvent for the screens that listen, and the
 * same result code is passed on to whoever started this screen.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;

import com.gj.basemodule.common.WebConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a phone number to the account through the H5 bind page, then tells the profile screens.
 * Extra "is_skip": whether the user may leave without binding.
 */
public class PhoneBindActivity extends android.app.Activity {

    private static final int REQUEST_BIND = 1;

    /** Posted on EventBus once a phone number is bound. */
    public static class PhoneBindSuccessEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument and REQUEST_BIND go to UrlActivity; the reply comes back to
        // onActivityResult below.
        UrlActivity.start(this, WebConstants.getFullWebMDomain(WebConstants.LOGIN_BIND_URL), false, REQUEST_BIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the bind page counts as bound.
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new PhoneBindSuccessEvent());
        }
        // The page's result code goes on unchanged, and the screen closes whatever the result was.
        setResult(resultCode);
        finish();
    }
}
