/*
 * A screen for editing either the user's interest tags or personality tags, with at most three
 * tags chosen; the "tag_interest" argument picks which set. It shows two flex-wrapped lists. The
 * selected list starts from UserInfoConfig, and the recommended list is filled when the presenter
 * calls setRecommendTags. Tapping a recommended tag flags it and appends it to the selected list,
 * and deleting a selected tag clears the flag on its matching recommendation. Saving hands the
 * selected list to the presenter. onSaveSuccess writes the returned tags back to UserInfoConfig
 * and finishes the activity with RESULT_OK.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.contract.TagContract;
import com.lormedex.feizao.social.itemviewbinder.DeleteTagViewBinder;
import com.lormedex.feizao.social.itemviewbinder.RecommendTagViewBinder;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

public class EditUserTagsFragment extends BaseMvpFragment implements TagContract.TagPresenterContract {

    TextView titleView;
    TextView rightTextView;
    RelativeLayout rightContainer;
    TextView tagsHintView;

    RecyclerView recommendRecycler;
    RecyclerView selectedRecycler;

    TextView selectedCountView;

    /**
     * Filled only through setPresenter. initViews dereferences it to call loadTags, so it must be
     * assigned before the views are initialised.
     */
    private TagContract.TagView presenter;
    private MultiTypeAdapter selectedAdapter;
    private MultiTypeAdapter recommendAdapter;


    /**
     * This is the exact list given to selectedAdapter.setItems. The tap and delete handlers change
     * it in place and then issue notifyItem calls, relying on the adapter seeing those in-place
     * changes.
     */
    private List<Tag> selectedTags = new ArrayList<>();
    /**
     * Given to recommendAdapter in setRecommendTags. Each Tag's selected flag here is what the
     * recommend rows reflect, and the tap and delete handlers toggle it.
     */
    private List<Tag> recommendTags = new ArrayList<>();

    /**
     * Decides the title and hint, which UserInfoConfig list seeds and receives the tags, and the
     * flag passed to both loadTags and saveTags.
     */
    private boolean isInterestMode;

    public static EditUserTagsFragment newInstance(Bundle bundle) {
        EditUserTagsFragment fragment = new EditUserTagsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(TagContract.TagView presenter) {
        this.presenter = presenter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_tags;
    }

    @Override
    protected void initViews() {
        titleView = rootView.findViewById(R.id.tvTitle);
        rightTextView = rootView.findViewById(R.id.tvRightText);
        rightContainer = rootView.findViewById(R.id.rlRightText);
        tagsHintView = rootView.findViewById(R.id.tv_tags_hint);
        recommendRecycler = rootView.findViewById(R.id.recyclerView_recommend_tags);
        selectedRecycler = rootView.findViewById(R.id.recyclerView_selected_tags);
        selectedCountView = rootView.findViewById(R.id.tv_selected_count);
        rightContainer.setVisibility(View.VISIBLE);
        // getArguments() is expected to be non-null, which newInstance ensures when given a
        // bundle. A missing key reads as false, which means personality mode.
        isInterestMode = getArguments().getBoolean("tag_interest");
        if (isInterestMode) {
            titleView.setText(R.string.social_interest_tags_title);
            tagsHintView.setText(R.string.social_my_inserest_tags);
        } else {
            titleView.setText(R.string.social_personality_tags_title);
            tagsHintView.setText(R.string.social_my_personality_tags);
        }
        rightTextView.setText(R.string.save);

        // Both adapters must exist before setSelectedTags calls selectedAdapter.setItems. loadTags
        // comes last so that setRecommendTags can already see the selected tags and flag matching
        // recommendations.
        initSelectedRecycler();
        initRecommendRecycler();
        setSelectedTags(isInterestMode ? UserInfoConfig.getInstance().interest : UserInfoConfig.getInstance().character);

        presenter.loadTags(isInterestMode);
    }

    private void initSelectedRecycler() {
        selectedAdapter = new MultiTypeAdapter();
        DeleteTagViewBinder deleteTagViewBinder = new DeleteTagViewBinder(new DeleteTagViewBinder.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(int position) {
                // A row that is being removed or is no longer bound reports NO_POSITION. Indexing
                // the list with it would throw, so the click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Read before removal so the same tag can be looked up in the recommended list
                // below.
                Tag deletedTag = selectedTags.get(position);
                selectedTags.remove(position);
                selectedAdapter.notifyItemRemoved(position);

                // Matches with Tag.equals, the same rule setRecommendTags uses through contains.
                // Only the first equal recommendation is cleared.
                int recommendIndex = RecyclerView.NO_POSITION;
                for (int i = 0; i < recommendTags.size(); i++) {
                    if (recommendTags.get(i).equals(deletedTag)) {
                        recommendIndex = i;
                        break;
                    }
                }
                // If the deleted tag is not in the current recommendations (for example after a
                // reload brought different tags), only the selected list changes.
                if (recommendIndex != RecyclerView.NO_POSITION) {
                    recommendTags.get(recommendIndex).selected = false;
                    recommendAdapter.notifyItemChanged(recommendIndex);
                }

                updateSelectedCount();
            }
        });
        selectedAdapter.register(Tag.class, deleteTagViewBinder);
        FlexboxLayoutManager flexboxLayoutManager = createFlexLayoutManager();
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setLayoutManager(flexboxLayoutManager);
    }

    private void initRecommendRecycler() {
        recommendAdapter = new MultiTypeAdapter();
        recommendAdapter.register(Tag.class, new RecommendTagViewBinder(new RecommendTagViewBinder.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // The limit is checked before anything changes, so a fourth tap only shows the
                // toast. For example, with three tags selected, size() >= 3 is true and both lists
                // stay as they are.
                if (selectedTags.size() >= 3) {
                    AndroidUtils.showToastRes(R.string.at_most_3_tags);
                    return;
                }
                // The same Tag object goes into both lists, so its selected flag is shared between
                // the two rows.
                Tag seletedTag = recommendTags.get(position);
                seletedTag.selected = true;
                recommendAdapter.notifyItemChanged(position);

                selectedTags.add(seletedTag);
                // The tag was appended, so it sits at the last index; with two tags already
                // present it is inserted at position 2.
                selectedAdapter.notifyItemInserted(selectedTags.size() - 1);

                updateSelectedCount();
            }
        }));
        FlexboxLayoutManager flexboxLayoutManager = createFlexLayoutManager();
        // Recommended tags are spread across each row, while the selected list packs its tags to
        // the left with FLEX_START.
        flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendRecycler.setLayoutManager(flexboxLayoutManager);

    }

    /**
     * Each RecyclerView gets its own instance, because a layout manager can serve only one
     * RecyclerView. Items flow left to right, wrap onto new lines and align to the top of their
     * line.
     */
    private FlexboxLayoutManager createFlexLayoutManager() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(attachedActivity);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);

        return flexboxLayoutManager;
    }

    @Override
    public void setSelectedTags(List<Tag> tags) {
        // Refills the existing list instead of replacing the reference, so the handlers and the
        // adapter keep working on one list. A null argument leaves the selection empty and the
        // count shows 0.
        this.selectedTags.clear();

        if (tags != null) {
            this.selectedTags.addAll(tags);
        }

        selectedAdapter.setItems(this.selectedTags);
        selectedAdapter.notifyDataSetChanged();

        updateSelectedCount();
    }

    @Override
    public void setRecommendTags(List<Tag> tags) {
        // A null result keeps whatever recommendations are already shown.
        if (tags == null) {
            return;
        }
        recommendTags.clear();
        recommendTags.addAll(tags);

        // Marks every recommendation that equals an already-selected tag, so tags chosen earlier
        // appear chosen among the new suggestions.
        if (selectedTags.size() > 0) {
            for (Tag item : recommendTags) {
                if (selectedTags.contains(item)) {
                    item.selected = true;
                }
            }
        }

        recommendAdapter.setItems(recommendTags);
        recommendAdapter.notifyDataSetChanged();
    }

    private void updateSelectedCount() {
        // The count is passed as a format argument to R.string.selected_tags_count. Every path
        // that changes selectedTags calls this.
        selectedCountView.setText(getResources().getString(R.string.selected_tags_count, selectedTags.size()));
    }

    public void finishActivity() {
        attachedActivity.finish();
    }

    public void saveTags() {
        // Passes the live selection list itself together with the mode flag.
        presenter.saveTags(isInterestMode, selectedTags);
    }

    private AlertDialog progressDialog;

    @Override
    public void showLoading() {
        // A new dialog is requested from Utils.showProgress only while no dialog reference is
        // held; otherwise the stored dialog is left alone.
        if (progressDialog == null) {
            progressDialog = Utils.showProgress(attachedActivity);
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so calling this without an earlier
        // showLoading does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void reloadTags() {
        // Repeated quick taps on the change-tags control are dropped, so they do not start
        // overlapping loads.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        presenter.loadTags(isInterestMode);
    }


    @Override
    protected void initListener() {
        // Back closes the screen without saving, the change-tags control asks for a fresh set of
        // recommendations, and the right-hand container saves.
        rootView.findViewById(R.id.rlBack).setOnClickListener(view -> finishActivity());
        rootView.findViewById(R.id.tv_change_tags).setOnClickListener(view -> reloadTags());
        rightContainer.setOnClickListener(view -> saveTags());
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void onSaveSuccess(List<Tag> tags, String extraFull) {
        if (isInterestMode) {
            UserInfoConfig.getInstance().interest = tags;
        } else {
            UserInfoConfig.getInstance().character = tags;
        }

        Intent intent = new Intent();
        intent.putExtra("extra_full", extraFull);
        attachedActivity.setResult(Activity.RESULT_OK, intent);
        attachedActivity.finish();

    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
