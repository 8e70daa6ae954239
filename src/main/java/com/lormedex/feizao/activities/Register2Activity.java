/*
 * Completes registration for a mobile number passed in by the previous screen by collecting a
 * nickname, password and gender. Tapping submit validates the fields, shows a progress dialog and
 * sends them through AccountApi. On success it stores login state and the uid cookie, registers a
 * push alias, then fetches the user-info config. Only when that fetch succeeds does it broadcast a
 * login-status change, return RESULT_OK and close. Both requests share the dialog field, and each
 * callback dismisses it only if it is still showing.
 */
package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.user.api.AccountApi;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.network.NetworkManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.DeviceUtils2;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

public class Register2Activity extends BaseFragmentActivity {

    private EditText nicknameInput, passwordInput;
    private RadioButton maleRadio, femaleRadio;
    private TextView submitButton;

    /**
     * Set again on each submit tap. The submit success path dismisses it before the user-info
     * fetch finishes, which is why every callback checks it for null and isShowing first.
     */
    private AlertDialog progressDialog;

    private com.lormedex.feizao.user.api.UserApiService userManager;

    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private TextView tvTitle;
    private RelativeLayout rlBack;
    // the mobile the code was verified for (the "mobile" extra of the screen that starts this one)
    private String mobile;

    /**
     * Makes the two gender radios act as one group: tapping a layout checks its radio and unchecks
     * the other, so at most one is checked when submit reads them. The toast appears on every tap,
     * even a repeat tap on the side already chosen.
     */
    private class SexClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.register2_ll_male) {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
            } else if (view.getId() == R.id.register2_ll_female) {
                femaleRadio.setChecked(true);
                maleRadio.setChecked(false);
            }
            AndroidUtils.showToastRes(R.string.a_userinfo_input_sex_not_modify);
        }
    }

    /**
     * Logs the page event each time the activity is created, including recreation after a
     * configuration change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //埋点统计
        OperationHelper.build().onEvent("PersonalInformationPageOfRegistration");
        // 必须在 super.onCreate 之前设置
        translucentStatusBar = true;
        super.onCreate(savedInstanceState);

    }

    /**
     * 获取 layout ResId
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    public void initViews() {
        nicknameInput = (EditText) findViewById(R.id.register2_et_nickname);
        passwordInput = (EditText) findViewById(R.id.register2_et_password);
        maleRadio = (RadioButton) findViewById(R.id.register2_rb_male);
        femaleRadio = (RadioButton) findViewById(R.id.register2_rb_female);
        submitButton = (TextView) findViewById(R.id.register2_btn_submit);
        maleLayout = (LinearLayout) findViewById(R.id.register2_ll_male);
        femaleLayout = (LinearLayout) findViewById(R.id.register2_ll_female);

        initTitleBar();
    }

    @Override
    protected void initTitleBar() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);

        setTitle();
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.register);
    }

    @Override
    public void onBackPressed() {
        // The back arrow also reaches this path through BackClickListener, so both ways out hide
        // the keyboard.
        DeviceUtils2.hideSoftKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {
        SexClickListener listener = new SexClickListener();

        femaleLayout.setOnClickListener(listener);
        maleLayout.setOnClickListener(listener);

        submitButton.setOnClickListener(new SubmitClickListener());
        rlBack.setOnClickListener(new BackClickListener());
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // With no extras, mobile stays null, and null is later stored as the username.
        mobile = bundle == null ? null : bundle.getString("mobile");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userManager = com.lormedex.feizao.user.api.UserApiService.getInstance();
    }

    /**
     * Second step after a successful submit, and only its success ends the screen. It broadcasts
     * the login change, limited by setPackage to this app's own package, and returns RESULT_OK. On
     * error the screen stays open, with the account already marked logged in.
     */
    private void loadUserInfo() {
        // AutoDispose ties the subscription to ON_DESTROY, so callbacks stop once the activity is
        // destroyed.
        userManager.fetchUserInfoConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {

                    @Override
                    public void onSuccess(UserInfoConfig userInfoConfig) {
                        if(null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Intent intent = new Intent("login_status_change_action");
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void refreshData() {
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only plain spaces are removed, anywhere in the text, so "a b" becomes "ab". A
            // nickname made of tabs or other whitespace is not blank here.
            String nickname = nicknameInput.getText().toString().replaceAll(" ", "");
            String password = passwordInput.getText().toString();
            // matches("") holds only for an empty string, meaning the nickname was empty or all
            // spaces.
            if (nickname.matches("")) {
                AndroidUtils.showToastRes(R.string.please_input_nickname);
                nicknameInput.requestFocus();
                return;
            } else {
                int len = password.length();
                // The bounds are inclusive: 5 characters is rejected, 6 and 16 pass, and 17 is
                // rejected. The same 6 and 16 fill the message's placeholders.
                if (len < 6 || len > 16) {
                    String msg = getString(R.string.a_userinfo_pwd_length_limit, 6, 16);
                    passwordInput.requestFocus();
                    AndroidUtils.showToast(msg);
                    return;
                }
            }
            // Checks run in order (nickname, password, gender) and stop at the first failure.
            if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
                AndroidUtils.showToastRes(R.string.a_userinfo_sex_selected);
                return;
            }

            progressDialog = Utils.showProgress(Register2Activity.this);
            // Gender is sent as 1 for male and 2 otherwise. Because the check above guarantees
            // that one radio is checked, 2 means female. The third argument is always null here.
            AccountApi.getInstance()
                    .submitBankInfo(password, nickname, null, maleRadio.isChecked() ? 1 : 2)//1 男 其他 女
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register2Activity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onSuccess(BaseResponse2 json) {
                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AppSettings.getInstance().setLogged(true);
                            // The uid cookie from this response becomes both the stored user id
                            // and the push alias.
                            String uid = NetworkManager.getInstance().getCookieValue("uid");
                            UserInfoConfig.getInstance().updateUserId(uid);
                            UserInfoConfig.getInstance().updateUsername(mobile);
                            JPushInterface.setAliasAndTags(Register2Activity.this, uid, null, null);
                            // The success toast and event fire right away, but the screen closes
                            // only once loadUserInfo succeeds.
                            loadUserInfo();
                            AndroidUtils.showToastRes(R.string.register_success);
                            //埋点统计
                            //注册成功
                            OperationHelper.build().onEvent("RegisterSuccessful");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is dismissed and nothing else changes, so the user can
                            // correct the fields and submit again.
                            super.onError(e);
                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });

        }
    }
}
