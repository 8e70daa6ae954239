/*
 * Lists rooms from the user's watch history, with a date header above the first row of each day.
 * Each row shows the anchor's avatar, verified mark, nickname, level image, live indicator and
 * announcement, plus a follow button for anchors not yet followed. Row taps and follow taps go to
 * an OnRoomClickListener. markAttentionByMid updates the shared rooms list and refreshes the
 * matching rows once a follow succeeds.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.model.WatchHistoryRoomBean;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.TimeUtils;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import tv.zenlemex.core.util.AndroidUtils;

import java.util.List;

public class WatchHistoryAdapter extends RecyclerView.Adapter<WatchHistoryAdapter.WatchHistoryViewHolder> {

    private Context context;
    /**
     * Held by reference, and replaced as a whole by setRooms.
     */
    private List<WatchHistoryRoomBean> rooms;
    private OnRoomClickListener listener;

    public WatchHistoryAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public WatchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the XML root's layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_watch_history_list_item, null);
        return new WatchHistoryViewHolder(view);
    }

    /**
     * 设置点击回调
     *
     * @param listener 点击回调
     */
    public void setOnRoomClickListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull WatchHistoryViewHolder holder, final int position) {
        final WatchHistoryRoomBean room = rooms.get(position);
        // A row shows its date header only when it is first or its watch time falls on a different
        // day from the row directly above. Example: days A, A, B show, hide, show.
        if (position == 0) {
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            // 时间相同只显示一个label
            long watchTime1 = rooms.get(position).getWatchTime() * 1000L;
            long watchTime2 = rooms.get(position - 1).getWatchTime() * 1000L;
            if (isSameDay(watchTime1, watchTime2)) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
            }
        }

        // The label text is set even when the header is hidden, so the holder is never left with a
        // stale date.
        if(TimeUtils.isToday(room.getWatchTime() * 1000L)){
            // 等于今天
            holder.timeView.setText(R.string.today);
        }else{
            holder.timeView.setText(TimeUtils.formatTime(room.getWatchTime() * 1000L, "yyyy.MM.dd"));
        }

        Glide.with(context)
                .load(room.getMHeadPic())
                .apply(RequestOptions.placeholderOf(R.drawable.bg_user_default))
                .into(holder.avatarView);
        if (room.isVerified()) { // 加V
            holder.verifiedView.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedView.setVisibility(View.GONE);
        }
        holder.nicknameView.setText(room.getMNickname());
        // The level image is chosen by the anchor's level value through a resource URI.
        Glide.with(context)
                .load(Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, room.getMLevel()))
                .into(holder.levelView);
        if (room.isIsPlaying()) {
            holder.liveView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.drawable.channel_anchor_live)
                    .into(holder.liveView);
        } else {
            holder.liveView.setVisibility(View.GONE);
        }
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured at bind time together with the room.
                    listener.onFollowClick(position, room);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRoomClick(room);
                }
            }
        });
        holder.bioView.setText(room.getAnnouncement());

        // Follow is offered only for anchors not yet followed and not the current user. getMid()
        // must be non-null here because equals is called on it.
        if (!room.isAttention() && !room.getMid().equals(UserInfoConfig.getInstance().id)) {
            holder.followView.setVisibility(View.VISIBLE);
        } else {
            holder.followView.setVisibility(View.GONE);
        }
    }

    /**
     * Two times count as the same day exactly when TimeUtils.isSameDay says so.
     */
    private boolean isSameDay(long timestamp1, long timestamp2) {
        // 如果时间相同，只显示一个label
        if (TimeUtils.isSameDay(timestamp1, timestamp2)) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    /**
     * 设置列表数据
     *
     * @param rooms 数据
     */
    public void setRooms(List<WatchHistoryRoomBean> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    /**
     * 设置主播是否被关注
     *
     * @param otherMid 要标记的主播ID
     */
    public void markAttentionByMid(String otherMid) {
        // Every row with that mid is updated, so an anchor watched on several days is marked on
        // each of its rows.
        if (rooms == null || rooms.size() <= 0) return;
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getMid().equals(otherMid)) {
                rooms.get(i).setAttention(true);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 房间点击回调
     */
    public interface OnRoomClickListener {
        void onRoomClick(WatchHistoryRoomBean room);

        /**
         * 关注主播
         *
         * @param position 列表位置
         * @param room     房间数据
         */
        void onFollowClick(int position, WatchHistoryRoomBean room);
    }

    /**
     * 观看历史ViewHolder
     */
    class WatchHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView nicknameView;
        CornerImageView avatarView;
        ImageView levelView;    // 等级
        ImageView liveView;     // 直播中
        TextView bioView;       // 个性签名
        TextView followView;    // 关注
        ImageView verifiedView; // 加V图标

        public WatchHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            levelView = itemView.findViewById(R.id.iv_level);
            liveView = itemView.findViewById(R.id.iv_is_playing);
            bioView = itemView.findViewById(R.id.tvBio);
            followView = itemView.findViewById(R.id.tv_follow);
            verifiedView = itemView.findViewById(R.id.ivPlusV);

            // The level icon is 60 dp wide in photo mode and 17 dp otherwise. Its height comes
            // from the icon_level_height dimension, and requestLayout applies both.
            levelView.getLayoutParams().width = (SmartUtil.dp2px(AppModeUtils.isPhotoMode() ? 60.0F : 17.0F)); // 等级width
            levelView.getLayoutParams().height = ((int) AndroidUtils.getDimension(R.dimen.icon_level_height));
            levelView.requestLayout();
        }
    }

}
