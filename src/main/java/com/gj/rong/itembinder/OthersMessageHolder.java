/*
 * Binds one Rong IM Message into a chat row and reacts to taps on it. bind stores the message,
 * loads the avatar, decides whether to show the time label by comparing with the previous entry of
 * the list passed to setMessages, renders text, image or CustomerMessage content, and then asks an
 * overridable hook for the bubble background. Every click handler reads the stored message field,
 * so each acts on the message last bound. Avatar and text taps build ClickMessage objects for
 * ActionDispatcher, image taps dispatch the image URL, and long presses hand a copy/delete menu to
 * the caller's listener.
 */
package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.utils.ActionDispatcher;
import com.gj.rong.utils.ClipboardUtils;
import com.gj.rong.utils.MaxLengthWatcher;
import com.gj.rong.utils.RichTextUtils;
import com.gj.rong.utils.TimeFormatter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.util.AndroidUtils;

public class OthersMessageHolder extends RecyclerView.ViewHolder {

    /**
     * The bubble around text or image; it gets the background, takes long presses and is the
     * anchor view passed for the menu.
     */
    private ViewGroup contentContainer;
    /**
     * Set at the start of bind and null until then; MeMessageHolder reads it too.
     */
    protected Message message;
    private static final int TIME_GAP_MILLIS = 3 * 60 * 1000;    // 3分钟时间间隔，距离上一条消息大于3分钟且超过3分钟后，会显示时间到界面
    /**
     * Indexed by adapter position, so it must be the same list the adapter binds from for the
     * previous-message lookup to match.
     */
    private List<Message> messages;

    /**
     * 消息长按事件回调
     */
    public interface MessageLongClickListener {
        /**
         * @param showView 长按要弹出菜单框显示的view
         * @param menuList 菜单按钮文本列表
         * @param canCopy  当前消息是否可复制，图片消息为false
         * @param message  点击的消息
         * @param content  消息内容
         */
        void onLongClick(View showView, List<String> menuList, boolean canCopy, Message message, String content);
    }

    private Context context;
    private ImageView avatar;
    private TextView messageText;
    private ImageView imageView;
    private TextView timeText;

    public OthersMessageHolder(View itemView, MessageLongClickListener listener) {
        super(itemView);
        context = itemView.getContext();
        avatar = itemView.findViewById(R.id.iv_avatar);
        messageText = itemView.findViewById(R.id.tv_message);
        imageView = itemView.findViewById(R.id.iv_image);
        timeText = itemView.findViewById(R.id.tv_time);
        contentContainer = itemView.findViewById(R.id.group_content);
        // One listener is shared by the text, the image and the container, so a long press
        // anywhere in the bubble opens the same menu.
        View.OnLongClickListener longClickListener = v -> onContentLongClick(listener, v);
        avatar.setOnClickListener(this::onAvatarClick);
        messageText.setOnClickListener(this::handleJumpAction);
        imageView.setOnClickListener(this::onImageClick);
        messageText.setOnLongClickListener(longClickListener);
        imageView.setOnLongClickListener(longClickListener);
        contentContainer.setOnLongClickListener(longClickListener);
    }

    /**
     * 头像点击事件
     *
     * @param v 点击的view
     */
    private void onAvatarClick(View v) {

        if (message == null) {
            return;
        }

        // Stays empty unless a CustomerMessage carries a fromUid in its extra JSON; getString
        // throws when the key is missing, and the catch leaves it empty.
        String fromUid = "";

        // 群则从拓展字段中获取发送者uid
        if (message.getContent() != null && message.getContent() instanceof CustomerMessage) {
            String extra = ((CustomerMessage) message.getContent()).getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    fromUid = jsonObject.getString("fromUid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 非单聊且没有fromUid时不处理
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE && TextUtils.isEmpty(fromUid)) {
            return;
        }
        // 单聊直接取消息发送者的ID，群聊取拓展字段中的发送者uid
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            // In private chats the uid comes from the content's UserInfo; when there is none or it
            // has no id, nothing is dispatched.
            UserInfo userInfo = message.getContent().getUserInfo();
            String uid = userInfo == null ? null : userInfo.getUserId();
            if (uid != null) {
                ClickMessage clickMessage = new ClickMessage("user", null, uid, false);
                ActionDispatcher.getInstance().dispatch(clickMessage);
            }
        } else {
            ClickMessage clickMessage = new ClickMessage("user", null, fromUid, false);
            ActionDispatcher.getInstance().dispatch(clickMessage);
        }
    }

    /**
     * 处理跳页动作
     */
    private void handleJumpAction(View v) {
        // The message-level extra wins; the content's extra is used only when this one is empty,
        // and only for text or customer content.
        String jsonStr = message.getExtra();
        ClickMessage clickMessage = null;
        try {
            // 消息的extra为空时，从消息内容中取
            MessageContent content = message.getContent();
            if (TextUtils.isEmpty(jsonStr)) {
                if (content instanceof TextMessage) {
                    jsonStr = ((TextMessage) content).getExtra();
                } else if (content instanceof CustomerMessage) {
                    jsonStr = ((CustomerMessage) content).getExtra();
                }
            }
            // An empty or unparsable string, or a missing jumpKey, throws here or on the next
            // line, and the catch ends the method with nothing dispatched.
            JSONObject json = new JSONObject(jsonStr);
            Object jumpKey = json.get("jumpKey");
            // Each known jumpKey maps to a ClickMessage: room takes rid as title and a private
            // flag defaulting to false, url and user take their values, and any other key
            // dispatches nothing.
            if ("room".equals(jumpKey)) {
                boolean isPrivate = json.optBoolean("private", false);
                clickMessage = new ClickMessage("room", null, null, isPrivate);
                clickMessage.title = json.optString("rid");
            } else if ("url".equals(jumpKey)) {
                clickMessage = new ClickMessage("url", json.optString("url"), null, false);
            } else if ("user".equals(jumpKey)) {
                clickMessage = new ClickMessage("user", null, json.optString("uid"), false);
            } else if ("uploadUserHeaderPic".equals(jumpKey)) {
                clickMessage = new ClickMessage("uploadUserHeaderPic", null, null, false);
            }
            if (clickMessage != null) {
                ActionDispatcher.getInstance().dispatch(clickMessage);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 图片点击事件
     *
     * @param v 点击的view
     */
    private void onImageClick(View v) {

        // Image taps do nothing outside private conversations.
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }

        ImageMessage imageMessage = (ImageMessage) message.getContent();
        // The local file is used before the remote address when both exist.
        Uri uri = imageMessage.getLocalUri() != null ? imageMessage.getLocalUri() : imageMessage.getRemoteUri();
        String imgUrl = uri.toString();
        ClickMessage clickMessage = new ClickMessage("image");
        clickMessage.imgMessageUrl = imgUrl;
        ActionDispatcher.getInstance().dispatch(clickMessage);
    }

    /**
     * 消息内容长按事件
     *
     * @param listener 长按事件回调
     * @param v        长按的view
     * @return true：长按事件已经处理，false：长按事件未处理
     */
    private boolean onContentLongClick(MessageLongClickListener listener, View v) {
        return showMessageMenu(listener);
    }

    /**
     * 弹出消息菜单操作，返回值表示是否要拦截后续的点击事件
     *
     * @param listener 长按事件回调
     * @return true: 拦截点击事件，false: 不拦截点击事件
     */
    private boolean showMessageMenu(MessageLongClickListener listener) {
        // Returning false in group chats or before the first bind leaves the long press
        // unconsumed.
        if (message == null || message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return false;
        }
        // Example: an ImageMessage gives canCopy false and a menu with only the delete entry; a
        // text message gives copy then delete.
        boolean canCopy = !(message.getContent() instanceof ImageMessage);
        List<String> menuList = new ArrayList<>();
        if (canCopy) {
            // 图片消息不添加复制按钮
            menuList.add(AndroidUtils.getString(R.string.im_copy));
        }
        menuList.add(AndroidUtils.getString(R.string.im_delete));
        if (listener != null) {
            // The content passed is the trimmed text currently shown in messageText, not read from
            // the message object.
            listener.onLongClick(contentContainer, menuList, canCopy, message, messageText.getText().toString().trim());
        }
        // Consumes the long press even when no listener was supplied.
        return true;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * The field is assigned before anything else because loadAvatar, the text colour and all later
     * clicks read it.
     */
    public void bind(Message message, IMUserInfo userInfo) {
        this.message = message;
        MessageContent messageContent = message.getContent();

        loadAvatar(userInfo);
        updateTimeLabel(message);

        if (messageContent instanceof TextMessage) {
            showTextMessage((TextMessage) messageContent, message.getMessageId());
        } else if (messageContent instanceof ImageMessage) {
            showImage((ImageMessage) messageContent);
        } else if (messageContent instanceof CustomerMessage) {
            showCustomerMessage((CustomerMessage) messageContent, message.getMessageDirection());
        }
        // The background is set after the content so the hook knows whether the bubble holds an
        // image, which gets a transparent background.
        contentContainer.setBackgroundDrawable(getBubbleBackground(messageContent instanceof ImageMessage));
    }

    /**
     * Subclasses override this to supply their own text bubble while keeping images transparent.
     */
    protected Drawable getBubbleBackground(boolean isImage) {
        if (isImage) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return AndroidUtils.getResources().getDrawable(R.drawable.bg_news_talk_other);
    }

    private void updateTimeLabel(Message message) {
        try {
            // Position 0 has no predecessor, so the first row always shows its time; later rows
            // show it only when TimeFormatter.isOverInterval reports the gap to the previous
            // message exceeds 180000 ms.
            Message preMessage = getAdapterPosition() == 0 ? null : messages.get(getAdapterPosition() - 1);
            if (preMessage != null) {
                boolean isTimeGap = TimeFormatter.isOverInterval(message.getSentTime(), preMessage.getSentTime(), TIME_GAP_MILLIS);
                if (isTimeGap) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(TimeFormatter.formatMessageTime(message.getSentTime(), AndroidUtils.getContext()));
                } else {
                    timeText.setVisibility(View.GONE);
                }
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(TimeFormatter.formatMessageTime(message.getSentTime(), AndroidUtils.getContext()));
            }
        } catch (Exception e) {
            // Any failure hides the label; for example, with messages never set, or with
            // getAdapterPosition returning -1 for a detached holder, the list access throws.
            timeText.setVisibility(View.GONE);
        }
    }

    private void loadAvatar(IMUserInfo imUserInfo) {
        Object userAvatar = null;
        try {
            // Rows of the user's own messages show the current user's portrait from
            // RongCloudDelegate instead of the passed userInfo; any exception leaves userAvatar
            // null.
            if (this instanceof MeMessageHolder) {
                userAvatar = RongCloudDelegate.getInstance().getUserInfo().getPortraitUri();
            } else {
                userAvatar = imUserInfo.headPic;
            }
        } catch (Exception ee) {
        }

        String headPic = "";

        // 群聊从拓展字段中获取头像地址
        if (message.getContent() != null && message.getContent() instanceof CustomerMessage) {
            String extra = ((CustomerMessage) message.getContent()).getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    headPic = jsonObject.getString("headPic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The default-image branch does not change the avatar's visibility, only its drawable.
        if (TextUtils.isEmpty(headPic)) {
            if (userAvatar != null) {
                avatar.setVisibility(View.VISIBLE);
                ImageManager.getInstance().builder().placeholder(R.drawable.im_avatar_default).error(R.drawable.im_avatar_default).load(userAvatar).transformations(new int[]{2}).into(context, avatar);
            } else {
                avatar.setImageResource(R.drawable.im_avatar_default);
            }
        } else {
            avatar.setVisibility(View.VISIBLE);
            ImageManager.getInstance().builder().placeholder(R.drawable.im_avatar_default).error(R.drawable.im_avatar_default).load(headPic).transformations(new int[]{2}).into(context, avatar);
        }
    }

    private void showImage(ImageMessage imageMessage) {
        // Prefers the local file and falls back to the remote address.
        Uri uri = imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri();
        if (uri != null) {
            imageView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            ImageManager.getInstance().builder().load(uri).placeholder(R.drawable.icon_loading).into(context, imageView);
        } else {
            // With no address at all, only the image is hidden; the text view keeps its earlier
            // visibility.
            imageView.setVisibility(View.GONE);
        }
    }

    private void showTextMessage(TextMessage textMessage, int messageId) {
        messageText.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        String content = textMessage.getContent();
        showText(content);
    }

    private void showCustomerMessage(CustomerMessage customerMessage, Message.MessageDirection messageDirection) {
        messageText.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        String extra = customerMessage.getExtra();
        String content = customerMessage.getContent();

        Logger.d("系统消息：" + content + " , extra: " + extra);

        // Without extra JSON the content is rendered as plain rich text in the direction colour.
        if (TextUtils.isEmpty(extra)) {
            showText(content);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String formatType = jsonObject.optString("formatType");
            // Only checked for being present and non-empty to decide the styling; the tap target
            // is read separately in handleJumpAction.
            Object jumpAction = jsonObject.opt("url");
            SpannableString spannableString = null;
            // plain renders rich text and, when a url is set, colours the whole view blue and
            // underlines the full span.
            if ("plain".equals(formatType)) {
                spannableString = RichTextUtils.toSpannable(context, content, new MaxLengthWatcher(messageText, AndroidUtils.dpToPx(120)), null);
                if (jumpAction != null && !TextUtils.isEmpty(String.valueOf(jumpAction))) {
                    messageText.setTextColor(AndroidUtils.getColor(R.color.rong_text_color_0eb8f6));
                    UnderlineSpan span = new UnderlineSpan();
                    spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    messageText.setTextColor(getTextColor());
                }
                messageText.setText(spannableString);
            } else if ("privateInvite".equals(formatType)) {
                spannableString = new SpannableString(content);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                int contentColor = messageDirection == Message.MessageDirection.SEND ? tv.zenlemex.core.util.AndroidUtils.getColor(R.color.rong_text_color_ffffff) : tv.zenlemex.core.util.AndroidUtils.getColor(R.color.rong_text_color_0eb8f6);
                int imgRes = messageDirection == Message.MessageDirection.SEND ? R.drawable.icon_talk_smlive_3 : R.drawable.icon_talk_smlive_1;
                // The colour span covers the whole content string.
                spannableString.setSpan(new ForegroundColorSpan(contentColor), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                spannableStringBuilder.append(spannableString).append(" ").append(ClipboardUtils.getImageSpan(imgRes, AndroidUtils.dpToPx(21)));
                messageText.setText(spannableStringBuilder);
            } else if ("privateEnd".equals(formatType)) {
                spannableString = new SpannableString(content);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                int contentColor = messageDirection == Message.MessageDirection.SEND ? tv.zenlemex.core.util.AndroidUtils.getColor(R.color.rong_text_color_ffffff) : tv.zenlemex.core.util.AndroidUtils.getColor(R.color.rong_text_color_999999);
                int imgRes = messageDirection == Message.MessageDirection.SEND ? R.drawable.icon_talk_smlive_3 : R.drawable.icon_talk_smlive_2;
                spannableString.setSpan(new ForegroundColorSpan(contentColor), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                spannableStringBuilder.append(spannableString).append(" ").append(ClipboardUtils.getImageSpan(imgRes, AndroidUtils.dpToPx(21)));
                messageText.setText(spannableStringBuilder);
            } else {
                showText(content);
            }
        } catch (Exception ignore) {
            // A parse failure is logged and the content is shown as plain text, so the row never
            // stays empty.
            Logger.e(ignore, ignore.getMessage() == null ? "null" : ignore.getMessage());
            // 如果jsonStr解析失败，直接刷文案
            showText(content);
        }
    }

    private void showText(String content) {
        // The watcher is built from messageText and 120dp converted to pixels before the text is
        // converted to spans.
        SpannableString spanString = RichTextUtils.toSpannable(context, content, new MaxLengthWatcher(messageText, AndroidUtils.dpToPx(120)), null);
        // 设置提示文本
        messageText.setText(spanString);
        // The colour is reset on every bind because the plain branch with a url may have left the
        // view blue.
        messageText.setTextColor(getTextColor());
    }

    /**
     * Depends on the message field set in bind: sent messages are white, everything else dark
     * grey.
     */
    private int getTextColor() {
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            return tv.zenlemex.core.util.AndroidUtils.getColor(R.color.rong_text_color_ffffff);
        }
        return tv.zenlemex.core.util.AndroidUtils.getColor(R.color.rong_text_color_333333);
    }
}
