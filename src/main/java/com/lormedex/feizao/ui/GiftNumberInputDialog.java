/*
 * Builds the gift count dialog in code: a name line, a numeric field and a confirm button.
 * setGiftName and setCurrentNumber fill the views after construction. getOptions returns a
 * chainable wrapper over the dialog's cancel settings. The confirm button passes the text on only
 * when it is a whole number from 1 to 999999999.
 */
package com.lormedex.feizao.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Entry of a custom gift count: the gift's name, a number field holding the current count, and a
 * confirm button that hands a count of at least 1 to the listener and closes the dialog.
 */
public class GiftNumberInputDialog extends Dialog {

    public interface OnNumberInputListener {
        void onNumberInput(String number);
    }

    /** The dialog's closing rules, set in a chain. */
    public class Options {
        public Options setCancelable(boolean cancelable) {
            GiftNumberInputDialog.this.setCancelable(cancelable);
            return this;
        }

        public Options setCanceledOnTouchOutside(boolean cancel) {
            GiftNumberInputDialog.this.setCanceledOnTouchOutside(cancel);
            return this;
        }
    }

    private final Options options = new Options();
    private final TextView nameView;
    private final EditText numberEdit;

    public GiftNumberInputDialog(Context context, OnNumberInputListener listener) {
        super(context);
        int padding = AndroidUtils.dpToPx(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        nameView = new TextView(context);
        root.addView(nameView);
        numberEdit = new EditText(context);
        numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberEdit.setHint(R.string.gift_number_hint);
        root.addView(numberEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(context);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> {
            // Surrounding whitespace is trimmed before the checks.
            String number = numberEdit.getText().toString().trim();
            // The checks run in order, so parseLong only sees up to 9 plain digits and cannot
            // overflow. isDigitsOnly rejects signs and spaces. "0" and "000" fail the last check,
            // while "007" passes.
            if (TextUtils.isEmpty(number) || number.length() > 9 || !TextUtils.isDigitsOnly(number) || Long.parseLong(number) < 1) {
                // Invalid input keeps the dialog open and marks the field with the hint text as
                // its error.
                numberEdit.setError(context.getString(R.string.gift_number_hint));
                return;
            }
            // The listener gets the trimmed string itself, so "007" arrives as "007"; it is called
            // without a null check.
            listener.onNumberInput(number);
            dismiss();
        });
        root.addView(confirm);
        setContentView(root);
    }

    public Options getOptions() {
        return options;
    }

    public void setGiftName(String name) {
        nameView.setText(name);
    }

    public void setCurrentNumber(String number) {
        numberEdit.setText(number);
        // The cursor goes after the last digit, so typing continues from the end.
        numberEdit.setSelection(numberEdit.length());
    }
}
