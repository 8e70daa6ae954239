/*
 * Binds one RankUserBean into an item_rank_normal_theme_6 row for a multitype list. It follows the
 * same flow as the normal rank binder: inflate the row, look up views once and size the level icon
 * in the holder, then fill in the level badge, avatar, nickname, optional count and rank number in
 * bindItem. Unlike that binder it has no verified mark, and its rank number is the adapter
 * position plus two. A tap opens a room for the entry's mid, or for its uid when mid is empty.
 */
package com.lormedex.feizao.fragments.ranking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.AppModeUtils;

import me.drakeet.multitype.ItemViewBinder;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * Recycler item for rank list theme 6
 */
public class RankTheme6ViewBinder extends ItemViewBinder<RankUserBean, RankTheme6ViewBinder.RankTheme6ViewHolder> {
    /**
     * Selects moderatorLevel with the anchor prefix when true, and level with the user prefix when
     * false, to build the badge image URI.
     */
    private boolean anchorLevel;
    /**
     * When false, countText is set to GONE; when true, useHotCount picks hot_count or winCount as
     * its value.
     */
    private boolean showCount;
    private boolean useHotCount;

    private Context context;

    public RankTheme6ViewBinder(Context context, boolean anchorLevel, boolean showCount, boolean useHotCount) {
        this.context = context;
        this.anchorLevel = anchorLevel;
        this.showCount = showCount;
        this.useHotCount = useHotCount;
    }

    @NonNull
    @Override
    protected RankTheme6ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_rank_normal_theme_6, parent, false);
        return new RankTheme6ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RankTheme6ViewHolder holder, @NonNull RankUserBean item) {
        bindItem(holder, item);
    }

    /**
     * The rank number is written as plain digits with no string resource, using the position plus
     * two: position 0 shows 2 and position 3 shows 5.
     */
    protected void bindItem(@NonNull RankTheme6ViewHolder holder, @NonNull RankUserBean bean) {
        String levelUri;
        if (anchorLevel) {
            levelUri = Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, String.valueOf(bean.moderatorLevel));
        } else {
            levelUri = Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(bean.level));
        }
        // The level badge has no placeholder images (both arguments are 0), while the avatar falls
        // back to bg_user_default.
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.levelIcon,
                levelUri, 0, 0);
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatar,
                bean.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        holder.nicknameView.setText(bean.nickname);
        // Both branches set visibility because recycled holders carry over the previous row's
        // state.
        if (showCount) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(AndroidUtils.getFormattedString(R.string.count, useHotCount ? bean.hot_count : bean.winCount));
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        // 排名+2
        holder.orderText.setText((holder.getAdapterPosition() + 2) + "");

        // Rebinding the listener on every bind keeps the click tied to the bean currently shown in
        // this recycled view.
        holder.itemView.setOnClickListener(v -> onItemClick(bean, v));
    }

    private void onItemClick(@NonNull RankUserBean bean, View v) {
        // Taps too close together are ignored.
        if (Utils.isFastDoubleClick()) return; //禁止快速点击

        // A non-empty mid takes priority; otherwise uid is turned into the id string.
        String id = TextUtils.isEmpty(bean.mid) ? String.valueOf(bean.uid) : String.valueOf(bean.mid);
        Navigator.openOvoRoom(context, id, -1);

    }

    static class RankTheme6ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Unlike the normal holder, this one keeps no verified icon, because bindItem never uses
         * one.
         */
        TextView countText;

        CornerImageView avatar;
        TextView nicknameView;
        ImageView levelIcon;
        TextView orderText;

        public RankTheme6ViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.item_rank_tv_num);

            avatar = itemView.findViewById(R.id.item_rank_iv_photo);
            nicknameView = itemView.findViewById(R.id.item_rank_tv_nickname);
            levelIcon = itemView.findViewById(R.id.item_rank_iv_user_level);
            orderText = itemView.findViewById(R.id.item_rank_tv_order_num);

            // Width is 60dp in app mode and 17dp otherwise, and height comes from
            // icon_level_height; requestLayout applies the edited params once per holder.
            levelIcon.getLayoutParams().width = AppModeUtils.isAppMode() ? com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(60) : com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(17);
            levelIcon.getLayoutParams().height = (int) AndroidUtils.getDimension(R.dimen.icon_level_height);
            levelIcon.requestLayout();
        }
    }
}
