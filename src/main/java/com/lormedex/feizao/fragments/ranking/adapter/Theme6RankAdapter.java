/*
 * Binds a second- or third-place ranking entry into the Theme6 row item_rank_no_23_theme_6 of a
 * multitype list. Binding follows CrownRankAdapter's steps for the level icon, avatar, nickname
 * and optional count. It sets only an order badge by position and has no verified mark. A click
 * opens the entry's room through Navigator after a fast-click check.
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
import com.scwang.smart.refresh.layout.util.SmartUtil;

import me.drakeet.multitype.ItemViewBinder;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 第二第三名榜适配器
 */
public class Theme6RankAdapter extends ItemViewBinder<RankUserBean, Theme6RankAdapter.Theme6RankViewHolder> {

    private Context context;
    /**
     * Holds the constructor's anchorLevel argument. True shows the anchor level from
     * moderatorLevel; false shows the user level from level.
     */
    private boolean isAnchor;
    private boolean showCount;
    private boolean useHotCount;  //是否使用热力值

    public Theme6RankAdapter(Context context, boolean anchorLevel, boolean showCount, boolean useHotCount) {
        this.context = context;
        this.isAnchor = anchorLevel;
        this.showCount = showCount;
        this.useHotCount = useHotCount;
    }

    @NonNull
    @Override
    protected Theme6RankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_rank_no_23_theme_6, parent, false);
        return new Theme6RankViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull Theme6RankViewHolder holder, @NonNull RankUserBean item) {
        // Example: isAnchor false and level 20 build the URL from USER_LEVEL_PIX and "20".
        String levelUrl = isAnchor ? Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, String.valueOf(item.moderatorLevel)) : Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(item.level));
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.levelView, levelUrl, 0, 0);
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatarView, item.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        holder.nicknameView.setText(item.nickname);
        // useHotCount picks hot_count over winCount for the R.string.count text. Both branches set
        // visibility because holders are reused.
        if (showCount) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(AndroidUtils.getFormattedString(R.string.count, useHotCount ? item.hot_count : item.winCount));
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        // Position 0 gets the icon_no2 badge and any other position gets icon_no3, so the
        // second-place entry must sit at adapter position 0. CrownRankAdapter treats position 1 as
        // second place instead.
        if (holder.getAdapterPosition() == 0) {
            holder.orderView.setImageResource(R.drawable.icon_no2);
        } else {
            holder.orderView.setImageResource(R.drawable.icon_no3);
        }
        // Each bind replaces the listener so a click uses this item's ids.
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }


    private void onItemClick(@NonNull RankUserBean item, View v) {
        if (Utils.isFastDoubleClick()) return;

        // Falls back to uid when mid is null or empty.
        String roomId = TextUtils.isEmpty(item.mid) ? String.valueOf(item.uid) : String.valueOf(item.mid);
        Navigator.openOvoRoom(context, roomId, -1);
    }



    static class Theme6RankViewHolder extends RecyclerView.ViewHolder {

        ImageView crownView;  //皇冠
        CornerImageView avatarView;
        TextView nicknameView;
        ImageView levelView; //等级图标
        ImageView orderView; //排名图标
        TextView countView;  //pk赢的场数或热力值

        public Theme6RankViewHolder(View itemView) {
            super(itemView);
            crownView = (ImageView) itemView.findViewById(R.id.item_rank_iv_crown);
            avatarView = (CornerImageView) itemView.findViewById(R.id.item_rank_iv_photo);
            nicknameView = (TextView) itemView.findViewById(R.id.item_rank_tv_nickname);
            levelView = (ImageView) itemView.findViewById(R.id.item_rank_iv_user_level);
            orderView = (ImageView) itemView.findViewById(R.id.item_rank_iv_order);
            countView = (TextView) itemView.findViewById(R.id.item_rank_tv_num);

            // App mode widens the level icon to 60dp from 17dp. The height comes from
            // R.dimen.icon_level_height, and requestLayout applies the in-place change.
            levelView.getLayoutParams().width = SmartUtil.dp2px(AppModeUtils.isAppMode() ? 60 : 17);
            levelView.getLayoutParams().height = (int)AndroidUtils.getDimension(R.dimen.icon_level_height);
            levelView.requestLayout();
        }
    }
}
