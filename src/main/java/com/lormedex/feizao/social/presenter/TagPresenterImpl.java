/*
 * Loads selectable tags and saves the user's chosen tags through RecommendManager. loadTags always
 * asks for page 1 with 12 tags. saveTags joins the tag ids into one comma-separated string and
 * sends it in the second or third editSocialInfo field, depending on silent, then closes the page.
 * Requests are disposed at the screen's ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.contract.TagSelectContract;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.gj.basemodule.model.Tag;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class TagPresenterImpl implements TagSelectContract.TagSelectView {

    private RecommendManager repository;

    private TagSelectContract.TagSelectPresenterContract view;

    public TagPresenterImpl(TagSelectContract.TagSelectPresenterContract view) {
        this.view = view;
        this.repository = RecommendManager.getInstance();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadTags(boolean refresh) {
        // The refresh flag is passed to getTags unchanged; paging is fixed at the first page of
        // 12.
        repository.getTags(refresh, 1, 12)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Tag>>() {

                    @Override
                    public void onSuccess(List<Tag> tags) {
                        view.showTags(tags);
                    }
                });
    }

    /**
     * Example: tags with ids 3, 7 and 9 give "3,7,9"; a null or empty list gives null, so
     * editSocialInfo receives null for that field.
     */
    private String joinTagIds(List<Tag> tags) {
        if (null == tags || tags.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            builder.append(tags.get(i).id);
            // No separator follows the last id.
            if (i != size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public void saveTags(final boolean silent, List<Tag> tags) {
        String tagId = null;
        String tagIds = null;
        // Exactly one of tagId and tagIds carries the joined ids; the other stays null.
        if (silent) {// 静默
            tagId = joinTagIds(tags);
        } else {
            tagIds = joinTagIds(tags);
        }
        repository.editSocialInfo(null, tagId, tagIds, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {

                    @Override
                    public void onSuccess(SocialEditResult result) {
                        // finishPage comes before navigateToChooseTags, so on a normal save the
                        // current page closes as the next one opens.
                        view.finishPage();
                        // A silent save (the last page) only closes the page; a normal save then
                        // opens the interest-tag page.
                        if (!silent) {
                            view.navigateToChooseTags();
                        }
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        // Errors here go to showToast rather than showError.
                        view.showToast(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean shouldShowNetworkError(NetworkException e) {
                        view.showToast(e.getMessage());
                        return false;
                    }
                });
    }
    
}
