/*
 * Binds one RankUserBean into an item_rank_normal_theme_8 row. It handles the level badge, avatar,
 * nickname, count, verified mark and click the same way as the other rank binders, and adds
 * decoration that depends on position. bindItem shows a crown image on positions 1 and 2 and
 * shifts the verified icon's margins for them. It also asks getRankType, which reads the adapter's
 * item count, to pick a rounded background and bottom padding for a single, top, bottom or middle
 * row. A row's look therefore depends on both its position and the length of the list.
 */
package com.lormedex.feizao.fragments.ranking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * Recycler item for rank list theme 8
 */
public class RankTheme8ViewBinder extends ItemViewBinder<RankUserBean, RankTheme8ViewBinder.RankTheme8ViewHolder> {
    /**
     * Selects moderatorLevel with the anchor prefix when true, and level with the user prefix when
     * false, to build the badge URI.
     */
    private boolean anchorLevel;
    /**
     * Hides countText when false; when true, useHotCount picks hot_count over winCount.
     */
    private boolean showCount;
    private boolean useHotCount;

    private Context context;

    public RankTheme8ViewBinder(Context context, boolean anchorLevel, boolean showCount, boolean useHotCount) {
        this.context = context;
        this.anchorLevel = anchorLevel;
        this.showCount = showCount;
        this.useHotCount = useHotCount;
    }

    @NonNull
    @Override
    protected RankTheme8ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_rank_normal_theme_8, parent, false);
        return new RankTheme8ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RankTheme8ViewHolder holder, @NonNull RankUserBean item) {
        bindItem(holder, item);
    }

    /**
     * The rank number is the position plus one as plain digits, so position 0 shows "1".
     */
    protected void bindItem(@NonNull RankTheme8ViewHolder holder, @NonNull RankUserBean bean) {
        String levelUri;
        if (anchorLevel) {
            levelUri = Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, String.valueOf(bean.moderatorLevel));
        } else {
            levelUri = Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(bean.level));
        }
        // The level badge loads without placeholders, while the avatar falls back to
        // bg_user_default.
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.levelIcon,
                levelUri, 0, 0);
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatar,
                bean.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        holder.nicknameView.setText(bean.nickname);
        if (showCount) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(AndroidUtils.getFormattedString(R.string.count, useHotCount ? bean.hot_count : bean.winCount));
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        // 排名+1
        holder.orderText.setText(Integer.toString(holder.getAdapterPosition() + 1));

        // Set in both branches so a recycled row never keeps a stale verified mark.
        if (bean.verified) {
            holder.verifyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.verifyIcon.setVisibility(View.GONE);
        }
        // The cast requires the verify icon's parent in this layout to be a RelativeLayout. The
        // same params object is edited below and then set back.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.verifyIcon.getLayoutParams();
        // Position 1 gets the second-place crown and position 2 the third-place crown, and each
        // pulls the verify icon 2dp up and 3dp past its right edge. Every other position hides the
        // crown and resets both margins to 0, which a recycled holder needs after it has shown a
        // crown.
        if (getPosition(holder)==1) {
            holder.crownIcon.setVisibility(View.VISIBLE);
            holder.crownIcon.setImageResource(R.drawable.iv_rank_two_theme_8);
            layoutParams.bottomMargin = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(2);
            layoutParams.rightMargin = -com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(3);
        } else if(getPosition(holder)==2){
            holder.crownIcon.setVisibility(View.VISIBLE);
            holder.crownIcon.setImageResource(R.drawable.iv_rank_three_theme_8);
            layoutParams.bottomMargin = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(2);
            layoutParams.rightMargin = -com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(3);
        }else {
            holder.crownIcon.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
        }
        holder.verifyIcon.setLayoutParams(layoutParams);


        // Types 1 and 3 end a group and get 10dp of bottom padding, while types 2 and 0 get none.
        // For example, with 5 items position 1 is type 2 (top background), position 4 is type 3
        // (bottom), and positions 0, 2 and 3 are type 0.
        if (getRankType(holder) == 3){
            holder.itemLayout.setBackgroundResource(R.drawable.bg_rank_bottom_item_theme_8);
            holder.itemView.setPadding(0,0,0, com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(10));
        }else if(getRankType(holder) == 1){
            holder.itemLayout.setBackgroundResource(R.drawable.bg_rank_whole_item_theme_8);
            holder.itemView.setPadding(0,0,0, com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(10));
        }else if(getRankType(holder) == 2){
            holder.itemLayout.setBackgroundResource(R.drawable.bg_rank_top_item_theme_8);
            holder.itemView.setPadding(0,0,0, 0);
        }else{
            holder.itemLayout.setBackgroundResource(R.drawable.bg_rank_normal_item_theme_8);
            holder.itemView.setPadding(0,0,0, 0);
        }

        // The listener sits on rl_item rather than itemView, so taps count only inside the
        // decorated inner layout.
        holder.itemLayout.setOnClickListener(v -> onItemClick(bean, v));
    }

    private void onItemClick(@NonNull RankUserBean bean, View v) {
        // Taps that follow the previous one too quickly are ignored.
        if (Utils.isFastDoubleClick()) return; //禁止快速点击

        // A non-empty mid wins; otherwise uid becomes the id string.
        String id = TextUtils.isEmpty(bean.mid) ? String.valueOf(bean.uid) : String.valueOf(bean.mid);
        Navigator.openOvoRoom(context, id, -1);

    }

    //0 普通 1 单个 2 第一个 3 最后一个
    private int getRankType(RankTheme8ViewHolder holder) {
        // A count of 2 is checked first and gives type 1 whatever the position. Otherwise position
        // 1 is type 2 only when there are more than two items, and the last position is type 3.
        // With a single item, position 0 is type 3; in a list of three or more, position 0 is type
        // 0.
        if (getAdapter().getItemCount()==2){
            return 1;
        }else if(getAdapter().getItemCount()>2 && (holder.getAdapterPosition() == 1)){
            return 2;
        }else if(holder.getAdapterPosition() == getAdapter().getItemCount()-1){
            return 3;
        }else {
            return 0;
        }
    }

    /**
     * Besides the usual fields, this holder keeps the crown image and the rl_item container that
     * bindItem decorates on every bind.
     */
    static class RankTheme8ViewHolder extends RecyclerView.ViewHolder {

        CornerImageView avatar;
        TextView nicknameView;
        ImageView levelIcon;
        TextView orderText;
        TextView countText;
        ImageView verifyIcon;
        ImageView crownIcon;
        RelativeLayout itemLayout;

        public RankTheme8ViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.item_rank_iv_photo);
            nicknameView = itemView.findViewById(R.id.item_rank_tv_nickname);
            levelIcon = itemView.findViewById(R.id.item_rank_iv_user_level);
            orderText = itemView.findViewById(R.id.item_rank_tv_order_num);
            countText = itemView.findViewById(R.id.item_rank_tv_num);
            verifyIcon = itemView.findViewById(R.id.item_rank_iv_verify);
            crownIcon = itemView.findViewById(R.id.item_rank_iv_crown);
            itemLayout = itemView.findViewById(R.id.rl_item);

            // Outside app mode the width comes from icon_level_width rather than a fixed 17dp;
            // height comes from icon_level_height, and requestLayout applies both once per holder.
            levelIcon.getLayoutParams().width = AppModeUtils.isAppMode() ? com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(60) : (int) AndroidUtils.getDimension(R.dimen.icon_level_width);
            levelIcon.getLayoutParams().height = (int) AndroidUtils.getDimension(R.dimen.icon_level_height);
            levelIcon.requestLayout();
        }
    }
}
