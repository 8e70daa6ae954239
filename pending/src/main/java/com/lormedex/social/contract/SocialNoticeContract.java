package com.lormedex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Room notice with a title and content, plus a notice count.
 */
public interface SocialNoticeContract {
    interface SocialNoticeView extends BasePresenter {

        void showNoticeCount(int noticeCount);
    }

    interface SocialNoticePresenter extends BaseView<SocialNoticeView> {

        void showNotice(String title, String content);

        void setNoticeVisible(boolean show);

        /**
         * Replaces the notice title and content.
         */
        void updateNotice(String title, String content);

        void onNoticeShown();

        void onNoticeHidden();
    }
}
