/*
 * Shows a dialog for a received chest: bindBox fills the sender's name, avatar, command text and
 * box id from a LiveBoxBean, and the send button copies that command into chat. The command goes
 * out on two channels, MessageCenter and EventBus, and then the dialog closes. Type 1 selects
 * another layout, and both layouts are read through the same view ids.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.event.BoxToChatEvent;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.gj.basemodule.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;

public class ChestGetDialog extends BaseDialog {

    private Context context;
    private int type;

    /**
     * Message type tag under which the command text is sent through MessageCenter.
     */
    public static final String CHEST_COPY_MESSAGE_TYPE = "MESSAGE_TYPE_CHEST_COPY";

    ImageView avatarImage;
    TextView nameText;
    TextView messageText;
    Button sendButton;
    TextView commandText;
    private View rootView;

    /**
     * Id of the box last bound by showBox, read back through getBoxId to tell which box this
     * dialog holds.
     */
    private String boxId;

    public ChestGetDialog(@NonNull Context context, int type) {
        super(context, R.style.base_dialog);
        this.context = context;
        this.type = type;
        if (this.type == 1) {
            setContentView(R.layout.dialog_chest_get_year);
        } else {
            setContentView(R.layout.dialog_chest_get);
        }
        avatarImage = (ImageView) findViewById(R.id.iv_user_header);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        messageText = (TextView) findViewById(R.id.tv_chest_msg);
        sendButton = (Button) findViewById(R.id.btn_send_chest);
        commandText = (TextView) findViewById(R.id.tv_chest_command);
        sendButton.setOnClickListener(view -> onSendClick(view));
    }

    private void onSendClick(View view) {
        sendChestCopy();
    }

    public void sendChestCopy() {
        //聊天里发送文案
        MessageEvent messageEvent = new MessageEvent(CHEST_COPY_MESSAGE_TYPE, commandText.getText().toString(), null);
        MessageCenter.getInstance().sendMessage(messageEvent);

        // The same command text also goes out as a BoxToChatEvent on the default EventBus, so
        // listeners on either channel get it before the dialog is dismissed.
        EventBus.getDefault().post(new BoxToChatEvent(commandText.getText().toString()));
        dismiss();
    }

    public void showLeftTime(String time) {
        if(messageText != null) {
            messageText.setText(context.getString(R.string.live_chest_get_msg, time));

            // For "00:00" the countdown message just set is replaced by a second message that
            // carries no time.
            if("00:00".equals(time)) {
                messageText.setText(context.getString(R.string.live_chest_get_msg2));
            }
        }
    }

    public int getType() {
        return type;
    }

    public void showBox(LiveBoxBean box) {
        // A new box is ignored while the dialog is showing, so the content and boxId stay with the
        // first box.
        if (isShowing()) {
            return;
        }
        bindBox(box);
        show();
    }

    public String getBoxId() {
        return boxId;
    }

    private void bindBox(LiveBoxBean box) {
        boxId = box.boxId;
        nameText.setText(box.nickname);
        Glide.with(context)
                .load(box.headPic)
                .into(avatarImage);
        commandText.setText(box.command);
        // The countdown text is set here only when leftTime is zero or negative; a positive value
        // leaves the message as the layout or an earlier showLeftTime call left it.
        if(box.leftTime <= 0) {
            showLeftTime(TimeUtils.formatMinSecPadded(box.leftTime));
        }
    }
}
