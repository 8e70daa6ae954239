package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for editing the personality or interest tags. TagView is implemented by TagPresenter,
 * and TagPresenterContract by the edit-tags screen. fromSign picks which tag set is loaded and
 * saved.
 */
public interface TagContract {
    interface TagView extends BasePresenter {
        /**
         * Loads the next page of recommended tags.
         */
        void loadTags(boolean fromSign);

        /**
         * An empty or null selection clears the tags instead of saving them.
         */
        void saveTags(boolean fromSign, List<Tag> selectedTags);
    }

    interface TagPresenterContract extends BaseView<TagView> {
        void setSelectedTags(List<Tag> tags);

        void setRecommendTags(List<Tag> tags);

        void showLoading();

        void hideLoading();

        boolean isFragmentAdded();

        /**
         * extraFull carries the server's full value from the save response.
         */
        void onSaveSuccess(List<Tag> tags, String extraFull);

        LifecycleOwner getLifecycleOwner();
    }
}
