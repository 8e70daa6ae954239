/*
 * Binds each LiveGame to a row with its name, a red dot and its icon, which is loaded through
 * ImageLoaderManager with the Context given to the constructor. Taps go to an optional
 * OnItemClickListener that is set after construction.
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
import com.lormedex.feizao.live.model.LiveGame;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 直播间游戏入口：图标、名称，未读时显示红点
 */
public class GameItemBinder extends ItemViewBinder<LiveGame, GameItemBinder.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(LiveGame game);
    }

    private final Context context;
    /**
     * May stay null, and taps are then ignored. The lambda reads this field at click time, so a
     * listener set later also reaches rows that are already bound.
     */
    private OnItemClickListener onItemClickListener;

    public GameItemBinder(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_game, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LiveGame game) {
        holder.name.setText(game.name);
        ImageLoaderManager.getInstance().display(context, holder.icon, game.icon);
        // The dot needs both flags to be true: with isRedPoint true and isUnread false, for
        // example, it is hidden with GONE and takes no space.
        holder.redPoint.setVisibility(game.isRedPoint && game.isUnread ? View.VISIBLE : View.GONE);
        // Reset on every bind so that a recycled row reports the game it shows now.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(game);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View redPoint;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivGameIcon);
            name = itemView.findViewById(R.id.tvGameName);
            redPoint = itemView.findViewById(R.id.vRedPoint);
        }
    }
}
