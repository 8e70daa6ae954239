package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for the guide's paged tag picker. TagSelectView is implemented by TagPresenterImpl, and
 * TagSelectPresenterContract by the choose-tags screen.
 */
public interface TagSelectContract {
    interface TagSelectView extends BasePresenter {
        void loadTags(boolean refresh);

        /**
         * silent is true on the interest-tag page, the last page of the flow.
         */
        void saveTags(boolean silent, List<Tag> tags);
    }

    interface TagSelectPresenterContract extends BaseView<TagSelectView> {
        void showTags(List<Tag> tags);

        void navigateToChooseTags();

        boolean isActive();

        void finishPage();

        void showToast(String msg);

        LifecycleOwner getLifecycleOwner();
    }
}
