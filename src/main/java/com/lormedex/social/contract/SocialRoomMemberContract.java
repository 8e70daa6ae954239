/*
 * Declares the room-member exchange that the audio-score contract builds on. The presenter loads,
 * searches, selects and lists members and handles join, leave and kick events; the view holds the
 * room role, online count and ids.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.OnlineUserBean;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface SocialRoomMemberContract {
    interface SocialRoomMemberPresenter extends BaseView<SocialRoomMemberView> {

        void loadMembers();

        void onMemberSearch(String currEt);

        void onMemberSelected(String accid);

        void setMemberLoading(boolean show);

        void onMemberJoined();

        void onMemberLeft();

        void showMemberList(List<OnlineUserBean> users);

        void onMemberKicked(String nick);
    }

    interface SocialRoomMemberView extends BasePresenter {
        void setRoomRole(SocialRoomRole role);

        void refreshMembers();

        void showOnlineCount(long onlineCnt);

        String getMemberRoomId();

        String getMemberUserId();

        /**
         * A boolean selects whether all members are returned.
         */
        List<OnlineUserBean> getOnlineUsers(boolean allMember);

        void showMemberMessage(String messge);
    }
}
