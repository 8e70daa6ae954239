/*
 * Shows album entries as picture tiles in a multitype RecyclerView list. onCreateViewHolder hands
 * off to createViewHolder, which picks one of two layouts based on the current theme type.
 * onBindViewHolder hands off to bindAlbum, which shows a "+N" badge when the album has extra
 * photos, loads the album URL through the image loader with a loading placeholder, and sends taps
 * to an optional listener. The listener is set after construction through setListener and is read
 * only when a tap happens, so it can be set or replaced at any time.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.ui.widget.CornerImageView;

/**
 * description : 他人主页相册
 */

public class OthersGalleryPreviewViewBinder extends me.drakeet.multitype.ItemViewBinder<AlbumBean, OthersGalleryPreviewViewBinder.GalleryPreviewViewHolder> {

    private Context context;

    public OthersGalleryPreviewViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected GalleryPreviewViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull GalleryPreviewViewHolder holder, @NonNull AlbumBean item) {
        bindAlbum(holder, item);
    }

    @NonNull
    protected GalleryPreviewViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view;
        // Theme type 7 selects a separate layout. Both layouts must contain tv_photo_count and
        // iv_avatar, because the holder looks them up by id and bindAlbum uses both.
        if (ThemeConfig.getInstance().themeType == 7) {
            view = inflater.inflate(R.layout.item_others_gallery_preview_7, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_others_gallery_preview, parent, false);
        }
        return new GalleryPreviewViewHolder(view);
    }

    protected void bindAlbum(@NonNull GalleryPreviewViewHolder holder, @NonNull AlbumBean album) {

        // A count of zero or below hides the badge, and a count of 4 shows "+4". Both branches set
        // visibility so that a recycled holder never keeps a badge from the item it showed before.
        if (album.getExtraCount() > 0){
            holder.photoCount.setVisibility(View.VISIBLE);
            holder.photoCount.setText("+" + album.getExtraCount());
        }else {
            holder.photoCount.setVisibility(View.GONE);
        }

        // A fresh handler is set on every bind. The position is read when the tap happens, not
        // captured at bind time, so it follows items that have moved since binding. It is
        // RecyclerView.NO_POSITION (-1) while the item is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onPhotoClick(holder.getAdapterPosition());
                }
            }
        });

        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatar, album.getUrl(), R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
    }

    static class GalleryPreviewViewHolder extends RecyclerView.ViewHolder {
        TextView photoCount;
        CornerImageView avatar;

        public GalleryPreviewViewHolder(View itemView) {
            super(itemView);
            photoCount = itemView.findViewById(R.id.tv_photo_count);
            avatar = itemView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * Null until setListener is called. While it is null, taps on tiles are ignored.
     */
    private OnPhotoClickListener listener;


    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }
}
