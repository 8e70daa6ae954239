/*
 * Declares an anchor-list exchange: the view can be asked to refresh, and the presenter receives
 * the loaded anchors and keyword changes.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface SocialAnchorListContract {
    interface SocialAnchorListView extends BasePresenter {
        void refreshAnchorList();

    }

    interface SocialAnchorListPresenter extends BaseView<SocialAnchorListView> {

        void showAnchorList(List<SocialAnchorInfo> data);

        void onAnchorKeywordChanged(String keyWords);

    }
}
