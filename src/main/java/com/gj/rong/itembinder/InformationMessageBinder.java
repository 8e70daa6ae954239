/*
 * Renders Rong notification messages as list rows through MultiType and turns a tap on the text
 * into an action sent through ActionDispatcher. The binder inflates one holder per row and hands
 * each Message to the holder's bind, which stores it so the click handler later reads the same
 * extra. An empty extra shows plain hint text, the exact value "vip" shows a fixed two-line
 * prompt, and any other extra is treated as a URL and shown as coloured text.
 */
package com.gj.rong.itembinder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.ActionDispatcher;

import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 通知功能
 */
public class InformationMessageBinder extends ItemViewBinder<Message, InformationMessageBinder.InformationMessageHolder> {

    @Override
    @NonNull
    protected InformationMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so RecyclerView adds the row itself; the layout must contain
        // tv_content, because the holder's constructor sets a listener on it straight away.
        return new InformationMessageHolder(inflater.inflate(R.layout.item_rong_information_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull InformationMessageHolder holder, @NonNull Message item) {
        holder.bind(item);
    }

    static class InformationMessageHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        /**
         * Last message bound to this holder; the click handler reads it, so it changes with each
         * bind as holders are recycled.
         */
        Message message;

        public InformationMessageHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            // The listener is set once per holder and reads the message field at click time rather
            // than capturing one message, so it follows recycling.
            contentView.setOnClickListener(v -> onContentClick(v));
        }

        private void onContentClick(View v) {
            // The cast assumes this binder is registered only for messages whose content is an
            // InformationNotificationMessage.
            InformationNotificationMessage content = (InformationNotificationMessage) message.getContent();
            String extra = content.getExtra();
            // A null or empty extra makes the tap do nothing.
            if (!TextUtils.isEmpty(extra)) {
                // "vip" maps to the noChatPermission action; any other extra is passed on as a url
                // action.
                ClickMessage clickMessage = "vip".equals(extra)
                        ? new ClickMessage("noChatPermission") : new ClickMessage("url", extra, null, false);
                ActionDispatcher.getInstance().dispatch(clickMessage);
            }
        }

        public void bind(Message message) {
            this.message = message;
            InformationNotificationMessage content = (InformationNotificationMessage) message.getContent();
            String text = content.getMessage();
            String extra = content.getExtra();
            // Every branch sets text, gravity and background together, so a recycled view never
            // keeps the style of the branch it last showed.
            if (TextUtils.isEmpty(extra)) {
                contentView.setText(text);
                contentView.setBackgroundResource(R.drawable.bg_rong_hint_message);
                contentView.setGravity(Gravity.START);
            } else if ("vip".equals(extra)) {
                // In this branch the message's own text is ignored and two string resources are
                // shown instead.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString spannableString1 = new SpannableString(AndroidUtils.getString(R.string.im_send_before_become_vip_1));
                spannableString1.setSpan(new ForegroundColorSpan(AndroidUtils.getColor(R.color.rong_text_color_333333)), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString2 = new SpannableString(AndroidUtils.getString(R.string.im_send_before_become_vip_2));
                spannableString2.setSpan(new ForegroundColorSpan(AndroidUtils.getColor(R.color.rong_text_color_ff0071)), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new UnderlineSpan(), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The result is line one in dark text, a newline, then line two in the accent
                // colour with an underline, so it reads as a link.
                builder.append(spannableString1).append("\n").append(spannableString2);
                contentView.setGravity(Gravity.CENTER);
                contentView.setBackgroundColor(Color.TRANSPARENT);
                contentView.setText(builder);
            } else {
                SpannableString spannableString = new SpannableString(text);
                // The whole text gets the same colour.
                spannableString.setSpan(new ForegroundColorSpan(AndroidUtils.getColor(R.color.rong_text_color_0eb8f6)), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                contentView.setText(spannableString);
                contentView.setBackgroundResource(R.drawable.bg_rong_hint_message);
                contentView.setGravity(Gravity.START);
            }
        }
    }
}
