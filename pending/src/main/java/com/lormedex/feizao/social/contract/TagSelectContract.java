package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

/**
 * Contract for a searchable, paged tag picker.
 */
public interface TagSelectContract {
    interface TagSelectView extends BasePresenter {
        /**
         * append adds data to the current list instead of replacing it.
         */
        void showTags(boolean append, List<Tag> data);

        void setRefreshing(boolean refreshing);
    }

    interface TagSelectPresenterContract extends BaseView<TagSelectView> {
        void loadTags();

        void search(String keyword);

        void onTagsSelected(List<Tag> tags);

        /**
         * Should be called only while hasMore() returns true.
         */
        void loadMore();

        boolean hasMore();
    }
}
