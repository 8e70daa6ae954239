/*
 * Shows an account and password form, checks the input locally and hands valid credentials to a
 * LoginListener, which does the actual sign-in. The listener comes from newInstance, or
 * initListener looks it up from the parent fragment and then the host activity. initListener must
 * run after initViews, because it attaches click handlers to the views that initViews looks up.
 * initData fills in the last saved account, so a returning user only needs the password.
 */
package com.lormedex.feizao.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 账号密码登录界面
 */
public class LoginSocialFragment extends BaseFragment {

    EditText accountEdit;
    EditText passwordEdit;
    TextView forgetPwdText;
    TextView loginButton;

    /**
     * This may stay null if neither newInstance nor a parent supplied one; every callback checks
     * for null, so taps then do nothing.
     */
    private LoginListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_social;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initViews() {
        accountEdit = rootView.findViewById(R.id.login_et_account);
        passwordEdit = rootView.findViewById(R.id.login_et_pwd);
        forgetPwdText = rootView.findViewById(R.id.login_tv_forget_pwd);
        loginButton = rootView.findViewById(R.id.login_btn_login);
    }

    /**
     * The listener is held in a field rather than in arguments, so a fragment recreated by the
     * system takes its listener from a parent fragment or activity that implements LoginListener.
     */
    public static LoginSocialFragment newInstance(LoginListener listener) {

        LoginSocialFragment fragment = new LoginSocialFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initListener() {
        // A listener set through newInstance is kept. Only when it is missing does the parent
        // fragment get tried, and only then the activity.
        if (listener == null) {
            if (getParentFragment() instanceof LoginListener) {
                listener = (LoginListener) getParentFragment();
            } else if (getActivity() instanceof LoginListener) {
                listener = (LoginListener) getActivity();
            }
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onForgetPassword();
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The account is only filled in when one was saved; otherwise the field keeps its layout
        // default.
        String lastAccount = UserInfoConfig.getInstance().account;
        if (!TextUtils.isEmpty(lastAccount)) {
            accountEdit.setText(lastAccount);
        }
    }

    /**
     * 登录的逻辑处理
     */
    private void attemptLogin() {
        // The event is logged on every tap, before validation, so attempts rejected below are
        // counted too.
        MobclickAgent.onEvent(FeizaoApp.appContext, "login");

        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // The account is trimmed only for this check; the untrimmed text is what onLogin receives.
        if (Utils.isStrEmpty(account.trim())) {
            AndroidUtils.showToastRes(R.string.please_input_username);
            return;
        }

        if (Utils.isStrEmpty(password)) {
            AndroidUtils.showToastRes(R.string.please_input_password);
            return;
        }

        // Only plain spaces are stripped before counting, so " ab cd ef " becomes "abcdef" and
        // passes with 6. Tabs and other whitespace still count.
        if (account.replace(" ", "").length() < 6) {
            AndroidUtils.showToastRes(R.string.username_min_length);
            return;
        }
        if (password.length() < 6) {
            AndroidUtils.showToastRes(R.string.password_min_length);
            return;
        }

        // Both values are passed exactly as typed, including any spaces.
        if (listener != null) {
            listener.onLogin(account, password);
        }
    }

    public interface LoginListener {
        void onLogin(String account, String password);

        void onForgetPassword();

    }

}
