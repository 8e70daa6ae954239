package com.lormedex.feizao.social.contract;

import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.social.presenter.BlacklistPresenterImpl;
import com.gj.basemodule.base.BaseView;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for a user profile page, with blacklist and follow operations. PersonView is
 * implemented by BlacklistPresenterImpl, and PersonPresenterContract by the profile screens.
 */
public interface PersonContract {
    interface PersonView {
        void start();

        void loadPerson(String tid);

        /**
         * The result comes back through the callback rather than the view.
         */
        void queryBlacklistStatus(String mid, BlacklistPresenterImpl.BlacklistCallback callback);

        void setBlacklisted(String mid, boolean isBlacked);

        boolean isBlacklisted();

        /**
         * Follows or unfollows mid, and reports the outcome through the callback.
         */
        void setAttention(boolean isAttention, String mid, BlacklistPresenterImpl.OperationListener callback);

        void checkChatPermission(String tid);
    }

    interface PersonPresenterContract extends BaseView<PersonView> {
        void showPerson(Person person);

        /**
         * Receives the server's reason when a private chat is refused.
         */
        void showMessage(String content);

        /**
         * Opens the private conversation once the server allows the chat.
         */
        void onShareClick();

        boolean isActive();

        LifecycleOwner getLifecycleOwner();
    }
}
