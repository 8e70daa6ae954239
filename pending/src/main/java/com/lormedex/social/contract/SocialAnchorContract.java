package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.OnSendAnimFace;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

/**
 * Anchor display: the view supplies the current anchor and the anchor list.
 */
public interface SocialAnchorContract {
    interface SocialAnchorView extends BaseView {

        SocialAnchorInfo getAnchorInfo();

        List<SocialAnchorInfo> getAnchorList();
    }

    interface SocialAnchorPresenter extends BasePresenter<SocialAnchorView> {
        /**
         * Loads anchor data for the given layout mode.
         */
        void loadAnchor(int layoutMode);

        void sendAnimFace(OnSendAnimFace onSend);
    }
}
