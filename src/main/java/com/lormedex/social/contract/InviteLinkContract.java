/*
 * Declares an invite-link exchange in which the view only supplies the link text and the presenter
 * receives start, share, copy, result and close events.
 */
package com.lormedex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface InviteLinkContract {
    interface InviteLinkView extends BasePresenter {

        String getInviteLink();
    }

    interface InviteLinkPresenter extends BaseView<InviteLinkView> {

        void onInviteStart();

        void onInviteShared();

        void onInviteCopied();

        void onInviteResult(String roomId);

        void onInviteClosed();
    }
}
