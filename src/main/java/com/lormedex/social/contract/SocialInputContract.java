/*
 * Declares an input-box exchange: the presenter receives text changes, clears and submissions, and
 * the view toggles whether sending is enabled.
 */
package com.lormedex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * 输入框
 */
public interface SocialInputContract {
    interface SocialInputView extends BasePresenter {
        void setInputEnabled(boolean canSend);
    }

    interface SocialInputPresenter extends BaseView<SocialInputView> {

        void onInputChanged(String s);

        void clearInput();

        void onInputSubmitted(String commentContent);
    }
}
