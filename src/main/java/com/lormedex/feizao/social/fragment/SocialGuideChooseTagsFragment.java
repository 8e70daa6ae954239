/*
 * Runs one of two tag-selection steps in a two-column grid, chosen by the "extra_tag_page"
 * argument. When false it is the personality-tag step with a Next button. When true it is the
 * interest-tag step with a commit button. A TagSelectViewBinder shows the tags and holds the
 * current selection, which submitTags sends to saveTags along with the mode. Tags are reloaded on
 * every onResume. Skipping the personality step finishes this activity and starts the tag-page
 * variant. finishPage on the tag-page variant posts a PersonalityEditedEvent before closing.
 */
package com.lormedex.feizao.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.activity.SocialGuideChooseTagsActivity;
import com.lormedex.feizao.social.contract.TagSelectContract;
import com.lormedex.feizao.social.itemviewbinder.TagSelectViewBinder;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.model.Tag;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * des: 选择个性标签界面
 */
public class SocialGuideChooseTagsFragment extends BaseMvpFragment implements TagSelectContract.TagSelectPresenterContract {

    TextView hintView;
    TextView skipView;
    TextView commitView;
    TextView tagsHintView;
    Button nextButton;
    RecyclerView tagsRecyclerView;

    private TagSelectContract.TagSelectView presenter;
    private MultiTypeAdapter adapter;
    /**
     * Holds the selected tags. submitTags reads getTags() from this same instance, so it must be
     * the binder registered with the adapter.
     */
    private TagSelectViewBinder tagBinder;
    /**
     * Read once in initViews. It then chooses the texts and buttons, the binder's mode, the
     * loadTags and saveTags mode, and whether skip opens the next step.
     */
    private boolean isTagPage;

    public static SocialGuideChooseTagsFragment newInstance(Bundle bundle) {
        SocialGuideChooseTagsFragment fragment = new SocialGuideChooseTagsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(TagSelectContract.TagSelectView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_guide_choose_tags;
    }

    @Override
    protected void initViews() {
        hintView = rootView.findViewById(R.id.tv_choose_tags_hint);
        skipView = rootView.findViewById(R.id.tv_skip);
        commitView = rootView.findViewById(R.id.btn_commit);
        tagsHintView = rootView.findViewById(R.id.tv_tags_hint);
        nextButton = rootView.findViewById(R.id.btn_next);
        tagsRecyclerView = rootView.findViewById(R.id.recyclerView_tags);

        Bundle bundle = getArguments();
        isTagPage = bundle.getBoolean("extra_tag_page");
        if (isTagPage) {
            hintView.setText(R.string.choose_interest_tags);
            commitView.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            hintView.setText(R.string.social_choose_personality_tags);
            commitView.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }

        initTagList();
    }

    private void initTagList() {
        tagBinder = new TagSelectViewBinder(isTagPage);
        adapter = new MultiTypeAdapter();
        adapter.register(Tag.class, tagBinder);

        // 按屏幕宽度计算两列标签之间的间距
        int padding = (int) ((Utils.getScreenWH(FeizaoApp.appContext)[0] - Utils.dpToPx(120) * 2) * 0.3F);
        // The padding above is 30% of the screen width left over after two 120dp tags. For
        // example, a 1080px-wide screen at 3x density gives (1080 − 2×360) × 0.3 = 108px. The 15dp
        // value goes to the same decoration as a second, fixed spacing.
        int spacing = Utils.dpToPx(15);
        GridLayoutManager layoutManager = new GridLayoutManager(attachedActivity, 2);
        GridItemDecoration itemDecoration = new GridItemDecoration(2, padding, spacing, true);
        tagsRecyclerView.addItemDecoration(itemDecoration);
        tagsRecyclerView.setLayoutManager(layoutManager);
        tagsRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        skipView.setOnClickListener(this::onSkipClick);
        commitView.setOnClickListener(this::onCommitClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onSkipClick(View view) {
        skip();
    }

    private void onCommitClick(View view) {
        submitTags();
    }

    private void onNextClick(View view) {
        submitTags();
    }

    /**
     * Both modes finish the current activity. Only the personality step then opens the tag-page
     * step, while on the tag page finishPage posts the edited event.
     */
    public void skip() {
        finishPage();
        if (!isTagPage) {
            navigateToChooseTags();
        }
    }

    public void submitTags() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // An empty selection shows the hint and sends nothing. Otherwise the hint is hidden and
        // the mode and selected list are passed to saveTags.
        if (tagBinder.getTags().size() == 0) {
            tagsHintView.setVisibility(View.VISIBLE);
            return;
        }
        tagsHintView.setVisibility(View.INVISIBLE);
        presenter.saveTags(isTagPage, tagBinder.getTags());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the tags for the current
        // mode.
        presenter.loadTags(isTagPage);
    }

    @Override
    public void showTags(List<Tag> tags) {
        // A null list leaves the current items unchanged.
        if (tags == null) {
            return;
        }
        adapter.setItems(tags);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void navigateToChooseTags() {
        SocialGuideChooseTagsActivity.startWithTagPage(attachedActivity);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void finishPage() {
        if (isTagPage) {
            // Posted before the activity finishes, and only in tag-page mode, so EventBus
            // subscribers to this event hear that the interest-tag step closed.
            EventBus.getDefault().post(new HomeNearbyFragment.PersonalityEditedEvent());
        }
        attachedActivity.finish();
    }

    @Override
    public void showToast(String msg) {
        AndroidUtils.showToast(msg);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
