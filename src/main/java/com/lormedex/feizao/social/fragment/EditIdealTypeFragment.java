/*
 * Lets the user edit the ideal-type description stored in UserInfoConfig.partner and submit it
 * through the injected presenter. initViews fills the editor and the count label from that field,
 * and initListener keeps the count current and wires the back and save buttons. saveContent passes
 * the text to presenter.submitSignature. The presenter then calls showLoading, hideLoading and
 * onSubmitSuccess, which writes the saved text back to UserInfoConfig and finishes the activity
 * with a result. setPresenter must run before save is pressed, because presenter is null until
 * then.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.contract.SocialEditContract;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 社区-编辑理想对象描述页面
 */
public class EditIdealTypeFragment extends BaseMvpFragment implements SocialEditContract.SocialEditPresenterContract {

    TextView countTipView;
    EditText contentEdit;
    RelativeLayout backLayout;
    TextView titleView;
    TextView rightTextView;
    RelativeLayout rightLayout;

    private SocialEditContract.SocialEditView presenter;
    private AlertDialog progressDialog;

    public static EditIdealTypeFragment newInstance() {
        return new EditIdealTypeFragment();
    }

    @Override
    public void setPresenter(SocialEditContract.SocialEditView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_ideal_type;
    }

    @Override
    protected void initViews() {
        countTipView = (TextView) rootView.findViewById(R.id.tv_count_tip);
        contentEdit = (EditText) rootView.findViewById(R.id.et_ideal_type);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.rlBack);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        rightTextView = (TextView)rootView.findViewById(R.id.tvRightText);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.rlRightText);
        titleView.setText(R.string.describe_ideal_type);
        rightTextView.setText(R.string.save);
        rightLayout.setVisibility(View.VISIBLE);
        String partner = UserInfoConfig.getInstance().partner;
        contentEdit.setText(partner);
        // A null partner counts as zero characters. The second format argument, 40, is only
        // displayed, since nothing here limits the input length.
        String text = this.getResources().getString(R.string.text_count, partner == null ? 0 : partner.length(), 40);
        countTipView.setText(text);
    }

    @Override
    protected void initListener() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the count from the whole field on every change, so typing, pasting or
                // deleting all update it; a field holding "hi" shows 2.
                countTipView.setText(EditIdealTypeFragment.this.getResources()
                        .getString(R.string.text_count,contentEdit.getText().toString().length(), 40));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // swallow the Enter key so no line break is inserted
                if (event != null) {
                    if (event.getKeyCode() == 66) {
                        return true;
                    }
                }
                return false;
            }
        });
        backLayout.setOnClickListener(this::onBackClick);
        rightLayout.setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View view){
        closePage();
    }

    private void onSaveClick(View view){
        saveContent();
    }

    public void closePage() {
        attachedActivity.finish();
    }

    public void saveContent() {
        String text = contentEdit.getText().toString();
        // Rejects only whitespace-only input such as "   ". An empty field passes this check and
        // is submitted as "".
        if (text.length() > 0 && TextUtils.isEmpty(text.trim())) {
            AndroidUtils.showToastRes(R.string.social_input_content_first);
            return;
        }

        presenter.submitSignature(text);
    }

    @Override
    public boolean isActive() {
        // Returns true only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void showLoading() {
        // The dialog is built on the first call and reused by later calls.
        if (progressDialog == null) {
            progressDialog = Utils.showProgress(attachedActivity);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Makes hideLoading harmless when no dialog was ever created or the dialog is already
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSubmitSuccess(String content, String value) {
        // Updating the shared config means the next time this page opens, initViews shows the
        // saved text.
        UserInfoConfig.getInstance().partner = content;
        Intent intent = new Intent();
        // The caller receives value, not content, under the "extra_full" key together with
        // RESULT_OK.
        intent.putExtra("extra_full", value);
        attachedActivity.setResult(Activity.RESULT_OK, intent);
        attachedActivity.finish();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself is returned as the lifecycle owner.
        return this;
    }
}
