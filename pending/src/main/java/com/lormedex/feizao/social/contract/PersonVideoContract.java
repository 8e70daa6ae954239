package com.lormedex.feizao.social.contract;

import com.lormedex.feizao.social.model.http.PersonVideo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

/**
 * Contract for paging a user's videos.
 */
public interface PersonVideoContract {

    interface PersonVideoView extends BasePresenter {
        /**
         * tid identifies whose videos are loaded.
         */
        void loadVideos(int pageSize, String tid);
    }

    interface PersonVideoPresenterContract extends BaseView<PersonVideoView> {
        /**
         * page tells the screen which page the videos belong to, such as whether to replace or
         * append.
         */
        void showVideos(int page, List<PersonVideo> videos);

        void showEmpty();

    }
}
