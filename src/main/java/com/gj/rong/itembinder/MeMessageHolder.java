/*
 * Extends the incoming-message row with a send-status indicator and a clickable error icon for the
 * user's own messages. bind first runs the parent rendering, then maps the message's SentStatus to
 * either a spinner, nothing, or the error icon. Tapping the error icon reports the last bound
 * message to the caller's listener. The bubble background is swapped for this side's drawable
 * through the parent's overridable hook.
 */
package com.gj.rong.itembinder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.R;

import io.rong.imlib.model.Message;

import tv.zenlemex.core.util.AndroidUtils;

public class MeMessageHolder extends OthersMessageHolder {

    /**
     * Shown for every status other than sending, sent, received or read, and clickable to report
     * the message.
     */
    private ImageView errorIcon;
    private ProgressBar progressBar;

    public interface ErrorIconClickListener {
        /**
         * 错误图标点击事件
         *
         * @param message 点击的消息
         */
        void onErrorIconClick(Message message);
    }

    /**
     * The parent constructor finds the shared views and wires their clicks, and this one adds the
     * error icon and spinner from the same layout.
     */
    public MeMessageHolder(View itemView, ErrorIconClickListener listener, MessageLongClickListener longClickListener) {
        super(itemView, longClickListener);
        errorIcon = itemView.findViewById(R.id.iv_error);
        progressBar = itemView.findViewById(R.id.progressbar);
        errorIcon.setOnClickListener(v -> handleErrorIconClick(listener, v));
    }

    /**
     * Passes the inherited message field, so the listener gets whichever message was last bound,
     * or null before the first bind.
     */
    private void handleErrorIconClick(ErrorIconClickListener listener, View v) {
        if (listener != null) {
            listener.onErrorIconClick(message);
        }
    }

    @Override
    public void bind(Message message, IMUserInfo userInfo) {
        // Must run first because it sets the message field the error-icon click reads and renders
        // the bubble content.
        super.bind(message, userInfo);
        Message.SentStatus sentStatus = message.getSentStatus();
        // SENDING shows only the spinner, SENT, RECEIVED and READ show neither, and every other
        // status, including null, shows the error icon.
        if (sentStatus == Message.SentStatus.SENDING) {
            errorIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (sentStatus == Message.SentStatus.SENT
                || sentStatus == Message.SentStatus.RECEIVED
                || sentStatus == Message.SentStatus.READ) {
            errorIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            errorIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same transparent background for images as the parent; only the text bubble drawable
     * differs.
     */
    @Override
    protected Drawable getBubbleBackground(boolean isImage) {
        if (isImage) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return AndroidUtils.getResources().getDrawable(R.drawable.bg_news_talk_me);
    }
}
