/*
 * Shows a PK invitation with the inviter's avatar and nickname, accept and refuse buttons, and a
 * timer that closes it after two minutes. onCreate binds the views and arms the timer, so
 * showInvite and dismiss only work once the dialog has been created; either button dismisses
 * first, then reports the choice to the result listener as a positive or negative button code.
 */
package com.lormedex.social.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.social.R;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.ui.dialog.BaseDialog;

/**
 * PK 邀请弹窗，展示发起人头像与昵称。
 */
public class PkInviteDialog extends BaseDialog {

    /**
     * 120000 ms is two minutes; when it elapses the dialog only dismisses itself and the result
     * listener is not called.
     */
    private static final int AUTO_DISMISS_DELAY_MS = 120000;

    private TextView nicknameView;
    private ImageView avatarView;
    private Button acceptButton;
    private Button refuseButton;
    private OnClickListener resultListener;
    private Handler handler;

    public PkInviteDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_social_pk_invite);
        setCanceledOnTouchOutside(false);
        // dismiss uses this handler, so it must only be called after onCreate has run.
        handler = new Handler();
        handler.postDelayed(this::dismiss, AUTO_DISMISS_DELAY_MS);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        acceptButton = findViewById(R.id.btn_accept);
        refuseButton = findViewById(R.id.btn_refuse);
        bindClickListeners();
    }

    private void bindClickListeners() {
        acceptButton.setOnClickListener(this::onAcceptClicked);
        refuseButton.setOnClickListener(this::onRefuseClicked);
    }

    private void onAcceptClicked(View view) {
        notifyAccepted();
    }

    private void onRefuseClicked(View view) {
        notifyRefused();
    }

    private void notifyRefused() {
        dismiss();
        if (resultListener != null) {
            resultListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void notifyAccepted() {
        dismiss();
        if (resultListener != null) {
            resultListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Needs the views bound in onCreate, so call it only after the dialog has been shown.
     */
    public void showInvite(String nickname, String avatarUrl) {
        nicknameView.setText(nickname);
        ImageLoaderManager.getInstance().displayCircleResized(getContext(), avatarView, avatarUrl,
                        R.drawable.bg_user_default,
                        R.drawable.bg_user_default
                );
    }

    /**
     * A null listener is allowed; the buttons then only dismiss.
     */
    public void setResultListener(OnClickListener ls) {
        resultListener = ls;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the pending auto-dismiss so it cannot fire after a manual close.
        handler.removeCallbacksAndMessages(null);
    }

}
