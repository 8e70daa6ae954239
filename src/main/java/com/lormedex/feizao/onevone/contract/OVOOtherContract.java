/*
 * Declares the two sides of a screen about one user. The presenter loads the user and their follow
 * state and handles follow, report and call requests. It reports back through View2 callbacks such
 * as onPersonLoaded, onFollowed or onChatDenied.
 */
package com.lormedex.feizao.onevone.contract;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.lormedex.feizao.onevone.presenter.OVOOtherPresenter;
import com.lormedex.feizao.social.model.http.Person;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface OVOOtherContract {

    interface View2 extends BaseView {
        void showMessage(@StringRes int resId);

        boolean isValid();

        void onPersonLoaded();

        void onLoadFinished();

        void onUnfollowed();

        void onFollowed();

        /**
         * onChatAllowed and onChatDenied are the two outcomes the view receives after startCall.
         */
        void onChatAllowed();

        void onChatDenied();

        Activity getActivity();
    }


    interface Presenter extends BasePresenter {
        void loadUser(String uid, OVOOtherPresenter.BlacklistListener listener);

        void setFollow(String follow, boolean isFocus);

        void setFocus(boolean isFocused);

        void loadPerson();

        void report();

        Person getPerson();

        /**
         * Asks whether this user may be chatted with; the view opens the chat or the pay page.
         */
        void startCall();

        void cancelCall();

        boolean isFocused();
    }
}
