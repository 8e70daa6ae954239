/*
 * Dialog where the user types a chest command; a valid entry goes to SendBoxCallback and the
 * dialog closes. An empty field falls back to the input's hint, and whitespace-only text is
 * refused with a toast. The year style picks another layout that uses the same view ids.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.feizao.R;
import com.gj.basemodule.ui.dialog.BaseDialog;
import tv.zenlemex.core.util.AndroidUtils;

public class SendBoxDialog extends BaseDialog {

    private Context context;
    private SendBoxCallback callback;
    boolean yearStyle;

    TextView titleText;
    EditText commandInput;
    Button sendButton;


    public SendBoxDialog(@NonNull Context context, boolean yearStyle, SendBoxCallback callback) {
        super(context, R.style.base_dialog);
        this.context = context;
        this.yearStyle = yearStyle;
        this.callback = callback;
        if (this.yearStyle) {
            setContentView(R.layout.dialog_send_box_year);
        } else {
            setContentView(R.layout.dialog_send_box);
        }
        titleText = (TextView) findViewById(R.id.tv_send_chest_title);
        commandInput = (EditText) findViewById(R.id.et_chest_command);
        sendButton = (Button) findViewById(R.id.btn_send_chest);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSend();
            }
        });
    }

    public void onSend() {
        // Whitespace-only text such as "  " shows a toast and keeps the dialog open, while an
        // empty field passes this check.
        if (!commandInput.getText().toString().isEmpty() && commandInput.getText().toString().trim().isEmpty()) {
            AndroidUtils.showToastRes(R.string.live_send_chest_empliy);
            return;
        }
        // An empty field sends the hint text. Otherwise the untrimmed text is sent, so " abc "
        // arrives with its spaces. The callback must be non-null here.
        callback.onCommandSent(commandInput.getText().toString().trim().equals(""
                ) ? commandInput.getHint().toString() : commandInput.getText().toString());
        // The input is reset to a string resource before dismissing, so reopening shows that text
        // rather than the last entry.
        commandInput.setText(R.string.live_chest_sent_command_hind);
        dismiss();
    }

    public boolean getYearStyle() {
        return yearStyle;
    }

    public void setCallback(SendBoxCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        if(!isShowing()) {
            super.show();
        }
        // Runs on every call, even when the dialog is already showing, and puts the cursor after
        // the current text.
        commandInput.setSelection(commandInput.getText().toString().length());
    }

    public interface SendBoxCallback {
        void onCommandSent(String command);
    }
}
