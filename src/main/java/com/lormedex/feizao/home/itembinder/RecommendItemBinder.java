/*
 * Binds a single recommended anchor (AnchorBean) into a home-feed card. The binder inflates the
 * theme-7 or the default layout. bindAnchor sets the cover, viewer count and city, then chooses a
 * corner tag by rType, a boss or PK badge, and either a social-live or a regular name block.
 * Because holders are recycled, each branch resets the visibility of the views it governs, so a
 * tag from a previous bean does not linger. A click goes through onItemClick, which logs the
 * adapter position and opens a social room or a live room. context, sourceType and socialEnabled
 * are fixed at construction and shared by every row this binder binds.
 */
package com.lormedex.feizao.home.itembinder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.AnchorBean;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoaderManager;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 首页推荐主播
 */
public class RecommendItemBinder extends ItemViewBinder<AnchorBean, RecyclerView.ViewHolder> {
    
    /**
     * Used on every bind for image loading, resource lookup for tag drawables, and navigation on
     * click.
     */
    private Context context;
    /**
     * Passed only to openSocialRoomWithType when a social-live card is tapped.
     */
    private int sourceType;
    /**
     * When false, social-live cards still show the announcement as the name but hide the social
     * tag.
     */
    private boolean socialEnabled;
    
    public RecommendItemBinder(Context context, int sourceType, boolean socialEnabled) {
        this.context = context;
        this.sourceType = sourceType;
        this.socialEnabled = socialEnabled;
    }
    
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull AnchorBean item) {
        RecommendViewHolder anchorHolder = (RecommendViewHolder) holder;
        bindAnchor(anchorHolder, item);
    }
    
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createRecommendHolder(inflater, parent);
    }
    
    /**
     * 创建RecommendViewHolder，子类可覆写
     */
    @NonNull
    protected RecommendViewHolder createRecommendHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The theme is read only when the holder is created, so the holder's views come from the
        // layout chosen at that moment.
        View recommendHolderView = inflater.inflate(7 == ThemeConfig.getInstance().themeType ? R.layout.item_home_recommend_7 : R.layout.item_home_recommend, parent, false);
        return new RecommendViewHolder(recommendHolderView);
    }
    
    /**
     * 绑定数据，子类可覆写
     */
    protected void bindAnchor(@NonNull RecommendViewHolder holder, @NonNull AnchorBean bean) {
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.coverImage, bean.headPic, R.drawable.icon_loading_mini,
                R.drawable.icon_loading_mini);
        // Concatenating with an empty string turns onlineNum into text; for example, 1234 shows as
        // "1234".
        holder.onlineNum.setText("" + bean.onlineNum);
        holder.location.setText(bean.city);
        // rType 1 and 2 show the hot tag block, 3 shows the text tag, and 5 shows the custom image
        // tag. Any other value hides all three.
        switch (bean.rType) {
            case 1:
            case 2:
                holder.hotLayout.setVisibility(View.VISIBLE);
                holder.defaultTag.setVisibility(View.GONE);
                holder.customerTag.setVisibility(View.GONE);
                holder.hotTag.setText(bean.cornerTxt);
                ImageLoaderManager.getInstance().displayCircle(context, holder.capImage, bean.hotIcon);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tagBackground.getLayoutParams();
                // Themes 6 and 7 use bundled rank images with fixed widths: 115 dp for rType 1 and
                // 140 dp for rType 2. Every other theme loads the server's hotBg at 96 dp wide.
                if (ThemeConfig.getInstance().themeType == 6 || 7 == ThemeConfig.getInstance().themeType) {
                    if (bean.rType == 1) {
                        layoutParams.width = AndroidUtils.dpToPx(115);
                        holder.tagBackground.setImageResource(R.drawable.iv_home_top1);
                    } else {
                        layoutParams.width = AndroidUtils.dpToPx(140);
                        holder.tagBackground.setImageResource(R.drawable.iv_home_top210);
                    }
                } else {
                    layoutParams.width = AndroidUtils.dpToPx(96);
                    // FIT_XY stretches the downloaded background to exactly the 96 dp width set
                    // above.
                    ImageManager.getInstance().builder().load(toAndroidImageUrl(bean.hotBg)).scaleType(ImageView.ScaleType.FIT_XY).into(context, holder.tagBackground);
                }
                // The width was changed on the existing params object, and setting the params back
                // is what makes the view apply the new width.
                holder.tagBackground.setLayoutParams(layoutParams);
                break;
            case 3:
                holder.hotLayout.setVisibility(View.GONE);
                String cornerTxt = bean.cornerTxt;
                holder.customerTag.setVisibility(View.GONE);
                // An empty or null cornerTxt hides the text tag completely instead of showing an
                // empty coloured pill.
                if (!TextUtils.isEmpty(cornerTxt)) {
                    holder.defaultTag.setVisibility(View.VISIBLE);
                    holder.defaultTag.setText(bean.cornerTxt);
                    // A fresh drawable is built on each bind, because the background colour
                    // differs per bean.
                    holder.defaultTag.setBackgroundDrawable(buildTagDrawable(context, bean.bgColor));
                } else {
                    holder.defaultTag.setVisibility(View.GONE);
                }
                break;
                
            case 5:
                //自定义类型标签
                holder.hotLayout.setVisibility(View.GONE);
                holder.defaultTag.setVisibility(View.GONE);
                holder.customerTag.setVisibility(View.VISIBLE);
                ImageManager.getInstance().builder().load(bean.bgImg).scaleType(ImageView.ScaleType.FIT_XY).into(context, holder.customerTag);
                break;
                
            default:
                holder.customerTag.setVisibility(View.GONE);
                holder.hotLayout.setVisibility(View.GONE);
                holder.defaultTag.setVisibility(View.GONE);
                break;
        }
        
        // Computed once from rid and reused by both the name block below and the click listener,
        // so the card's layout and its tap target always agree.
        final boolean isSocialLive = Utils.isSocialLive(bean.rid);
        //怪兽pk处理
        if (bean.beastInRoom) {
            holder.pkIcon.setVisibility(View.GONE);
            holder.bossTag.setVisibility(View.VISIBLE);
            holder.bossTag.setText(bean.beastCornerTxt);
        } else {
            //pk处理
            if (bean.isPk) {
                holder.bossTag.setVisibility(View.GONE);
                holder.pkIcon.setVisibility(View.VISIBLE);
                if (bean.pkType == 3) {
                    holder.pkIcon.setImageResource(R.drawable.icon_home_teampk);
                } else {
                    holder.pkIcon.setImageResource(R.drawable.icon_home_pk);
                }
            } else {
                holder.bossTag.setVisibility(View.GONE);
                holder.pkIcon.setVisibility(View.GONE);
            }
        }
        
        RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) holder.nickname.getLayoutParams();
        if (isSocialLive) {
            holder.location.setVisibility(View.GONE);
            holder.socialLiveTag.setVisibility(View.VISIBLE);
            // Social-live cards sit the name 8 dp above the bottom; regular cards use 25 dp,
            // leaving room for the location line.
            nameLayoutParams.bottomMargin = AndroidUtils.dpToPx(8);
            holder.nickname.setText(bean.announcement);
            // Outside theme 7 the announcement may wrap to two lines; theme 7 leaves the line
            // setting as it already is.
            if (7 != ThemeConfig.getInstance().themeType) {
                holder.nickname.setSingleLine(false);
                holder.nickname.setMaxLines(2);
            }
            // This keeps the announcement left of the viewer count. The regular branch passes 0 to
            // clear the rule, so a recycled holder does not keep it.
            nameLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_number);
            if (socialEnabled) {
                if (bean.socialType == 1) {
                    holder.socialLiveTag.setBackgroundResource(R.drawable.bg_home_friends);
                    holder.socialLiveTag.setText(R.string.social_live_hint);
                } else {
                    holder.socialLiveTag.setBackgroundResource(R.drawable.bg_home_friends_voice);
                    holder.socialLiveTag.setText(R.string.social_live_voice_hint);
                }
                // Theme 7 keeps the friends or voice background but clears its label text.
                if (7 == ThemeConfig.getInstance().themeType) {
                    holder.socialLiveTag.setText("");
                }
            } else {
                holder.socialLiveTag.setVisibility(View.GONE);
            }
        } else {
            holder.location.setVisibility(View.VISIBLE);
            holder.socialLiveTag.setVisibility(View.GONE);
            nameLayoutParams.bottomMargin = AndroidUtils.dpToPx(25);
            holder.nickname.setText(bean.nickname);
            holder.nickname.setSingleLine(true);
            nameLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        }
        // Null when the inflated layout has no ivSocialPK view, so the check lets either layout be
        // bound.
        if (holder.socialPkIcon != null) {
            holder.socialPkIcon.setVisibility(bean.isSocialPk ? View.VISIBLE : View.GONE);
        }
        
        // Reapplies the mutated params, so the margin and LEFT_OF rule changes take effect.
        holder.nickname.setLayoutParams(nameLayoutParams);
        
        // The listener is replaced on every bind and captures this bean, so a recycled card opens
        // the anchor it currently shows.
        holder.itemView.setOnClickListener((v -> onItemClick(holder, isSocialLive, bean, v)));
        // descText is looked up only for theme-7 holders and is null otherwise.
        if (holder.descText != null) {
            holder.descText.setText(bean.announcement);
        }
    }
    
    private void onItemClick(@NonNull RecommendViewHolder holder, boolean isSocialLive, @NonNull AnchorBean bean, View v) {
        // The event name ends with the adapter position, e.g. position 3 logs
        // "ClickHome_RecommendationTab_Room3". It is logged before the double-click guard, so
        // quick repeat taps are still counted.
        OperationHelper.build().onEvent("ClickHome_RecommendationTab_Room" + holder.getAdapterPosition());
        
        if (Utils.isFastDoubleClick())
            return;
        
        if (isSocialLive) {
            // rid is sent as a string, together with this binder's sourceType.
            Navigator.openSocialRoomWithType(context, sourceType, bean.rid + "");
        } else {
            // The live room receives rid, the play URL and the head picture as string extras.
            Map<String, String> extra = new HashMap<>();
            extra.put("rid", String.valueOf(bean.rid));
            extra.put("videoPlayUrl", bean.videoPlayUrl);
            extra.put("headPic", bean.headPic);
            Navigator.openLiveRoom(context, extra);
        }
    }
    
    /**
     * Looks up every view once per inflated card, so binds reuse the references instead of
     * searching the tree again.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        
        ImageView coverImage;
        ImageView tagBackground;
        ImageView capImage;
        TextView hotTag;
        TextView defaultTag;
        TextView onlineNum;
        TextView nickname;
        TextView location;
        RelativeLayout hotLayout;
        ImageView pkIcon;
        TextView bossTag;
        ImageView customerTag;
        TextView socialLiveTag;
        ImageView socialPkIcon;
        TextView descText;
        
        public RecommendViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            tagBackground = itemView.findViewById(R.id.iv_tag_bg);
            capImage = itemView.findViewById(R.id.iv_cap);
            hotTag = itemView.findViewById(R.id.tv_hot_tag);
            defaultTag = itemView.findViewById(R.id.tv_default_tag);
            onlineNum = itemView.findViewById(R.id.tv_number);
            nickname = itemView.findViewById(R.id.tv_name);
            location = itemView.findViewById(R.id.tv_location);
            hotLayout = itemView.findViewById(R.id.rl_hot);
            pkIcon = itemView.findViewById(R.id.ivIsPK);
            bossTag = itemView.findViewById(R.id.tv_zj_boss);
            customerTag = itemView.findViewById(R.id.iv_customer_tag);
            socialLiveTag = itemView.findViewById(R.id.tv_social_live);
            // Only theme-7 holders fetch tv_desc; descText stays null in the default layout.
            if (7 == ThemeConfig.getInstance().themeType) {
                descText = itemView.findViewById(R.id.tv_desc);
            }
            socialPkIcon = itemView.findViewById(R.id.ivSocialPK);
        }
        
    }
 
    /**
     * 创建标签Drawable
     */
    private Drawable buildTagDrawable(Context context, String bgColor) {
        Resources resources = context.getResources();
        // Theme 6 ignores bgColor and returns one fixed drawable for every tag.
        if (ThemeConfig.getInstance().themeType == 6) {   //官方推荐
            return resources.getDrawable(R.drawable.icon_official_recommend);
        }
        // Each call recolours its own mutated copy, so the other tags keep their colours.
        GradientDrawable bgDrawable = (GradientDrawable) resources.getDrawable(R.drawable.a_bg_recommend_tag).mutate();
        try {
            // Accepts a value such as "#FF0071" or "#80FF0071". A null or unparsable string
            // throws, and the catch falls back to the colour resource.
            bgDrawable.setColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            bgDrawable.setColor(resources.getColor(R.color.a_text_color_ff0071));
        }
        
        return bgDrawable;
    }
    
    /**
     * 转化安卓URL
     */
    private String toAndroidImageUrl(String url) {
        // Keeps everything before the last dot and appends the suffix: "a.b/c.webp" becomes
        // "a.b/c_android.png".
        return url.substring(0, url.lastIndexOf(".")) + "_android.png";
    }
    
}
