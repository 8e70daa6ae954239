/*
 * Lets the user pick one reason from a radio group and sends it as a report. The reason's position
 * in the group, counted from 1, goes with the two intent extras through
 * UserApiService.uploadMedia. On success the screen shows a toast, returns RESULT_OK and closes.
 * With no reason picked it only shows a toast.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.base.BaseMFragmentActivity;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * Reports a user or a room: EXTRA_RID carries the report type (Constants.COMMON_REPORT_TYPE_*),
 * EXTRA_NICK the reported id, as Navigator.openReport's callers pass them. The chosen reason goes
 * to the server's user report.
 */
public class ReportActivity extends BaseMFragmentActivity {

    public static final String EXTRA_NICK = "extra_nick";
    public static final String EXTRA_RID = "extra_rid";

    private RadioGroup reasonGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void initViews() {
        reasonGroup = findViewById(R.id.rg_report_reason);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_report_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void submit() {
        // With nothing checked the id is -1, findViewById finds no view and indexOfChild returns
        // -1. Otherwise the reason is the button's position among the group's children, so the
        // third button gives 2.
        int reason = reasonGroup.indexOfChild(findViewById(reasonGroup.getCheckedRadioButtonId()));
        if (reason < 0) {
            AndroidUtils.showToastRes(R.string.report_choose_reason);
            return;
        }
        // The reason is sent counted from 1, so the third button goes out as 3.
        UserApiService.getInstance().uploadMedia(getIntent().getStringExtra(EXTRA_NICK),
                getIntent().getStringExtra(EXTRA_RID), reason + 1, null)
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 response) {
                        AndroidUtils.showToastRes(R.string.report_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
