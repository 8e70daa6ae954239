/*
 * Binds one ranking entry for second or third place into the item_rank_no_23 row of a multitype
 * list. Each bind loads the level icon and avatar, sets the nickname, optionally shows a count,
 * picks the crown and order images by adapter position and shows or hides the verified mark. A
 * click opens the entry's room through Navigator unless Utils.isFastDoubleClick() reports a fast
 * repeat. The constructor flags fix which level scale and which count are shown for the adapter's
 * lifetime.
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
 * 带皇冠的第二第三名榜适配器
 */
public class CrownRankAdapter extends ItemViewBinder<RankUserBean, CrownRankAdapter.CrownRankViewHolder> {

    private Context context;
    /**
     * True picks the anchor level image from moderatorLevel; false picks the user level image from
     * level.
     */
    private boolean anchorLevel;
    private boolean showCount;
    private boolean useHotCount;  //是否使用热力值

    public CrownRankAdapter(Context context, boolean anchorLevel, boolean showCount, boolean useHotCount) {
        this.context = context;
        this.anchorLevel = anchorLevel;
        this.showCount = showCount;
        this.useHotCount = useHotCount;
    }

    @NonNull
    @Override
    protected CrownRankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_rank_no_23, parent, false);
        return new CrownRankViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull CrownRankViewHolder holder, @NonNull RankUserBean item) {
        // Example: with anchorLevel true and moderatorLevel 5, the URL comes from
        // USER_ANCHOR_LEVEL_PIX and "5". Otherwise it comes from USER_LEVEL_PIX and the user
        // level.
        String levelUrl = anchorLevel ? Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, String.valueOf(item.moderatorLevel)) : Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(item.level));
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.levelView, levelUrl, 0, 0);
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatarView, item.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        holder.nicknameView.setText(item.nickname);
        // Visibility is set on both branches because holders are recycled. Without this, a hidden
        // count would stay hidden, or a shown count stay visible, for the next item.
        if (showCount) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(AndroidUtils.getFormattedString(R.string.count, useHotCount ? item.hot_count : item.winCount));
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        // Only adapter position 1 gets the second-place crown and badge. Every other position,
        // including NO_POSITION (-1) during a pending update, gets the third-place pair.
        if (holder.getAdapterPosition() == 1) {
            holder.crownView.setImageResource(R.drawable.rank_crown_two);
            holder.orderView.setImageResource(R.drawable.ic_icon_ranking_2rd);
        } else {
            holder.crownView.setImageResource(R.drawable.rank_crown_three);
            holder.orderView.setImageResource(R.drawable.ic_icon_ranking_3rd);
        }
        if (item.verified) {
            holder.verifiedView.setVisibility(View.VISIBLE);
        }else{
            holder.verifiedView.setVisibility(View.GONE);
        }
        // The listener is reset on each bind so the lambda captures the current item and not one
        // left from a recycled row.
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }


    private void onItemClick(@NonNull RankUserBean item, View v) {
        if (Utils.isFastDoubleClick()) return;

        // TextUtils.isEmpty treats null as empty, so a missing mid falls back to uid.
        String roomId = TextUtils.isEmpty(item.mid) ? String.valueOf(item.uid) : String.valueOf(item.mid);
        Navigator.openOvoRoom(context, roomId, -1);
    }



    static class CrownRankViewHolder extends RecyclerView.ViewHolder {

        ImageView crownView;  //皇冠
        CornerImageView avatarView;
        TextView nicknameView;
        ImageView levelView; //等级图标
        ImageView orderView; //排名图标
        TextView countView;  //pk赢的场数或热力值
        ImageView verifiedView;

        public CrownRankViewHolder(View itemView) {
            super(itemView);
            crownView = (ImageView) itemView.findViewById(R.id.item_rank_iv_crown);
            avatarView = (CornerImageView) itemView.findViewById(R.id.item_rank_iv_photo);
            nicknameView = (TextView) itemView.findViewById(R.id.item_rank_tv_nickname);
            levelView = (ImageView) itemView.findViewById(R.id.item_rank_iv_user_level);
            orderView = (ImageView) itemView.findViewById(R.id.item_rank_iv_order);
            countView = (TextView) itemView.findViewById(R.id.item_rank_tv_num);
            verifiedView = itemView.findViewById(R.id.ivPlusV);

            // The width is 60dp in app mode and 17dp otherwise. The params are changed in place,
            // so requestLayout is called to apply the new size.
            levelView.getLayoutParams().width = SmartUtil.dp2px(AppModeUtils.isAppMode() ? 60 : 17);
            levelView.getLayoutParams().height = (int)AndroidUtils.getDimension(R.dimen.icon_level_height);
            levelView.requestLayout();
        }
    }
}
