/*
 * Drives a password-reset screen: the user enters a mobile number, requests a verification code,
 * then submits that code with a new password. Views are looked up in initViews and initTitleBar,
 * and initListeners attaches the click handlers. Both network flows share the single
 * progressDialog field, showing it before the request and dismissing and clearing it in onNext or
 * onError. A successful code request starts a 60-second countdown on the code button, and a
 * successful reset shows a toast and closes the activity. Every subscription is tied to ON_DESTROY
 * through AutoDispose.
 */
package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lormedex.user.api.AccountApi;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.common.OperationHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

public class GetBackPwdActivity extends BaseFragmentActivity {
	private RelativeLayout backLayout;
	private TextView titleText;
	
	private EditText mobileEdit;
	private EditText verifyCodeEdit;
	private EditText newPwdEdit;
	private TextView getVcodeButton;
	private TextView submitButton;
	private UserApiService userManager;
	/**
	 * Shared by both request flows; it holds a dialog only while a request is in flight and is
	 * reset to null when that request ends.
	 */
	private AlertDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		translucentStatusBar = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_get_back_pwd;
	}

	@Override
	public void initViews() {
		mobileEdit = findViewById(R.id.get_back_pwd_et_mobile_phone);
		// Caps typed mobile numbers at 11 characters, the same length both click handlers require
		// as a minimum.
		mobileEdit.addTextChangedListener(new MobileLengthWatcher());
		verifyCodeEdit = findViewById(R.id.get_back_pwd_et_verify_code);
		newPwdEdit = findViewById(R.id.get_back_pwd_et_new_pwd);
		getVcodeButton = findViewById(R.id.get_back_pwd_btn_get_vcode);
		submitButton = findViewById(R.id.get_back_pwd_btn_submit);

		initTitleBar();
	}

	@Override
	protected void initTitleBar() {
		backLayout = findViewById(R.id.rlBack);
		titleText = findViewById(R.id.tvTitle);
		titleText.setText(getString(R.string.get_back_password));

		bindBackListener();
	}

	@Override
	protected void bindBackListener() {
		backLayout.setOnClickListener(new BackClickListener());
	}

	@Override
	protected void initListeners() {
		getVcodeButton.setOnClickListener(new SendCodeClickListener());
		submitButton.setOnClickListener(new ResetPasswordClickListener());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		userManager = UserApiService.getInstance();
	}

	@Override
	public void refreshData() {
	}

	/** Counts down from 60 seconds on the verify-code button, keeping it disabled meanwhile. */
	private void startCountdown() {
		// take(61) on an interval starting at 0 emits 0 to 60, which map turns into 60 down to 0.
		// The first tick shows 60 at once, the last shows 0 after 60 seconds, and then onComplete
		// restores the button. Because the button is disabled in doOnSubscribe, before the first
		// tick, it cannot be tapped for another code mid-countdown. AutoDispose ends the timer at
		// ON_DESTROY, so it stops updating views of a destroyed activity.
		Observable.interval(0, 1, TimeUnit.SECONDS)
			.take(61)
			.map(aLong -> 60 - aLong)
			.doOnSubscribe((Consumer<Disposable>) disposable -> getVcodeButton.setEnabled(false))
			.observeOn(AndroidSchedulers.mainThread())
			.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
			.subscribe(new Observer<Long>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				@Override
				public void onNext(Long s) {
					// Fills the wate_time format string with the remaining seconds, e.g. 45 after
					// 15 ticks.
					getVcodeButton.setText(AndroidUtils.getFormattedString(R.string.wate_time, new Object[]{s}));
				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onComplete() {
					getVcodeButton.setSelected(false);
					getVcodeButton.setEnabled(true);
					getVcodeButton.setText(R.string.get_verify_code);
				}
			});
	}

	private class SendCodeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// All whitespace is stripped first, so "123 4567 8901" counts as 11 characters.
			String mobile = mobileEdit.getText().toString().replaceAll("\\s+", "");

			if (Utils.isStrEmpty(mobile)) {
				AndroidUtils.showToastRes(R.string.input_mobile);
				mobileEdit.requestFocus();
				return;
			}
			// Only a lower bound is checked here; the length watcher limits typing to 11.
			if (mobile.length() < 11) {
				AndroidUtils.showToastRes(R.string.invalid_mobile);
				mobileEdit.requestFocus();
				return;
			}

			progressDialog = Utils.showProgress(GetBackPwdActivity.this);
			AccountApi.getInstance().requestMobileModifyCode(mobile)
					.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GetBackPwdActivity.this,
							Lifecycle.Event.ON_DESTROY)))
					.subscribe(new ApiObserver<BaseResponse2>() {
						@Override
						public void onNext(BaseResponse2 s) {
							progressDialog.dismiss();
							progressDialog = null;
							// The countdown starts only after the server answers, so a failed send
							// leaves the button usable for a retry.
							startCountdown();
						}

						@Override
						public void onError(Throwable e) {
							// ApiObserver's own error handling runs first, then the dialog is
							// dismissed and cleared.
							super.onError(e);
							progressDialog.dismiss();
							progressDialog = null;
						}
					});
		}
	}

	private class ResetPasswordClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The event is logged before any validation, so every tap is recorded, even one that
			// is rejected.
			OperationHelper.build().onOldEvent("clickFinishInForgetPasswordPage");
			final String mobile = mobileEdit.getText().toString().replaceAll("\\s+", "");
			final String verifyCode = verifyCodeEdit.getText().toString();
			final String newPassword = newPwdEdit.getText().toString();
			if (Utils.isStrEmpty(mobile)) {
				AndroidUtils.showToastRes(R.string.input_mobile);
				return;
			}
			if (Utils.isStrEmpty(verifyCode)) {
				AndroidUtils.showToastRes(R.string.input_verify_code);
				return;
			}
			if (Utils.isStrEmpty(newPassword)) {
				AndroidUtils.showToastRes(R.string.please_input_password);
				return;
			}
			// Length checks come after all emptiness checks, so an empty field gets the "input"
			// message rather than a length message.
			if (mobile.length() < 11) {
				AndroidUtils.showToastRes(R.string.invalid_mobile);
				return;
			}
			if (verifyCode.length() < 4) {
				AndroidUtils.showToastRes(R.string.invalid_verify_code);
				return;
			}
			if (newPassword.length() < 6) {
				AndroidUtils.showToastRes(R.string.password_min_length);
				return;
			}

			progressDialog = Utils.showProgress(GetBackPwdActivity.this);
			// The reset is two chained calls: the verify code is sent first, and the new password
			// is sent through flatMap only after that call emits. An error in either call skips
			// onNext and reaches onError, where the dialog is still dismissed.
			AccountApi.getInstance().fetchSecurityInfo(verifyCode)
					.flatMap(baseResponse2 -> AccountApi.getInstance().fetchSettingsItem(newPassword))
					.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GetBackPwdActivity.this,
							Lifecycle.Event.ON_DESTROY)))
					.subscribe(new ApiObserver<BaseResponse2>() {
						@Override
						public void onNext(BaseResponse2 result) {
							progressDialog.dismiss();;
							progressDialog = null;
							AndroidUtils.showToastRes(R.string.modify_password_success);
							// The screen closes only on success; on error it stays open with the
							// typed values for a retry.
							finish();
						}
						@Override
						public void onError(Throwable throwable) {
							super.onError(throwable);
							progressDialog.dismiss();
							progressDialog = null;
						}
					});
		}
	}

	/**
	 * Trims the mobile field when an edit takes it past maxLength; lastText is captured in
	 * beforeTextChanged and its length is checked once the edit is done.
	 */
	class MobileLengthWatcher implements TextWatcher {
		private CharSequence lastText;
		private int selectionStart;
		private int selectionEnd;
		private final int maxLength = 11;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lastText = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			this.selectionStart = mobileEdit.getSelectionStart();
			this.selectionEnd = mobileEdit.getSelectionEnd();
			if (lastText.length() > maxLength) {
				AndroidUtils.showToastRes(R.string.input_mobile_length);
				// Deletes from one before the cursor to the selection end, removing the character
				// just typed. For example, typing a 12th digit at the end puts the cursor at 12,
				// so range 11 to 12 is removed.
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				// The trimmed text is written back, and the cursor is set to the position read
				// before the delete.
				mobileEdit.setText(s);
				mobileEdit.setSelection(tempSelection);
			}

		}
	}

	/**
	 * Delegates to onBackPressed, so the title-bar back button behaves like the system back
	 * action.
	 */
	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
}
