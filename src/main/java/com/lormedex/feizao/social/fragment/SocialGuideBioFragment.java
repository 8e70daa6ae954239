/*
 * Collects a one-line profile bio during the social guide and passes it to submitSignature. It
 * then moves on to SocialGuideChooseTagsActivity without the tag page. commit shows the
 * empty-input hint when the trimmed text is blank. The text watcher hides the hint again once
 * non-blank text appears. Skip and the contract method navigateToChooseTags both end by finishing
 * this activity and starting the tag-choosing screen.
 */
package com.lormedex.feizao.social.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.activity.SocialGuideChooseTagsActivity;
import com.lormedex.feizao.social.contract.SimpleContract;
import com.gj.basemodule.base.BaseMvpFragment;

/**
 * des: 填写简介界面
 */
public class SocialGuideBioFragment extends BaseMvpFragment implements SimpleContract.SimplePresenterContract {

    TextView hintView;
    TextView errorView;
    EditText bioEdit;

    /**
     * Must be set through setPresenter before commit runs. Its only call here is submitSignature.
     */
    private SimpleContract.SimpleView presenter;

    public static SocialGuideBioFragment newInstance() {
        return new SocialGuideBioFragment();
    }

    @Override
    public void setPresenter(SimpleContract.SimpleView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_guide_bio;
    }

    @Override
    protected void initViews() {
        hintView = rootView.findViewById(R.id.tv_bio_hint);
        errorView = rootView.findViewById(R.id.tv_network_error);
        bioEdit = rootView.findViewById(R.id.et_bio);
        bioEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher only ever hides the hint. Clearing the text afterwards leaves the
                // hint hidden until the next blank commit.
                if (!TextUtils.isEmpty(getBioText().trim())) {
                    hintView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 拦截回车键，不允许换行
        bioEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returns true only for a real Enter key event, which consumes it so no line break
                // is added. IME actions arrive with a null event, return false and get default
                // handling.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @Override
    protected void initListener() {
        rootView.findViewById(R.id.btn_commit).setOnClickListener(this::onCommitClick);
        rootView.findViewById(R.id.tv_skip).setOnClickListener(this::onSkipClick);
    }

    private String getBioText() {
        return bioEdit.getText().toString();
    }

    private void onSkipClick(View view) {
        skip();
    }

    private void onCommitClick(View view) {
        commit();
    }

    public void commit() {
        // Drops taps that Utils.isFastDoubleClick reports as too quick, so submitSignature is not
        // sent twice for one double tap.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        String bio = getBioText();
        // Text made only of whitespace counts as empty. When the text is not blank, the untrimmed
        // string is what gets submitted.
        if (TextUtils.isEmpty(bio.trim())) {
            hintView.setVisibility(View.VISIBLE);
            return;
        }
        presenter.submitSignature(bio);
    }

    @Override
    public void navigateToChooseTags() {
        // Finishes the current activity first, then uses it as the context to start the tag screen
        // in its non-tag-page mode.
        attachedActivity.finish();
        SocialGuideChooseTagsActivity.startWithoutTagPage(attachedActivity);
    }

    public void skip() {
        navigateToChooseTags();
    }

    @Override
    public boolean isActive() {
        // Lets callers check that the fragment is still attached before they update its views.
        return isAdded();
    }

    @Override
    public void showError(String msg) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(msg);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
