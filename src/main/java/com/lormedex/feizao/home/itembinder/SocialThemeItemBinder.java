/*
 * Binds a single recommended anchor into a radio-theme card, always using the theme7 layout.
 * bindAnchor sets the cover, viewer count and city, then chooses a corner tag by rType, shows a PK
 * icon only for non-beast PK rooms, and lays out a social-live or a regular name block. It then
 * tints the cover frame by adapter position, cycling through four backgrounds. Because holders are
 * recycled, each branch resets the visibility of the views it controls. A click goes through
 * onItemClick, which logs the position and opens a social room with default settings or a live
 * room with extras.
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
import com.gj.basemodule.ui.widget.RatioLayout;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 首页电台主题推荐主播
 */
public class SocialThemeItemBinder extends ItemViewBinder<AnchorBean, RecyclerView.ViewHolder> {
    
    /**
     * Shared by every bind for image loading, tag drawables and navigation on click.
     */
    private Context context;
    
    public SocialThemeItemBinder(Context context) {
        this.context = context;
    }
    
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull AnchorBean item) {
        SocialThemeViewHolder anchorHolder = (SocialThemeViewHolder) holder;
        bindAnchor(anchorHolder, item);
    }
    
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createSocialThemeHolder(inflater, parent);
    }
    
    /**
     * 创建SocialThemeViewHolder，子类可覆写
     */
    @NonNull
    protected SocialThemeViewHolder createSocialThemeHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // One layout for every theme; the holder still checks theme 7 separately before looking up
        // tv_desc.
        View socialThemeHolderView = inflater.inflate(R.layout.item_home_social_theme7, parent, false);
        return new SocialThemeViewHolder(socialThemeHolderView);
    }
    
    /**
     * 绑定数据，子类可覆写
     */
    protected void bindAnchor(@NonNull SocialThemeViewHolder holder, @NonNull AnchorBean bean) {
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.coverImage, bean.headPic, R.drawable.icon_loading_mini,
                R.drawable.icon_loading_mini);
        holder.onlineNum.setText("" + bean.onlineNum);
        holder.location.setText(bean.city);
        switch (bean.rType) {
            case 1:
            case 2:
                holder.hotLayout.setVisibility(View.VISIBLE);
                holder.defaultTag.setVisibility(View.GONE);
                holder.customerTag.setVisibility(View.GONE);
                holder.hotTag.setText(bean.cornerTxt);
                ImageLoaderManager.getInstance().displayCircle(context, holder.capImage, bean.hotIcon);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tagBackground.getLayoutParams();
                // Only theme 6 uses the bundled rank images here; themes other than 6, including
                // 7, load hotBg at 96 dp.
                if (ThemeConfig.getInstance().themeType == 6) {
                    if (bean.rType == 1) {
                        layoutParams.width = AndroidUtils.dpToPx(115);
                        holder.tagBackground.setImageResource(R.drawable.iv_home_top1);
                    } else {
                        layoutParams.width = AndroidUtils.dpToPx(140);
                        holder.tagBackground.setImageResource(R.drawable.iv_home_top210);
                    }
                } else {
                    layoutParams.width = AndroidUtils.dpToPx(96);
                    // An empty hotBg, or one without a dot, is loaded as it is.
                    ImageManager.getInstance().builder().load(toAndroidImageUrl(bean.hotBg)).scaleType(ImageView.ScaleType.FIT_XY).into(context, holder.tagBackground);
                }
                holder.tagBackground.setLayoutParams(layoutParams);
                break;
            case 3:
                holder.hotLayout.setVisibility(View.GONE);
                String cornerTxt = bean.cornerTxt;
                holder.customerTag.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(cornerTxt)) {
                    holder.defaultTag.setVisibility(View.VISIBLE);
                    holder.defaultTag.setText(bean.cornerTxt);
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
                // FIT_XY stretches the custom tag image to the view's bounds.
                ImageManager.getInstance().builder().load(bean.bgImg).scaleType(ImageView.ScaleType.FIT_XY).into(context, holder.customerTag);
                break;
                
            default:
                holder.customerTag.setVisibility(View.GONE);
                holder.hotLayout.setVisibility(View.GONE);
                holder.defaultTag.setVisibility(View.GONE);
                break;
        }
        
        // Computed once and reused by the name block and the click listener, so layout and tap
        // target agree.
        final boolean isSocialLive = Utils.isSocialLive(bean.rid);
        //怪兽pk处理
        if (bean.beastInRoom) {
            // Beast rooms only hide the PK icon; this card has no boss tag.
            holder.pkIcon.setVisibility(View.GONE);
        } else {
            //pk处理
            if (bean.isPk) {
                // The icon image comes from the layout, so pkType makes no difference here.
                holder.pkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.pkIcon.setVisibility(View.GONE);
            }
        }
        
        RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) holder.nickname.getLayoutParams();
        if (isSocialLive) {
            holder.location.setVisibility(View.GONE);
            holder.socialLiveTag.setVisibility(View.VISIBLE);
            nameLayoutParams.bottomMargin = AndroidUtils.dpToPx(8);
            holder.nickname.setText(bean.announcement);
            // Unlike the regular feed card, social announcements here are held to one line.
            holder.nickname.setSingleLine(true);
            holder.nickname.setMaxLines(1);
            nameLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_number);
            if (bean.socialType == 1) {
                holder.socialLiveTag.setBackgroundResource(R.drawable.bg_home_friends);
            } else {
                holder.socialLiveTag.setBackgroundResource(R.drawable.bg_home_friends_voice);
            }
            // The label is always cleared, so only the background shows whether it is a friends or
            // a voice room.
            holder.socialLiveTag.setText("");
        } else {
            holder.location.setVisibility(View.VISIBLE);
            holder.socialLiveTag.setVisibility(View.GONE);
            nameLayoutParams.bottomMargin = AndroidUtils.dpToPx(25);
            holder.nickname.setText(bean.nickname);
            holder.nickname.setSingleLine(true);
            // Passing 0 clears the LEFT_OF rule that a social-live bind may have left on a
            // recycled holder.
            nameLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        }
        
        // Reapplies the mutated params, so the margin and rule changes take effect.
        holder.nickname.setLayoutParams(nameLayoutParams);
        
        // The listener captures this bean, so a recycled card opens the anchor it currently shows.
        holder.itemView.setOnClickListener((v -> onItemClick(holder, isSocialLive, bean, v)));
        // Non-null only in theme-7 holders.
        if (holder.descText != null) {
            holder.descText.setText(bean.announcement);
        }
        
        // The four backgrounds repeat every four positions: positions 0, 4 and 8 get the first
        // one, and 1 and 5 get the second. A negative position leaves a negative remainder, which
        // falls to default and leaves the background unchanged.
        int mod = getPosition(holder) % 4;
        switch (mod) {
            case 0:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_ffdd02);
                break;
            case 1:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_a889ff);
                break;
            case 2:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_fd8b95);
                break;
            case 3:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_6fe0fe);
                break;
            default:
                break;
        }
        
    }
    
    private void onItemClick(@NonNull SocialThemeViewHolder holder, boolean isSocialLive, @NonNull AnchorBean bean, View v) {
        // The position suffix makes a separate event per slot, and it is logged even when the
        // double-click guard then drops the tap.
        OperationHelper.build().onEvent("ClickHome_RecommendationTab_Room" + holder.getAdapterPosition());
        
        if (Utils.isFastDoubleClick())
            return;
        
        if (isSocialLive) {
            // Social rooms open through the default route; no source type is passed.
            Navigator.openSocialRoomDefault(context, bean.rid + "");
        } else {
            Map<String, String> extra = new HashMap<>();
            extra.put("rid", String.valueOf(bean.rid));
            extra.put("videoPlayUrl", bean.videoPlayUrl);
            extra.put("headPic", bean.headPic);
            Navigator.openLiveRoom(context, extra);
        }
    }
    
    /**
     * Caches the card's views once, so each bind reuses them.
     */
    static class SocialThemeViewHolder extends RecyclerView.ViewHolder {
        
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
        ImageView customerTag;
        TextView socialLiveTag;
        RatioLayout coverLayout;
        TextView descText;
        
        public SocialThemeViewHolder(View itemView) {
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
            customerTag = itemView.findViewById(R.id.iv_customer_tag);
            socialLiveTag = itemView.findViewById(R.id.tv_social_live);
            // The frame whose background bindAnchor tints by position.
            coverLayout = itemView.findViewById(R.id.rl_cover);
            // descText stays null unless theme 7 is active when the holder is created.
            if (7 == ThemeConfig.getInstance().themeType) {
                descText = itemView.findViewById(R.id.tv_desc);
            }
        }
        
    }
    
    
    /**
     * 创建标签Drawable
     */
    private Drawable buildTagDrawable(Context context, String bgColor) {
        Resources resources = context.getResources();
        // Theme 6 returns the fixed drawable and ignores bgColor.
        if (ThemeConfig.getInstance().themeType == 6) {   //官方推荐
            return resources.getDrawable(R.drawable.icon_official_recommend);
        }
        GradientDrawable bgDrawable = (GradientDrawable) resources.getDrawable(R.drawable.a_bg_recommend_tag).mutate();
        try {
            // A null or malformed colour string throws, and the catch falls back to the colour
            // resource.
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
        // E.g. "x/y.webp" becomes "x/y_android.png"; a null URL or one without a dot is returned
        // as it is.
        return url == null || !url.contains(".") ? url : url.substring(0, url.lastIndexOf(".")) + "_android.png";
    }
    
}
