/*
 * Collects a mobile number and a verification code, and forwards both actions to a
 * RegisterListener instead of calling a service itself. One TextWatcher shared by both fields
 * enables the register button only while both are non-empty. Requesting a code validates the
 * number, disables the code button and notifies the listener. The caller then calls
 * setCountingDown to start the countdown or re-enable the button. The listener comes from
 * newInstance or, failing that, from a host activity that implements RegisterListener.
 */
package com.lormedex.feizao.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.ui.widget.CodeCountDownTextView;
import com.gj.basemodule.base.BaseFragment;

import tv.zenlemex.core.util.AndroidUtils;

public class RegisterSocialFragment extends BaseFragment {

    EditText codeEdit;
    EditText mobileEdit;
    Button registerButton;
    CodeCountDownTextView codeButton;

    /**
     * May stay null if neither newInstance nor the host activity supplies one; code requests and
     * submits are then dropped.
     */
    private RegisterListener listener;

    /**
     * Attached to both EditTexts, so an edit in either field re-evaluates the register button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };

    /**
     * The listener is set on the instance, not put in the arguments, so a fragment recreated by
     * the system takes its listener from an activity that implements RegisterListener.
     */
    public static RegisterSocialFragment newInstance(RegisterListener listener) {
        RegisterSocialFragment fragment = new RegisterSocialFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_social;
    }

    @Override
    protected void initViews() {
        codeEdit = (EditText) rootView.findViewById(R.id.edt_register_code);
        mobileEdit = (EditText) rootView.findViewById(R.id.edt_register_name);
        registerButton = (Button) rootView.findViewById(R.id.register_btn_register);
        codeButton = (CodeCountDownTextView) rootView.findViewById(R.id.tv_get_code);

        mobileEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData(Bundle bundle) {


    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initListener() {

        // Fallback for a recreated fragment that lost its instance field; it runs before any click
        // can need the listener.
        if (listener == null && getActivity() instanceof RegisterListener) {
            listener = (RegisterListener) getActivity();
        }
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        codeButton.setOnClickListener(this::onGetCodeClicked);
    }

    private void onGetCodeClicked(View v) {
        requestCode();
    }

    public void requestCode() {
        final String mobile = mobileEdit.getText().toString();
        // Example: empty input shows input_mobile, ten characters show invalid_mobile, and eleven
        // or more pass. Only the length is checked, not the characters.
        if (Utils.isStrEmpty(mobile)) {
            AndroidUtils.showToastRes(R.string.input_mobile);
            mobileEdit.requestFocus();
            return;
        }

        if (mobile.length() < 11) {
            AndroidUtils.showToastRes(R.string.invalid_mobile);
            mobileEdit.requestFocus();
            return;
        }

        // Disabled before the listener is notified so repeated taps send nothing more; it stays
        // disabled until setCountingDown is called.
        codeButton.setEnabled(false);
        if (listener != null) {
            listener.onCodeRequested(mobile);
        }
    }

    private void submit() {
        // Sends the raw text without validation; the button's enabled state is the only guard that
        // both fields are non-empty.
        if (listener != null) {
            listener.onRegisterSubmitted(mobileEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    private void updateButtonState() {
        // Length is checked on the raw text, so whitespace alone counts as input.
        if (codeEdit.getText().length() > 0 && mobileEdit.getText().length() > 0) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    /**
     * Implemented by the host that performs the actual code request and registration.
     */
    public interface RegisterListener {
        void onCodeRequested(String mobile);

        void onRegisterSubmitted(String mobile, String code);
    }

    /**
     * true starts the countdown and false re-enables the code button; the null check covers calls
     * made before initViews has found the view.
     */
    public void setCountingDown(boolean countingDown) {
        if (codeButton != null) {
            if (countingDown) {
                codeButton.startCountDown();
            } else {
                codeButton.setEnabled(true);
            }
        }
    }
}
