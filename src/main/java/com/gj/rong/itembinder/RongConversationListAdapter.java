package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.StringFormatUtils;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.R;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.utils.ClipboardUtils;
import com.gj.rong.utils.MaxLengthWatcher;
import com.gj.rong.utils.RichTextUtils;
import com.gj.rong.utils.TimeFormatter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * Conversation list adapter; every item is a ConversationViewHolder, so onBindViewHolder casts
 * without checking the type.
 */
public class RongConversationListAdapter extends RecyclerView.Adapter {

    @Nullable
    private List<RongModel> models;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    /**
     * 列表 item 点击事件
     */
    public interface ItemClickListener {
        /**
         * 列表 item 的点击事件
         *
         * @param itemView item view
         * @param model    数据 model
         */
        void onItemClick(View itemView, RongModel model);
    }

    /**
     * 列表 item 长按事件回调
     */
    public interface ItemLongClickListener {
        boolean onItemLongClick(View itemView, RongModel model, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindConversation((ConversationViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public ConversationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.item_rong_conversation_list;
        // App id 8 uses its own row layout; both layouts must define the same view ids used by
        // ConversationViewHolder.
        if (AppConfig.getInstance().appId == 8) {
            layoutId = R.layout.item_rong_conversation_list_8;
        }
        // 创建item View 并返回ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ConversationViewHolder(view);
    }

    public void bindConversation(ConversationViewHolder viewHolder, int position) {

        RongModel model = getModel(position);
        // A missing model, conversation or user info leaves the row showing stale data from its
        // previous bind.
        if (model == null) {
            return;
        }
        Conversation conversation = model.conversation;
        if (conversation == null) {
            return;
        }
        IMUserInfo userInfo = model.userInfo;
        if (userInfo == null) {
            return;
        }

        ImageManager.getInstance().builder().load(userInfo.headPic).error(R.drawable.im_avatar_default).placeholder(R.drawable.im_avatar_default).transformations(new int[]{2}).into(viewHolder.avatar.getContext(), viewHolder.avatar);

        // Level badges are shown only for private chats; other types clear them so recycled rows
        // lose old badges.
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            viewHolder.level.setText("");
            viewHolder.nickname.setText(model.userInfo.nickname);
        } else {
            SpannableStringBuilder levels = new SpannableStringBuilder();

            int dp17 = AndroidUtils.dpToPx(17);

            if (!TextUtils.isEmpty(userInfo.moderatorLevel)) {
                // Level strings must be integers; a non-numeric value throws NumberFormatException
                // and aborts the bind.
                int anchorLevel = Integer.parseInt(userInfo.moderatorLevel);
                String anchorLevelUrl = StringFormatUtils.format(Constants.USER_ANCHOR_LEVEL_PIX, anchorLevel + "");
                levels.append(" ").append(ClipboardUtils.getUrlImageSpan(viewHolder.level, anchorLevelUrl, dp17));
            }
            if (!TextUtils.isEmpty(userInfo.level)) {
                int level = Integer.parseInt(userInfo.level);
                String levelUrl = StringFormatUtils.format(Constants.USER_LEVEL_PIX, level + "");
                levels.append(" ").append(ClipboardUtils.getUrlImageSpan(viewHolder.level, levelUrl, dp17));
            }
            // The VIP badge uses a URL from the user info, unlike the level badges which are
            // formatted from a template.
            if (userInfo.isVip == 1) {
                levels.append(" ").append(ClipboardUtils.getUrlImageSpan(viewHolder.level, userInfo.vipIcon, dp17));
            }
            viewHolder.level.setText(levels);
            viewHolder.nickname.setText(model.userInfo.nickname);
        }

        MessageContent messageContent = conversation.getLatestMessage();
        // 若用户不在线，弹出未读消息数量
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE && !userInfo.isOnline && conversation.getLatestMessage() != null) {
            if (conversation.getUnreadMessageCount() <= 0) {
                viewHolder.content.setText(AndroidUtils.getString(R.string.im_conversation_unnread_zero));
            } else {
                viewHolder.content.setText(AndroidUtils.getFormattedString(R.string.im_conversation_unnread, new Object[]{conversation.getUnreadMessageCount()}));
            }
            viewHolder.content.setTextColor(AndroidUtils.getColor(R.color.rong_text_color_ff4b4b));
        } else {
            // A non-empty draft is shown with a prefix instead of the latest message.
            if (conversation.getDraft() != null && !conversation.getDraft().isEmpty()) {
                viewHolder.content.setTextColor(AndroidUtils.getColor(R.color.rong_text_color_aaaaaa));
                viewHolder.content.setText(prependDraftPrefix(viewHolder.itemView.getContext(), RichTextUtils.toSpannable(viewHolder.content.getContext(), conversation.getDraft(), new MaxLengthWatcher(viewHolder.content, AndroidUtils.dpToPx(120)), null)));
            } else {
                String message = null;
                if (messageContent instanceof TextMessage) {
                    message = ((TextMessage) messageContent).getContent();
                } else if (messageContent instanceof ImageMessage) {
                    message = viewHolder.content.getContext().getString(R.string.im_image_desc);
                } else if (messageContent instanceof CustomerMessage) {
                    CustomerMessage customerMessage = (CustomerMessage) messageContent;
                    String extra = customerMessage.getExtra();
                    try {
                        // A null or malformed extra throws here and falls back to the raw content.
                        JSONObject jsonObject = new JSONObject(extra);
                        String formatType = jsonObject.optString("formatType");
                        if ("privateInvite".equals(formatType)) {
                            message = viewHolder.content.getContext().getString(R.string.im_private_live_start);
                        } else if ("privateEnd".equals(formatType)) {
                            message = viewHolder.content.getContext().getString(R.string.im_private_live_end);
                        } else {
                            message = ((CustomerMessage) messageContent).getContent();
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                        message = customerMessage.getContent();
                    }
                }
                viewHolder.content.setTextColor(AndroidUtils.getColor(R.color.rong_text_color_aaaaaa));
                // The preview is limited to 80dp, narrower than the 120dp used for drafts and
                // bubbles.
                viewHolder.content.setText(RichTextUtils.toSpannable(viewHolder.content.getContext(), message, new MaxLengthWatcher(viewHolder.content, AndroidUtils.dpToPx(80)), null));
            }
        }

        viewHolder.time.setText(TimeFormatter.formatConversationTime(conversation.getSentTime(), viewHolder.time.getContext()));
        int unreadCount = conversation.getUnreadMessageCount();
        // INVISIBLE rather than GONE keeps the badge's space so the row layout does not shift.
        viewHolder.unreadCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // Counts above 99 show as "99+", e.g. 150 becomes "99+".
        viewHolder.unreadCount.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));

        viewHolder.itemView.setOnClickListener(v -> handleItemClick(model, v));
        // The position is read at long-press time, not bind time, so it reflects moves made since
        // the bind.
        viewHolder.itemView.setOnLongClickListener(v -> handleItemLongClick(model, viewHolder, v));
    }

    /**
     * 处理 item click 事件
     *
     * @param model model
     * @param view  view
     */
    private void handleItemClick(RongModel model, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, model);
        }
    }


    /**
     * 处理 item long click 事件
     *
     * @param model        model
     * @param viewHolder   holder
     * @param view         view
     * @return true：长按事件已经处理，false：长按事件未处理
     */
    private boolean handleItemLongClick(RongModel model, ConversationViewHolder viewHolder, View view) {
        if (itemLongClickListener == null) {
            return false;
        }
        return itemLongClickListener.onItemLongClick(view, model, viewHolder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * 获取 model
     *
     * @param position 位置
     * @return model
     */
    @Nullable
    public RongModel getModel(@IntRange(from = 0) int position) {
        // Out-of-range positions return null instead of throwing.
        if (models == null || position < 0 || position >= models.size()) {
            return null;
        }
        return models.get(position);
    }

    /**
     * 设置点击事件监听
     *
     * @param itemClickListener 点击事件监听
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置长按事件监听
     *
     * @param itemLongClickListener 长按事件监听
     */
    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 设置数据源
     *
     * @param models 数据源
     */
    public void setModels(@Nullable List<RongModel> models) {
        // Replaces the list reference without copying, so later changes to the caller's list
        // affect the adapter.
        this.models = models;
        notifyDataSetChanged();
    }

    @Nullable
    public List<RongModel> getModels() {
        return models;
    }

    /**
     * 添加数据
     *
     * @param model 待添加数据的 model
     */
    public void addModel(RongModel model) {
        if (models == null) {
            models = new ArrayList<>();
        }
        this.models.add(model);
        // The new item is appended, so its index is size - 1 after the add.
        notifyItemInserted(models.size() - 1);
    }

    /**
     * 添加数据
     *
     * @param position 待添加数据插入的位置
     * @param model    待添加数据的 model
     */
    public void addModel(@IntRange(from = 0) int position, RongModel model) {
        if (models == null) {
            models = new ArrayList<>();
        }
        // Positions outside 0..size throw IndexOutOfBoundsException from the list.
        models.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * 删除数据
     *
     * @param model 删除数据的 model
     * @return true：删除数据成功，false：删除数据失败
     */
    public boolean removeModel(RongModel model) {
        if (models == null) {
            return false;
        }
        // Removes only the first equal model, by equals.
        int position = models.indexOf(model);
        if (position == -1) {
            return false;
        }
        models.remove(position);
        notifyItemRemoved(position);
        return true;
    }

    /**
     * 移除 model
     *
     * @param position 待移除 model 的位置
     * @return true：移除 model 成功，false：移除 model 失败
     */
    public boolean removeModel(@IntRange(from = 0) int position) {
        if (models == null || position < 0 || position >= models.size()) {
            return false;
        }
        models.remove(position);
        notifyItemRemoved(position);
        return true;
    }

    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView content;
        TextView time;
        TextView unreadCount;
        TextView level;
        LinearLayout userNameContainer;

        ConversationViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            unreadCount = itemView.findViewById(R.id.tv_unread_count);
            level = itemView.findViewById(R.id.tvLevel);
            userNameContainer = itemView.findViewById(R.id.llUserName);
        }
    }

    /**
     * 草稿前缀
     */
    @Nullable
    private CharSequence prependDraftPrefix(Context context, CharSequence content) {

        // Empty or null content gets no prefix, so an empty draft never shows the prefix alone.
        if (content == null || content.length() == 0) {
            return content;
        }

        String prefix = context.getString(R.string.im_draft_prefix);

        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        // Only the prefix is red; the appended content keeps its own spans.
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(content);
        return builder;
    }
}
