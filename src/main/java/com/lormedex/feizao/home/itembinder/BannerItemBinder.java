/*
 * Renders a swiping carousel of banners as a single row of a multitype RecyclerView list. When a
 * holder is created, the binder picks one of three layouts: the sound layout if soundMode is set,
 * the theme-7 layout if theme 7 is active outside special mode, and the default layout otherwise.
 * On bind, the binder hands the Banners' list to the holder, which keeps its own copy. The
 * carousel then calls back into the holder by page position, both to load that page's image and to
 * report a click, so both lookups index that copy. A click logs two analytics events and then
 * either opens a web page (type 1) or posts a room-jump event (type 2).
 */
package com.lormedex.feizao.home.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.home.model.Banner;
import com.lormedex.feizao.home.model.Banners;
import com.lormedex.feizao.live.model.event.OnJumpRoomBannerClickEvent;
import com.lormedex.feizao.ui.widget.banner.BannerView;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.utils.AppModeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Banner条
 */
public class BannerItemBinder extends ItemViewBinder<Banners, RecyclerView.ViewHolder> {
    
    /**
     * Passed to every holder at creation; when true, page images go through Glide with a 14 dp
     * corner radius instead of the theme-driven loaders.
     */
    private boolean roundCorners;
    
    public BannerItemBinder(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }
    
    /**
     * Only consulted when choosing the layout in createBannerHolder. The field initializer runs
     * before the two-argument constructor body, so that constructor's value wins, while the other
     * two constructors leave it false.
     */
    private boolean soundMode = false;
    
    public BannerItemBinder(boolean roundCorners, boolean soundMode) {
        this.roundCorners = roundCorners;
        this.soundMode = soundMode;
    }
    
    /**
     * Square-cornered, non-sound carousel.
     */
    public BannerItemBinder() {
        this(false);
    }
    
    
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Banners item) {
        // The cast holds because onCreateViewHolder returns whatever createBannerHolder builds; a
        // subclass overriding that method must still return a BannerViewHolder.
        BannerViewHolder bannerHolder = (BannerViewHolder) holder;
        bindBanner(bannerHolder, item);
    }
    
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createBannerHolder(inflater, parent);
    }
    
    /**
     * 创建BannerViewHolder，子类可覆写
     */
    @NonNull
    protected BannerViewHolder createBannerHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View bannerHolderView;
        // soundMode is checked first, so a sound-mode binder uses the sound layout even under
        // theme 7.
        if (soundMode) {
            bannerHolderView = inflater.inflate(R.layout.item_banner_sound, parent, false);
        } else if (7 == ThemeConfig.getInstance().themeType && !AppModeUtils.isSpecialMode()) {
            bannerHolderView = inflater.inflate(R.layout.item_banner_7, parent, false);
        } else {
            bannerHolderView = inflater.inflate(R.layout.item_banner, parent, false);
        }
        // Every layout must contain a view with id banner_view, because the holder's constructor
        // looks it up and configures it at once.
        return new BannerViewHolder(bannerHolderView, roundCorners);
    }
    
    /**
     * 绑定数据，子类可覆写
     */
    protected void bindBanner(@NonNull BannerViewHolder holder, @NonNull Banners banner) {
        holder.setData(banner.banners);
    }
    
    /**
     * Banner轮播holder
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        
        BannerView bannerView;
        /**
         * The holder's own list, filled by setData; the carousel's positions index this list, not
         * the caller's.
         */
        List<Banner> banners = new ArrayList<>();
        
        BannerViewHolder(View itemView, boolean roundCorners) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.banner_view);
            // The lambda captures roundCorners and itemView from creation time, so every later
            // page load uses that creation-time corner setting and that view's context.
            bannerView.setFitItemAdapter((imageView, position) -> loadImage(roundCorners, itemView, imageView, position));
            bannerView.setOnItemClickListener(this::onBannerClicked);
        }
        
        private void loadImage(boolean roundCorners, View itemView, ImageView imageView, int position) {
            // position comes from the carousel, which setData has already given this same list, so
            // the index matches the list it was handed.
            final Banner banner = banners.get(position);
            if (roundCorners) {
                try {
                    // Any exception while building the Glide request is swallowed, leaving that
                    // page's image unloaded instead of failing the bind.
                    Glide.with(imageView)
                            .load(banner.imageUrl)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dpToPx(14)))) //圆角控制
                            .into(imageView);
                } catch (Exception e) {
                    // 加载失败时忽略
                }
            } else {
                // Without rounded corners, theme 7 loads the image resized to a circle with the
                // loading drawable as placeholder and error image; every other theme uses the
                // shared placeholder loader with the common corner constant.
                if (7 != ThemeConfig.getInstance().themeType) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); //缩放方式
                    ImageLoaderManager.getInstance().displayWithPlaceholder(itemView.getContext(), imageView, banner.imageUrl, Constants.COMMON_DISPLAY_IMAGE_CORNER_2);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); //缩放方式
                    ImageLoaderManager.getInstance().displayCircleResized(itemView.getContext(), imageView, banner.imageUrl, R.drawable.icon_loading, R.drawable.icon_loading);
                }
            }
        }
        
        private void onBannerClicked(int position) {
            // Both analytics calls run before the double-click guard in handleBannerAction, so a
            // rapid second tap is still logged even though it triggers no action.
            MobclickAgent.onEvent(AndroidUtils.getContext(), "clickbannerInIndex");
            OperationHelper.build().onOldEvent("clickbannerInIndex");
    
            //banner处理
            Banner banner = banners.get(position);
            handleBannerAction(banner);
        }
        
        public void setData(List<Banner> banners) {
            // Clearing and refilling keeps the same list object, so the loadImage lambda and the
            // click handler, which read banners by position, see the new data.
            this.banners.clear();
            this.banners.addAll(banners);
            
            // Exactly one banner turns auto-play off; any other size, including an empty list,
            // turns it on.
            if(this.banners.size() == 1){
                bannerView.setAutoPlayable(false);
            }else{
                bannerView.setAutoPlayable(true);
            }
            
            bannerView.setData(this.banners);
        }
        
        /**
         * banner处理跳转
         */
        private void handleBannerAction(Banner item) {
            // Drops a tap that follows the previous one too quickly, so one gesture cannot open
            // the same page twice.
            if (Utils.isFastDoubleClick())
                return;
    
            // The type string is parsed as a number: "1" opens linkUrl in UrlActivity, "2" asks
            // for a room jump, and any other number does nothing.
            switch (Integer.parseInt(item.type)) {
                //h5内链接对应URL跳转
                case 1: {
                    ShareEntity shareEntity = item.getShareEntity();
                    UrlActivity.start(itemView.getContext(), item.linkUrl, false, -1, shareEntity);
                    break;
                }
                case 2: {
                    // The holder does not navigate itself; the roomId travels on the default
                    // EventBus to whichever subscriber handles the jump.
                    EventBus.getDefault().post(new OnJumpRoomBannerClickEvent(item.roomId));
                    break;
                }
                default:
                    break;
            }
        }
        
    }
    
}
