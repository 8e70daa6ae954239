/*
 * Declares the two sides of the friend-room PK screen. The View shows the invitation dialog,
 * countdown, match animation, start banner, scores, contributor lists and result, and can hide
 * them again. The Presenter tells whether the viewer is a plain user and takes the answer to an
 * invitation.
 */
package com.lormedex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.lormedex.feizao.live.model.OnAudioHandPk;
import com.lormedex.feizao.live.model.OnAudioPKStart;
import com.lormedex.feizao.live.model.OnAudioPKUserUpdate;
import com.lormedex.feizao.live.model.OnAudioPkResult;

/**
 * 交友房 PK：邀请、倒计时、比分、双方贡献用户和结果
 */
public interface SocialLivePKContract {

    interface View extends BaseView<Presenter> {

        void setControlState(boolean control);

        void showInvitePKDialog(OnAudioHandPk invitePk);

        void hideInviteDialog();

        void showCountDown(long countDown);

        void showPKMathAnim(OnAudioPKStart pkStart);

        void showPKStartView(String leftNickname, String rightNickname, String rightRid);

        void updatePKScore(long scoreAllies, long scoreEnemy);

        void updatePKUsers(OnAudioPKUserUpdate pkUsers);

        void showPKResult(OnAudioPkResult pkResult);

        void hidePKViews();
    }

    interface Presenter extends BasePresenter {

        boolean isUser();

        void acceptPK();

        void refusePK();
    }
}
