package com.lormedex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Sliding from a social room to the next or previous room, social or not.
 */
public interface SocialNoticeContract {
    interface SocialNoticeView extends BasePresenter {

        void showNoticeCount(int noticeCount);

        void onPageReleased();
    }

    interface SocialNoticePresenter extends BaseView<SocialNoticeView> {

        void switchToSocialRoom(String rid, String videoPlayUrl);

        void onKeyboardChanged(boolean keyboardUp);

        void switchToLiveRoom(String rid, String videoPlayUrl);

        void leaveSocialRoom();

        void onSwitchRoomFailed();
    }
}
