/*
 * Collects feedback text and an optional contact from two inputs and sends them when the submit
 * button is tapped. Empty feedback is refused with a toast before any request. A successful
 * response shows a thank-you toast and closes the screen.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.base.BaseMFragmentActivity;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * Sends the user's feedback text and contact to the server's feedback (/app/feedback, through
 * UserApiService.submitAccountFields).
 */
public class FeedbackActivity extends BaseMFragmentActivity {

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        contentEdit = findViewById(R.id.et_feedback_content);
        contactEdit = findViewById(R.id.et_feedback_contact);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_feedback_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void submit() {
        // Trimmed first, so text of only spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            AndroidUtils.showToastRes(R.string.feedback_empty);
            return;
        }
        // The contact is trimmed and may be empty; the last two fields are always sent empty.
        UserApiService.getInstance().submitAccountFields(content, contactEdit.getText().toString().trim(), "", "")
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 response) {
                        // Only success closes the screen; otherwise the typed text stays for
                        // another try.
                        AndroidUtils.showToastRes(R.string.feedback_success);
                        finish();
                    }
                });
    }
}
