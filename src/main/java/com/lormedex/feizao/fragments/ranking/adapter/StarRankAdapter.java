/*
 * Binds the first-place ranking entry into its own row of a multitype list. The layout is chosen
 * per holder from the theme type. Each bind loads the level icon and avatar, sets the nickname,
 * optionally shows a coloured count and shows or hides the verified mark. Tapping the row opens
 * the entry's room, with a guard against fast repeat clicks. It takes the same four constructor
 * arguments as CrownRankAdapter and Theme6RankAdapter.
 */
package com.lormedex.feizao.fragments.ranking.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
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
 * 排行榜第一名条目适配器
 */
public class StarRankAdapter extends ItemViewBinder<RankUserBean, StarRankAdapter.StarRankViewHolder> {

    private boolean anchorLevel;
    private boolean showCount;
    private Context context;
    private boolean useHotCount;  //是否使用热力值

    public StarRankAdapter(Context context, boolean anchorLevel, boolean showCount, boolean useHotCount) {
        this.anchorLevel = anchorLevel;
        this.showCount = showCount;
        this.context = context;
        this.useHotCount = useHotCount;
    }

    @NonNull
    @Override
    protected StarRankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Theme type 8 uses item_rank_no_1_theme_8 and any other value uses item_rank_no_1. Both
        // layouts must contain every id looked up in StarRankViewHolder, since the holder and the
        // bind use those views without null checks.
        int resLayoutId = R.layout.item_rank_no_1;
        if (8 == ThemeConfig.getInstance().themeType) {
            resLayoutId = R.layout.item_rank_no_1_theme_8;
        }
        View itemView = inflater.inflate(resLayoutId, parent, false);
        return new StarRankViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull StarRankViewHolder holder, @NonNull RankUserBean item) {
        // anchorLevel chooses between the anchor scale from moderatorLevel and the user scale from
        // level.
        String levelUrl = anchorLevel ? Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, String.valueOf(item.moderatorLevel)) : Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(item.level));
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.levelView, levelUrl, 0, 0);
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatarView, item.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        holder.nicknameView.setText(item.nickname);

        if (showCount) {
            holder.pkCountView.setVisibility(View.VISIBLE);
            // Example: with useHotCount false and winCount 12, the text is "12" in the #ff0071
            // colour followed by the pk_count string. Only the number sits inside the font tag, so
            // only the count is coloured.
            holder.pkCountView.setText(Html.fromHtml("<font color = '#ff0071'>" + (useHotCount ? item.hot_count : item.winCount) + "</font>" + AndroidUtils.getString(R.string.pk_count)));
        } else {
            holder.pkCountView.setVisibility(View.GONE);
        }
        // Set both ways, since a recycled holder keeps the previous item's visibility.
        if (item.verified) {
            holder.verifiedView.setVisibility(View.VISIBLE);
        }else{
            holder.verifiedView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(@NonNull RankUserBean item, View v) {
        if (Utils.isFastDoubleClick()) return;
        // An empty or null mid makes the uid the room id instead.
        String roomId = TextUtils.isEmpty(item.mid) ? String.valueOf(item.uid) : String.valueOf(item.mid);
        Navigator.openOvoRoom(context, roomId, -1);
    }


    static class StarRankViewHolder extends RecyclerView.ViewHolder {
        CornerImageView avatarView;
        TextView nicknameView;
        ImageView levelView; //等级图标
        TextView pkCountView;  //pk赢的场数或热力值
        ImageView verifiedView;

        public StarRankViewHolder(View itemView) {
            super(itemView);

            avatarView = (CornerImageView) itemView.findViewById(R.id.item_rank_iv_photo);
            nicknameView = (TextView) itemView.findViewById(R.id.item_rank_tv_nickname);
            levelView = (ImageView) itemView.findViewById(R.id.item_rank_iv_user_level);
            pkCountView = (TextView) itemView.findViewById(R.id.item_rank_tv_num);
            verifiedView = itemView.findViewById(R.id.ivPlusV);
            // The level icon is 60dp wide in app mode and 17dp otherwise, and always 17dp high.
            // The other two adapters read the height from R.dimen.icon_level_height instead.
            levelView.getLayoutParams().width = AppModeUtils.isAppMode() ? SmartUtil.dp2px(60) : SmartUtil.dp2px(17);
            levelView.getLayoutParams().height = SmartUtil.dp2px(17);
            levelView.requestLayout();
        }
    }
}
