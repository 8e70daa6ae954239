/*
 * Pages through recommended tags with loadTags and sends the chosen tag ids through
 * RecommendManager with saveTags, where fromSign chooses follow tags or dislike tags. An empty
 * selection is sent another way, through fetchTags, and reported as an empty list. Every request
 * is disposed when the screen's lifecycle reaches ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.lormedex.feizao.social.contract.TagContract;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.gj.basemodule.model.Tag;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

public class TagPresenter implements TagContract.TagView {

    private TagContract.TagPresenterContract view;
    private RecommendManager api;
    /**
     * Next page to request, starting at 1; it advances only after a successful load, so a failed
     * load is retried with the same page.
     */
    private int page = 1;
    private final int pageSize = 12;

    public TagPresenter(TagContract.TagPresenterContract view) {
        this.view = view;
        this.view.setPresenter(this);

        api = RecommendManager.getInstance();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadTags(boolean fromSign) {
        // Each call asks for twelve tags of the current page; for example, three successful calls
        // fetch pages 1, 2 and 3, and the screen receives each page separately through
        // setRecommendTags.
        api.getTags(fromSign, page, 12)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Tag>>() {
                    @Override
                    public void onSuccess(List<Tag> tags) {
                        page++;
                        view.setRecommendTags(tags);
                    }
                });
    }

    /**
     * Joins ids with commas and no trailing comma, so tags with ids 4, 9 and 15 give "4,9,15";
     * null or empty input gives null.
     */
    private String joinTagIds(List<Tag> tags) {
        if (tags == null || tags.size() == 0)
            return null;

        int size = tags.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(tags.get(i).id);
            if (i != size - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    @Override
    public void saveTags(boolean fromSign, final List<Tag> selectedTags) {
        // An empty selection is never sent as an empty id string; clearTags handles it without
        // showing a loading indicator.
        if (selectedTags == null || selectedTags.size() == 0) {
            clearTags(fromSign);
            return;
        }

        String followTags;
        String dislikeTags;
        // Only one of the two id lists is sent; the other stays null.
        if (fromSign) {
            followTags = joinTagIds(selectedTags);
            dislikeTags = null;
        } else {
            dislikeTags = joinTagIds(selectedTags);
            followTags = null;
        }

        view.showLoading();
        api.editSocialInfo(null, followTags, dislikeTags, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult socialEditResult) {
                        view.hideLoading();
                        view.onSaveSuccess(selectedTags, socialEditResult.full);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, and then the indicator is hidden.
                        super.onError(e);
                        view.hideLoading();
                    }
                });
    }

    private void clearTags(boolean fromSign) {
        api.fetchTags(fromSign)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult socialEditResult) {
                        // Reports success with an empty list, so the screen shows no tags, and
                        // passes on the fetchTags response's full value.
                        view.onSaveSuccess(new ArrayList<>(), socialEditResult.full);
                    }
                });
    }
}
