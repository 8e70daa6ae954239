/*
 * Declares an anchor exchange in which the view supplies the current anchor and the anchor list,
 * and the presenter shows or clears face animations.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.OnSendAnimFace;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface SocialAnchorContract {
    interface SocialAnchorView extends BasePresenter {

        SocialAnchorInfo getAnchorInfo();

        List<SocialAnchorInfo> getAnchorList();
    }

    interface SocialAnchorPresenter extends BaseView<SocialAnchorView> {
        /**
         * Stops the face animation on the given seat.
         */
        void clearAnimFace(int pos);

        /**
         * Counterpart of clearAnimFace: the animation to play arrives as a bean instead of a
         * position.
         */
        void showAnimFace(OnSendAnimFace face);
    }
}
