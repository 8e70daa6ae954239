/*
 * Declares a social-gift send exchange; the view side adds nothing of its own, and the presenter
 * side only receives the sent-gift bean.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.OnSendSocialGiftBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface SendSocialGiftContract {
    interface SendSocialGiftView extends BasePresenter {

    }

    interface SendSocialGiftPresenter extends BaseView<SendSocialGiftView> {

        void onSocialGiftSent(OnSendSocialGiftBean onSendSocialGiftBean);
    }
}
