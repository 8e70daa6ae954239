/*
 * Shows album entries as image items in a multitype list, with creation and binding split into the
 * overridable createViewHolder and bindAlbum. Each bind loads the album URL into the holder's
 * image through the image loader's displayCircle call. It also sets a click handler on that image,
 * which reports the item's adapter position to the listener passed to the constructor.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.image.ImageLoaderManager;

/**
 * description : 他人主页相册列表
 */

public class OthersGalleryViewBinder extends me.drakeet.multitype.ItemViewBinder<AlbumBean, OthersGalleryViewBinder.GalleryViewHolder> {

    private Context context;
    /**
     * The click handler calls this directly without a null check, so it must be non-null by the
     * time any image is tapped.
     */
    private OnGalleryClickListener listener;

    public OthersGalleryViewBinder(Context context, OnGalleryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GalleryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull GalleryViewHolder holder, @NonNull AlbumBean item) {
        bindAlbum(holder, item);
    }

    @NonNull
    protected GalleryViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_others_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    protected void bindAlbum(@NonNull GalleryViewHolder holder, @NonNull AlbumBean album) {
        ImageLoaderManager.getInstance().displayCircle(context, holder.avatar, album.getUrl());
        // Only the image is clickable, not the whole item view. The adapter position is read at
        // tap time, so it stays correct after items shift, but it is -1 (NO_POSITION) while the
        // item is being removed.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGalleryClick(holder.getAdapterPosition());
            }
        });
    }

    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        GalleryViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
        }
    }

    public interface OnGalleryClickListener {
        void onGalleryClick(int position);
    }
}
