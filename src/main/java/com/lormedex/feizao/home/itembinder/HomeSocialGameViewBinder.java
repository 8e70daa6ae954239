/*
 * Binds AnchorBean items to the social-game card layout of a MultiType list. Binding fills the
 * cover, nickname, announcement and online count. It then sets a click handler that drops rapid
 * repeat taps. That handler opens either a social room, tagged with the sourceType given at
 * construction, or a regular live room with rid, play url and cover passed as string extras.
 */
package com.lormedex.feizao.home.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.AnchorBean;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A room card of the social game tab: cover, owner, title and audience; a tap opens the room,
 * a social room with the given source type.
 */
public class HomeSocialGameViewBinder extends ItemViewBinder<AnchorBean, HomeSocialGameViewBinder.ViewHolder> {

    /**
     * Passed unchanged to Navigator.openSocialRoomWithType and never used for regular live rooms.
     */
    private final int sourceType;

    public HomeSocialGameViewBinder(int sourceType) {
        this.sourceType = sourceType;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_home_social_game, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AnchorBean bean) {
        // The cover is the anchor's headPic, the same address later passed as the live room's
        // headPic extra.
        ImageLoaderManager.getInstance().display(holder.itemView.getContext(), holder.ivCover, bean.headPic);
        holder.tvName.setText(bean.nickname);
        holder.tvTitle.setText(bean.announcement);
        // The count is shown as a plain decimal string, so 1234 appears as "1234".
        holder.tvOnlineNum.setText(String.valueOf(bean.onlineNum));
        // The listener is replaced on every bind, so a recycled holder always opens the room of
        // the bean it currently shows.
        holder.itemView.setOnClickListener(v -> {
            // Fast repeat taps are dropped so a double tap does not open the room twice.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            // Utils.isSocialLive decides from the rid alone which kind of room to open.
            if (Utils.isSocialLive(bean.rid)) {
                Navigator.openSocialRoomWithType(v.getContext(), sourceType, bean.rid);
            } else {
                // The regular room receives rid, play url and cover as a string map built from the
                // bean's fields.
                Map<String, String> extra = new HashMap<>();
                extra.put("rid", bean.rid);
                extra.put("videoPlayUrl", bean.videoPlayUrl);
                extra.put("headPic", bean.headPic);
                Navigator.openLiveRoom(v.getContext(), extra);
            }
        });
    }

    /**
     * Looks up the four views once per created holder, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvTitle;
        final TextView tvOnlineNum;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.ivCover);
            tvName = itemView.findViewById(R.id.tvName);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvOnlineNum = itemView.findViewById(R.id.tvOnlineNum);
        }
    }
}
