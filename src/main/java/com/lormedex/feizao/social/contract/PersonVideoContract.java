package com.lormedex.feizao.social.contract;

import com.lormedex.feizao.social.model.http.PersonVideo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for paging a user's videos. PersonVideoView is implemented by PersonVideoPresenterImpl,
 * and PersonVideoPresenterContract by MyVideoListActivity. PersonVideoPresenterBase and
 * PersonVideoListView are the two sides of the older PersonVideoPresenter, which can also delete.
 */
public interface PersonVideoContract {
    interface PersonVideoView extends BasePresenter {
        /**
         * tid identifies whose videos are loaded; pageSize is the page index.
         */
        void loadVideos(int pageSize, String tid);
    }

    interface PersonVideoPresenterContract extends BaseView<PersonVideoView> {
        /**
         * page tells the screen which page the videos belong to, such as whether to replace or
         * append.
         */
        void showVideos(int page, List<PersonVideo> videos);

        void onLoadComplete();

        LifecycleOwner getLifecycleOwner();
    }

    interface PersonVideoPresenterBase {
        void release();

        void loadVideoPage(int page, String uid);

        void deleteVideo(String videoId);
    }

    interface PersonVideoListView extends BaseView<PersonVideoPresenterBase> {
        void showVideos(int page, List<PersonVideo> videos);

        void showLoadFailed();

        void onVideoDeleted(String videoId);

        LifecycleOwner getLifecycleOwner();
    }
}
