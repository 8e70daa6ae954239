/*
 * Builds a confirm dialog from a Builder that collects the title, message, button texts and
 * listeners, cancel rules and gravities. The private constructor then inflates dialog_common and
 * applies them. Each button goes through bindButton, which hides it, labels it or falls back to a
 * plain word. Every button tap closes the dialog after its listener runs. create and build do the
 * same thing.
 */
package com.lormedex.feizao.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * The app's confirm dialog: a title, a message and up to two buttons; a button runs its listener
 * and closes the dialog.
 */
public class CommonDialog extends Dialog {

    /**
     * Reachable only through Builder.build, so every setting comes from the builder's fields and
     * their defaults.
     */
    private CommonDialog(Builder builder) {
        super(builder.context);
        setContentView(R.layout.dialog_common);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // The window can be null, so the on-screen gravity is applied only when a window exists.
        if (getWindow() != null) {
            getWindow().setGravity(builder.gravity);
        }
        TextView titleView = findViewById(R.id.tv_common_dialog_title);
        TextView messageView = findViewById(R.id.tv_common_dialog_message);
        titleView.setText(builder.title);
        // A null or empty title hides the title view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        messageView.setText(builder.message);
        messageView.setGravity(builder.messageGravity);
        // When only a listener was given, the negative button falls back to the cancel string and
        // the positive one to the confirm string.
        bindButton((TextView) findViewById(R.id.tv_common_dialog_negative), builder.negativeText, builder.negativeListener, R.string.cancel);
        bindButton((TextView) findViewById(R.id.tv_common_dialog_positive), builder.positiveText, builder.positiveListener, R.string.confirm);
    }

    /** A button shows when it has a text or a listener; with a listener alone it shows the plain word. */
    private void bindButton(TextView button, CharSequence text, final View.OnClickListener listener, int plainText) {
        if (TextUtils.isEmpty(text) && listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(TextUtils.isEmpty(text) ? getContext().getString(plainText) : text);
        // The tap always closes the dialog, also when only a text was set and there is no listener
        // to run.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * By default the dialog closes with back or a tap outside, and both the dialog and its
         * message are centred.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int gravity = Gravity.CENTER;
        private int messageGravity = Gravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The resource-id overloads resolve the string at once through the builder's context
            // and then store it like the text versions.
            return setTitle(context.getString(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveText(int textId) {
            return setPositiveText(context.getString(textId));
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeText(int textId) {
            return setNegativeText(context.getString(textId));
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** Where the dialog sits on the screen. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public CommonDialog build() {
            // Each call makes a new dialog from the current settings, so one builder can produce
            // several dialogs.
            return new CommonDialog(this);
        }

        public CommonDialog create() {
            return build();
        }
    }
}
