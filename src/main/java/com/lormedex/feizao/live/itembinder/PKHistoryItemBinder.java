/*
 * Binds each past PK opponent to a row with a round avatar, the nickname and an invite button.
 * Only the button, not the whole row, forwards the item to the OnItemClickListener. The button's
 * label is chosen once per binder from the isSocialPk flag given at construction.
 */
package com.lormedex.feizao.live.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LivePKHistory;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 历史PK对手一行：头像、昵称和再次邀请
 */
public class PKHistoryItemBinder extends ItemViewBinder<LivePKHistory, PKHistoryItemBinder.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(LivePKHistory item);
    }

    private final Context context;
    /**
     * Fixed for the binder's life, so every row in one list carries the same label.
     */
    private final boolean isSocialPk;
    /**
     * Optional; while it is null, taps on the invite button do nothing. The lambda reads it at
     * click time, so setting it late still reaches rows that are already bound.
     */
    private OnItemClickListener onItemClickListener;

    public PKHistoryItemBinder(Context context, boolean isSocialPk) {
        this.context = context;
        this.isSocialPk = isSocialPk;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_pk_history, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LivePKHistory item) {
        holder.nickname.setText(item.nickname);
        // Passes a resource id, so setText looks up the string: invite_social_pk when the flag is
        // true, pk_again when it is false.
        holder.invite.setText(isSocialPk ? R.string.invite_social_pk : R.string.pk_again);
        ImageLoaderManager.getInstance().displayCircle(context, holder.avatar, item.headPic);
        holder.invite.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final TextView invite;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivAvatar);
            nickname = itemView.findViewById(R.id.tvNickname);
            invite = itemView.findViewById(R.id.tvInvite);
        }
    }
}
