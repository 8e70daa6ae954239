/*
 * Runs the first step of registration: the user enters a mobile number, asks for a verification
 * code and submits it before moving on to Register2Activity. The get-code button calls
 * AccountApi.requestVerifyCode and, on success, starts a 60-second countdown that keeps the button
 * disabled. The next-step button checks both inputs, sends the code through fetchSecurityInfo
 * while a progress dialog shows, and on success opens the second step for a result. That result is
 * mapped to this activity's own result before it closes, and a TextWatcher caps the mobile field
 * at 11 characters.
 */
package com.lormedex.feizao.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.user.api.AccountApi;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.utils.DeviceUtils2;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

public class Register1Activity extends BaseFragmentActivity {
    /**
     * Request code for the Register2Activity launch; the static block assigns it 102, and
     * onActivityResult matches against it.
     */
    private static int REQUEST_CODE_REGISTER2;

    private TextView titleTextView;

    private RelativeLayout backLayout;

    private EditText mobileEditText;

    private EditText verifyCodeEditText;

    private TextView getCodeButton;

    private TextView nextStepButton;

    private TextView agreeTextView;

    /**
     * Only the next-step click shows this dialog, and each request callback dismisses it only if
     * it exists and is still showing.
     */
    private AlertDialog progressDialog;

    private UserApiService userManager;

    static {
        REQUEST_CODE_REGISTER2 = 102;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OperationHelper.build().onEvent("PhoneNumberPageOfRegistration");
        // The flag is assigned before super.onCreate so that it already holds while the base
        // class's onCreate runs.
        translucentStatusBar = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register1;
    }

    @Override
    public void initViews() {
        mobileEditText = findViewById(R.id.register1_et_mobile_phone);
        mobileEditText.addTextChangedListener(new MobileLengthWatcher());
        verifyCodeEditText = findViewById(R.id.register1_et_verify_code);
        getCodeButton = findViewById(R.id.register1_btn_get_vcode);
        nextStepButton = findViewById(R.id.register1_btn_next_step);
        backLayout = findViewById(R.id.rlBack);
        agreeTextView = findViewById(R.id.register_tv_agree);
        titleTextView = findViewById(R.id.tvTitle);
        titleTextView.setText(getString(R.string.register));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from Register2Activity are handled: RESULT_OK is passed up unchanged, any
        // other result code becomes 101, and this screen then closes so the caller receives it.
        if (requestCode == REQUEST_CODE_REGISTER2) {
            if (resultCode == RESULT_OK) {// 注册成功
                setResult(RESULT_OK);
            } else {// 注册失败
                setResult(101);
            }
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Every close path in this class comes through here, whether from the back key, the title
        // back button or onActivityResult, so the keyboard is always hidden first.
        DeviceUtils2.hideSoftKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        nextStepButton.setOnClickListener(new VerifyClickListener());
        backLayout.setOnClickListener(new BackClickListener());
        agreeTextView.setOnClickListener(agreeClickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userManager = UserApiService.getInstance();
    }

    // 获取验证码后的60秒倒计时
    private void startCountdown() {
        final int total = 60;
        // interval starts at 0 with a one-second period, and take(61) keeps ticks 0 through 60.
        // map turns these into 60, 59, ... 0, so the first value shows at once and the last one
        // after 60 seconds. doOnSubscribe disables the button before the first tick, and observeOn
        // moves the updates to the main thread because interval emits on a background scheduler.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(total + 1)
                .map(aLong -> total - aLong)
                .doOnSubscribe(c -> onCountdownStart(c))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Long remain) {
                        getCodeButton.setText(String.format("请稍等%d秒", remain));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // After 0 has been shown, the button is re-enabled, unselected and given
                        // back its normal label.
                        getCodeButton.setSelected(false);
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(R.string.get_verify_code);
                    }
                });
    }

    private void onCountdownStart(Disposable c) throws Exception {
        getCodeButton.setEnabled(false);
    }

    private View.OnClickListener agreeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the agreement text has a case; it opens the registration protocol page, built
            // from the web domain, in UrlActivity.
            switch (v.getId()) {
                case R.id.register_tv_agree:
                    UrlActivity.start(activity,
                            WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL));
                    break;
            }
        }
    };

    @Override
    public void onRetry() {

    }

    @SuppressLint("CheckResult")
    private class GetCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String mobile = mobileEditText.getText().toString();
            //手机号码
            if (Utils.isStrEmpty(mobile)) {
                AndroidUtils.showToastRes(R.string.input_mobile);
                mobileEditText.requestFocus();
                return;
            } else if (mobile.length() < 11) {
                AndroidUtils.showToastRes(R.string.invalid_mobile);
                mobileEditText.requestFocus();
                return;
            }
            // 验证输入的手机号
            AccountApi.getInstance().requestVerifyCode(mobile)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register1Activity.this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onNext(BaseResponse2 empty2Response) {
                            // The dialog is checked before it is dismissed because this click
                            // never shows one itself.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // The countdown starts only after the server accepts the request; on
                            // error the button stays enabled so the user can try again.
                            startCountdown();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    private class VerifyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String mobile = mobileEditText.getText().toString();
            String verifyCode = verifyCodeEditText.getText().toString();
            // Both fields are first checked for emptiness and then for length: the number needs at
            // least 11 characters and the code at least 4, so a 3-digit code, for example, is
            // rejected with invalid_verify_code.
            if (Utils.isStrEmpty(mobile)) {
                AndroidUtils.showToastRes(R.string.input_mobile);
                return;
            } else if (Utils.isStrEmpty(verifyCode)) {
                AndroidUtils.showToastRes(R.string.input_verify_code);
                verifyCodeEditText.requestFocus();
                return;
            }
            // 验证是否满足位数
            if (mobile.length() < 11) {
                AndroidUtils.showToastRes(R.string.invalid_mobile);
                return;
            } else if (verifyCode.length() < 4) {
                AndroidUtils.showToastRes(R.string.invalid_verify_code);
                return;
            }

            // 验证成功
            progressDialog = Utils.showProgress(Register1Activity.this);
            // Only the verification code is sent here; the mobile number is not part of this
            // request.
            AccountApi.getInstance().fetchSecurityInfo(verifyCode)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register1Activity.this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onNext(BaseResponse2 login) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // The number is read again from the field when the request succeeds
                            // and is passed to Register2Activity as the mobile extra.
                            String mobile = mobileEditText.getText().toString();
                            Navigator.startActivityForResultWithExtra(Register1Activity.this, Register2Activity.class,
                                    REQUEST_CODE_REGISTER2, "mobile", mobile);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * 限制输入的手机号不超过11位
     */
    class MobileLengthWatcher implements TextWatcher {
        /**
         * Holds the sequence passed to beforeTextChanged, which afterTextChanged reads back.
         */
        private CharSequence lastText;
        private final int maxLength = 11;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mobileEditText.getSelectionStart();
            selectionEnd = mobileEditText.getSelectionEnd();
            // When the length is over 11, a toast is shown and the range from one character before
            // the cursor up to the selection end is deleted. For example, typing a 12th digit at
            // the end leaves the cursor at 12, so characters 11 to 12 are removed, which is the
            // digit just typed.
            if (lastText.length() > maxLength) {
                AndroidUtils.showToastRes(R.string.input_mobile_length);
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                mobileEditText.setText(s);
                mobileEditText.setSelection(tempSelection);
            }
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
