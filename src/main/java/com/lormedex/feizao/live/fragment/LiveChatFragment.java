/*
 * Shows chat lines in a RecyclerView of TextViews built in code, stacked from the end so the
 * newest line sits at the bottom. Every builder turns its pieces into spans coloured by color(),
 * using three fixed colours for plain text, names and system text. nameSpan adds a tap on a
 * nickname that reaches the listener, and system lines can carry a tappable link the same way. The
 * messages list is shared by the insert methods and the adapter, which reads it by position, so
 * every insert notifies the adapter with the same index.
 */
package com.lormedex.feizao.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.utils.RichTextUtils;
import com.lormedex.feizao.R;
import com.lormedex.feizao.listener.OnChatUserClickListener;
import com.lormedex.feizao.live.contract.ChatContract;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The room's chat list: one line of styled text per message, the newest at the bottom. A name in
 * a line can be tapped and goes to the click listener given in newInstance.
 */
public class LiveChatFragment extends Fragment implements ChatContract.ChatView {

    private static final String EXTRA_IS_HOST = "extra_is_host";
    private static final String COLOR_TEXT = "#FFFFFF";
    private static final String COLOR_NAME = "#FBB872";
    private static final String COLOR_SYSTEM = "#73F7CD";

    /**
     * Read at tap time, not when a line is built, so setClickUserNameListener also changes where
     * taps on existing lines go.
     */
    private OnChatUserClickListener clickListener;
    private ChatContract.ChatPresenter presenter;
    /**
     * The adapter's data; an index here equals the adapter position of the line.
     */
    private final List<CharSequence> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    private final ChatAdapter adapter = new ChatAdapter();

    public static LiveChatFragment newInstance(OnChatUserClickListener listener, boolean isHost) {
        LiveChatFragment fragment = new LiveChatFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_HOST, isHost);
        fragment.setArguments(bundle);
        fragment.clickListener = listener;
        return fragment;
    }

    public void setClickUserNameListener(OnChatUserClickListener listener) {
        clickListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        // Stacking from the end keeps a short list of lines against the bottom edge.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void setPresenter(ChatContract.ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(CharSequence message) {
        showMessageAt(message, messages.size());
    }

    @Override
    public void showMessageAt(CharSequence message, int position) {
        // The position is clamped into 0 to size: with 4 lines, position 10 inserts at 4 (the end)
        // and -2 inserts at 0.
        int index = Math.max(0, Math.min(position, messages.size()));
        messages.add(index, message);
        adapter.notifyItemInserted(index);
        // Scrolls only when the new line is the last, so inserting above leaves the scroll where
        // it is. Before onCreateView, recyclerView is null and scrolling is skipped.
        if (recyclerView != null && index == messages.size() - 1) {
            recyclerView.scrollToPosition(index);
        }
    }

    /** Adds a line at the bottom of the chat. */
    public void addMessage(CharSequence message) {
        showMessage(message);
    }

    /** Adds a line at the bottom of the chat. */
    public void appendMessage(CharSequence message) {
        showMessage(message);
    }

    /** Adds a chat line at the bottom; type 0 is a plain line, the only type its callers pass. */
    public void addChatMessage(CharSequence message, int type) {
        // type is not read; every type becomes a plain line at the bottom.
        showMessage(message);
    }

    /** The text in the system colour. */
    public SpannableString formatContent(CharSequence content) {
        return color(content, COLOR_SYSTEM);
    }

    public CharSequence createSystemMessage(CharSequence content) {
        // a line that comes with its own tag and colours (the PK lines) shows as it is
        if (content != null && content.toString().startsWith(AndroidUtils.getString(R.string.system_msg))) {
            return content;
        }
        // The tag is coloured as text and the content in the system colour; no link is added
        // because linkText and link are null.
        return buildSystemMessage(false, null, content == null ? null : content.toString(), AndroidUtils.getString(R.string.system_msg), null, COLOR_SYSTEM);
    }

    public CharSequence createNoticeMessage(String content) {
        // null becomes an empty line.
        return formatContent(content == null ? "" : content);
    }

    /** A line telling what a user did, e.g. "<name> 送了心"; the name opens the user's card. */
    public SpannableString createUserActionMessage(boolean isNew, String uid, String nickname, String type, String level,
                                                   String prefix, String action, String medalsJson, String receiver,
                                                   String guardType, String suffix) {
        // Parts are appended in this order: prefix, the tappable name, receiver, action, suffix.
        // An empty prefix, receiver or suffix is skipped.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(color(prefix, COLOR_TEXT));
        }
        builder.append(nameSpan(nickname, uid, type));
        if (!TextUtils.isEmpty(receiver)) {
            builder.append(color(receiver, COLOR_NAME));
        }
        // The action is always appended; a null action becomes empty through color().
        builder.append(color(action, COLOR_SYSTEM));
        if (!TextUtils.isEmpty(suffix)) {
            builder.append(color(suffix, COLOR_TEXT));
        }
        // Copies the builder into a SpannableString, keeping the colour and tap spans.
        return new SpannableString(builder);
    }

    public SpannableString buildFlauntMessage(boolean isNew, String uid, String nickname, String type, String level,
                                              String prefix, String action, String medalsJson, String receiver,
                                              String guardType, String suffix) {
        // Forwards every argument unchanged to createUserActionMessage.
        return createUserActionMessage(isNew, uid, nickname, type, level, prefix, action, medalsJson, receiver, guardType, suffix);
    }

    /** A chat message of a user; highLevel senders get their text in the name colour. */
    public CharSequence onChatMsg(boolean highLevel, OnSendMsgBean bean) {
        return buildSendMessage(highLevel, bean);
    }

    @Override
    public void showTip(String text) {
        showMessage(formatContent(text == null ? "" : text));
    }

    @Override
    public SpannableString buildHighlight(CharSequence text) {
        return color(text, COLOR_SYSTEM);
    }

    @Override
    public SpannableString buildNameSpan(String userName) {
        return color(userName, COLOR_NAME);
    }

    @Override
    public void showToast(String tip) {
        AndroidUtils.showToast(tip);
    }

    @Override
    public SpannableStringBuilder buildLoginMessage(OnLoginBean onLoginMsg, String richBgId) {
        // The name is tappable. The mount text is added only when both mountAction and mountName
        // are non-empty, joined with spaces, as in " rides car".
        SpannableStringBuilder builder = new SpannableStringBuilder(nameSpan(onLoginMsg.nickName, onLoginMsg.uId, onLoginMsg.type));
        if (!TextUtils.isEmpty(onLoginMsg.mountAction) && !TextUtils.isEmpty(onLoginMsg.mountName)) {
            builder.append(color(" " + onLoginMsg.mountAction + " " + onLoginMsg.mountName, COLOR_SYSTEM));
        }
        return builder;
    }

    @Override
    public SpannableStringBuilder buildGifMessage(OnSendGifBean bean) {
        // Only sender, icon and count are passed; receiver, gift name and notice are null and
        // become empty. With num 3 the line reads as the sender's name followed by " x3".
        return buildGiftMessage(null, bean.fromNickName, null, bean.giftPic, String.valueOf(bean.num), null, null);
    }

    @Override
    public SpannableStringBuilder buildTextMessage(CharSequence text, String senderUserId) {
        return new SpannableStringBuilder(color(text, COLOR_TEXT));
    }

    @Override
    public SpannableStringBuilder buildFormattedMessage(String senderNickname, String receiverNickname, String pkHp, String pkReward) {
        SpannableStringBuilder builder = new SpannableStringBuilder(color(senderNickname, COLOR_NAME));
        builder.append(color(receiverNickname, COLOR_NAME)).append(color(pkHp, COLOR_SYSTEM)).append(color(pkReward, COLOR_SYSTEM));
        return builder;
    }

    @Override
    public SpannableStringBuilder buildGiftMessage(String prefix, String sender, String receiver, String giftIcon, String giftCount, String giftName, String notice) {
        SpannableStringBuilder builder = new SpannableStringBuilder(color(prefix, COLOR_TEXT));
        builder.append(color(sender, COLOR_NAME)).append(color(receiver, COLOR_NAME))
                .append(color(giftName, COLOR_SYSTEM));
        if (!TextUtils.isEmpty(giftCount)) {
            // An empty count adds no " x" part.
            builder.append(color(" x" + giftCount, COLOR_SYSTEM));
        }
        return builder.append(color(notice, COLOR_TEXT));
    }

    @Override
    public SpannableStringBuilder buildSendMessage(boolean thisTermEnable, OnSendMsgBean onSendMsg) {
        SpannableStringBuilder builder = new SpannableStringBuilder(nameSpan(onSendMsg.fromNickname, onSendMsg.fromUid,
                String.valueOf(onSendMsg.fromType)));
        if (!TextUtils.isEmpty(onSendMsg.toNickName)) {
            // The " @" joiner carries no span and takes the TextView's white colour; the
            // receiver's name is tappable with a null type.
            builder.append(" @").append(nameSpan(onSendMsg.toNickName, onSendMsg.toUid, null));
        }
        builder.append(color("：", COLOR_TEXT));
        // The message text is turned into spans by RichTextUtils and then coloured as a whole;
        // thisTermEnable picks the name colour instead of the text colour.
        return builder.append(color(RichTextUtils.toSpannable(AndroidUtils.getContext(), onSendMsg.msg, null, null), thisTermEnable ? COLOR_NAME : COLOR_TEXT));
    }

    @Override
    public SpannableStringBuilder buildSystemMessage(boolean thisTermEnable, String linkText, String content, String tag, String link, String contentColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(color(tag, COLOR_TEXT));
        // A null or empty contentColor falls back to the system colour.
        builder.append(color(content, TextUtils.isEmpty(contentColor) ? COLOR_SYSTEM : contentColor));
        // A link is appended only when both its text and its target are non-empty; a tap passes
        // the target to onUrlClick.
        if (!TextUtils.isEmpty(linkText) && !TextUtils.isEmpty(link)) {
            SpannableString linkSpan = new SpannableString(linkText);
            linkSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (clickListener != null) {
                        clickListener.onUrlClick(link);
                    }
                }
            }, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(linkSpan);
        }
        return builder;
    }

    @Override
    public SpannableStringBuilder buildRichMessage(boolean thisTermEnable, String richBgId, String senderNickname, String receiverNickname, String pkHp, String prefix, String action, String giftIcon, String text, String senderUserName, String receiverUserName) {
        SpannableStringBuilder builder = new SpannableStringBuilder(color(prefix, COLOR_TEXT));
        // Order: prefix, sender, action, receiver, pkHp, then text; each null part shows as empty.
        builder.append(color(senderNickname, COLOR_NAME)).append(color(action, COLOR_SYSTEM))
                .append(color(receiverNickname, COLOR_NAME)).append(color(pkHp, COLOR_SYSTEM));
        return builder.append(color(text, COLOR_TEXT));
    }

    /** The text in the given colour; empty for null. */
    private static SpannableString color(CharSequence text, String color) {
        // A null text becomes an empty span, and the colour span covers the whole text.
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The nickname in the name colour; a tap gives the user to the click listener. */
    private SpannableString nameSpan(String nickname, String uid, String type) {
        SpannableString span = color(nickname, COLOR_NAME);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (clickListener != null) {
                    // A tap passes nickname, uid and type, with null as the third argument;
                    // without a listener the tap does nothing.
                    clickListener.onUserClick(nickname, uid, null, type);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Turns off the underline ClickableSpan draws by default, so names look like plain
                // coloured text while still tappable.
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // LinkMovementMethod is what lets ClickableSpans in the line receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextColor(Color.WHITE);
            // ARGB value: black with alpha 0x99 out of 0xFF, so the chat shows over the video
            // translucently.
            textView.setBackgroundColor(0x99000000);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
