/*
 * Binds one RankUserBean ranking entry into an item_rank_normal row for a multitype list.
 * onCreateViewHolder inflates the row, and the holder looks up its views once and sizes the level
 * icon. onBindViewHolder then hands each bean to bindItem, which fills in the level badge, avatar,
 * nickname, optional count, rank number and verified mark. The three flags passed to the
 * constructor never change afterwards and steer every bind. Tapping a row opens a room for the
 * entry's mid, or for its uid when mid is empty.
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
 * 正常样式
 */
public class RankNormalViewBinder extends ItemViewBinder<RankUserBean, RankNormalViewBinder.RankNormalViewHolder> {
    /**
     * When true the badge is built from moderatorLevel with the anchor level prefix; when false it
     * is built from level with the user level prefix.
     */
    private boolean anchorLevel;
    /**
     * Decides whether countText is visible at all; useHotCount then picks hot_count over winCount
     * for its value.
     */
    private boolean showCount;
    private boolean useHotCount;

    private Context context;

    public RankNormalViewBinder(Context context, boolean anchorLevel, boolean showCount, boolean useHotCount) {
        this.context = context;
        this.anchorLevel = anchorLevel;
        this.showCount = showCount;
        this.useHotCount = useHotCount;
    }

    @NonNull
    @Override
    protected RankNormalViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_rank_normal, parent, false);
        return new RankNormalViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RankNormalViewHolder holder, @NonNull RankUserBean item) {
        bindItem(holder, item);
    }

    protected void bindItem(@NonNull RankNormalViewHolder holder, @NonNull RankUserBean bean) {
        String levelUri;
        if (anchorLevel) {
            levelUri = Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, String.valueOf(bean.moderatorLevel));
        } else {
            levelUri = Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(bean.level));
        }
        // The level icon passes 0 for both placeholder arguments, while the avatar below falls
        // back to bg_user_default.
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.levelIcon,
                levelUri, 0, 0);
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatar,
                bean.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        holder.nicknameView.setText(bean.nickname);
        // Visibility is set in both branches because a recycled holder keeps whatever state its
        // previous bind left.
        if (showCount) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(AndroidUtils.getFormattedString(R.string.count, useHotCount ? bean.hot_count : bean.winCount));
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        // 排名+1
        holder.orderText.setText(AndroidUtils.getFormattedString(R.string.order, holder.getAdapterPosition() + 1));

        // This is set in both branches for the same recycling reason, so an unverified entry never
        // shows a mark left over from an earlier row.
        if (bean.verified) {
            holder.verifyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.verifyIcon.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that it captures the bean shown now, not one
        // from an earlier use of the recycled view.
        holder.itemView.setOnClickListener(v -> onItemClick(bean, v));
    }

    private void onItemClick(@NonNull RankUserBean bean, View v) {
        // Taps that come too soon after the previous one are dropped, so the room is not opened
        // twice.
        if (Utils.isFastDoubleClick()) {
            return; //禁止快速点击
        }
        // mid wins whenever it is non-empty; for example, an empty mid with uid 42 gives the id
        // "42".
        String id = TextUtils.isEmpty(bean.mid) ? String.valueOf(bean.uid) : String.valueOf(bean.mid);
        Navigator.openOvoRoom(context, id, -1);
    }

    static class RankNormalViewHolder extends RecyclerView.ViewHolder {

        CornerImageView avatar;
        TextView nicknameView;
        ImageView levelIcon;
        TextView orderText;
        TextView countText;
        ImageView verifyIcon;

        public RankNormalViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_rank_iv_photo);
            nicknameView = itemView.findViewById(R.id.item_rank_tv_nickname);
            levelIcon = itemView.findViewById(R.id.item_rank_iv_user_level);
            orderText = itemView.findViewById(R.id.item_rank_tv_order_num);
            countText = itemView.findViewById(R.id.item_rank_tv_num);
            verifyIcon = itemView.findViewById(R.id.ivPlusV);

            // Width is 60dp in app mode and 17dp otherwise, and height comes from
            // icon_level_height. requestLayout makes the edited params take effect. This runs once
            // per holder, not on every bind.
            levelIcon.getLayoutParams().width = AppModeUtils.isAppMode() ? com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(60) : com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(17);
            levelIcon.getLayoutParams().height = (int) AndroidUtils.getDimension(R.dimen.icon_level_height);
            levelIcon.requestLayout();
        }
    }
}
