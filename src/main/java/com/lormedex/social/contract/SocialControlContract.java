/*
 * Declares a control-panel exchange. The view holds panel state such as open or closed, admin
 * role, mute and tip visibility, and answers admin and anchor lookups; the presenter loads
 * controls, receives game and admin lists, and shows messages either as string resources or as
 * plain text.
 */
package com.lormedex.social.contract;

import androidx.annotation.StringRes;

import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface SocialControlContract {
    interface SocialControlView extends BasePresenter {

        void init();

        void setControlTitle(String title);

        void setControlEnabled(boolean show);

        void setAdminRole(int role);

        void setMuted(boolean muted);

        void onAdminNameChanged(String name);

        void openControlPanel();

        void closeControlPanel();

        void resetControls();

        List<ControlAdmin> getAdmins();

        void saveControls();

        void showControlTip();

        void hideControlTip();

        boolean isAdmin();

        boolean isControlOpen();

        void refreshControls();

        SocialAnchorInfo getAnchorAt(int anchor);
    }

    interface SocialControlPresenter extends BaseView<SocialControlView> {

        void loadControls();

        void onGamesLoaded(int type, List<LiveGame> games);

        public void onControlStart();

        public void onControlClosed();

        /**
         * Takes a room role alongside the loaded list; the list is typed as LiveGame, the same
         * element type that onGamesLoaded receives.
         */
        public void onAdminsLoaded(int mRoomRole, List<LiveGame> data);

        void onControlReset();

        void showMessage(@StringRes int contentNoEmpty);

        void onControlMessage(String errorMessage);

        void onControlError(String errorMessage);
    }
}
