package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

/**
 * Contract for tag selection. fromSign picks which tag set is loaded and saved.
 */
public interface TagContract {

    interface TagView extends BasePresenter {

        void loadTags(boolean fromSign);

        /**
         * An empty or null selection clears the tags instead of saving them.
         */
        void saveTags(boolean fromSign, List<Tag> selectedTags);
    }

    interface TagPresenterContract extends BaseView<TagView> {

        void showLoading();

        void showTags(List<Tag> tags);

        /**
         * userTagKey carries the server's full value from the save response.
         */
        void onTagsSaved(List<Tag> userTags, String userTagKey);

        void appendTags(List<Tag> tags);

        void hideLoading();

        boolean hasMore();
    }
}
