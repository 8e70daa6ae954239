/*
 * ConfirmDialogBuilder collects text, a view, listeners and sizes through chained setters, and
 * build then inflates the dialog layout. build fills the content frame with either the given view
 * or the message, wires each button through bindButton, paints a rounded background and sets the
 * window width. Nothing is applied until build, so the order of the setters does not matter, and
 * each build makes a new dialog from the same stored values. A button with no text is hidden, and
 * every visible button dismisses the dialog before its listener runs.
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * A plain dialog: a message (or a given view) with a negative and a positive button; each button
 * closes it.
 */
public class NormalDialog extends BaseDialog {

    public NormalDialog(Context context) {
        super(context);
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private CharSequence message;
        private View view;
        private String negativeText;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * These three are zero by default, and build still applies them: padding 0 and square
         * corners, while a width of 0 keeps the layout's own width.
         */
        private float contentPadding;
        private float cornerRadius;
        private int width;
        /**
         * Defaults to true, so back and outside taps close the dialog unless a caller turns this
         * off.
         */
        private boolean cancelable = true;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public ConfirmDialogBuilder setPositiveClickListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeClickListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** padding of the content, in dp */
        public ConfirmDialogBuilder setContentPadding(float padding) {
            this.contentPadding = padding;
            return this;
        }

        /** corner radius of the dialog, in px */
        public ConfirmDialogBuilder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        /** width of the dialog, in px */
        public ConfirmDialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public NormalDialog build() {
            final NormalDialog dialog = new NormalDialog(context);
            dialog.setCancelable(cancelable);
            // The layout must be set before the findViewById calls below, which would otherwise
            // find nothing.
            dialog.setContentView(R.layout.base_dialog_normal);
            TextView messageView = dialog.findViewById(R.id.tv_dialog_message);
            FrameLayout content = dialog.findViewById(R.id.fl_dialog_content);
            // A given view wins over the message: the frame's children from the layout are cleared
            // and the message is never set, so setting both shows only the view.
            if (view != null) {
                content.removeAllViews();
                content.addView(view);
            } else {
                messageView.setText(message);
            }
            // The cast truncates fractional dp before conversion, so 7.5 becomes 7 dp. The padding
            // is always set, so the default of 0 replaces any padding the layout gives the frame.
            int padding = AndroidUtils.dpToPx((int) contentPadding);
            content.setPadding(padding, padding, padding, padding);
            bindButton(dialog, dialog.findViewById(R.id.btn_dialog_negative), negativeText, negativeListener);
            bindButton(dialog, dialog.findViewById(R.id.btn_dialog_positive), positiveText, positiveListener);
            GradientDrawable background = new GradientDrawable();
            background.setColor(AndroidUtils.getColor(R.color.base_dialog_bg));
            background.setCornerRadius(cornerRadius);
            dialog.findViewById(R.id.ll_dialog_root).setBackground(background);
            // Only a positive width is applied, and only when the dialog has a window; the height
            // stays wrap-content.
            if (width > 0 && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private void bindButton(final NormalDialog dialog, TextView button, String text, final View.OnClickListener listener) {
            // Null or empty text hides the button, so leaving the negative text unset gives a
            // single-button dialog, and any listener given for that button is never attached.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(v -> {
                // Dismissing first means the listener runs after the dialog has closed, and a
                // button without a listener still closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
        }
    }
}
