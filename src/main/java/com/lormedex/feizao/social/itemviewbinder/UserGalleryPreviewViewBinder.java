/*
 * Shows album entries as image items for the current user's own gallery. Creation and binding go
 * through the overridable createViewHolder and bindAlbum. Each bind loads the album URL with the
 * image loader's resized display call, using icon_loading_mini as the placeholder. It then reports
 * taps on the image, by adapter position, to an optional listener given at construction.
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
 * description : 【我】相册
 */

public class UserGalleryPreviewViewBinder extends me.drakeet.multitype.ItemViewBinder<AlbumBean, UserGalleryPreviewViewBinder.UserGalleryViewHolder> {

    private Context context;
    private OnUserGalleryClickListener listener;

    public UserGalleryPreviewViewBinder(Context context, OnUserGalleryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @NonNull
    @Override
    protected UserGalleryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull UserGalleryViewHolder holder, @NonNull AlbumBean item) {
        bindAlbum(holder, item);
    }

    @NonNull
    protected UserGalleryViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_user_gallery_preview, parent, false);
        return new UserGalleryViewHolder(view);
    }

    protected void bindAlbum(@NonNull UserGalleryViewHolder holder, @NonNull AlbumBean album) {

        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatar, album.getUrl(), R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);

        // Only the image is clickable. The handler is replaced on every bind and reads the
        // position at tap time, which is -1 (NO_POSITION) while the item is being removed.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed, and taps are then ignored.
                if (listener != null){
                    listener.onUserGalleryClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class UserGalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        UserGalleryViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
        }
    }


    public interface OnUserGalleryClickListener{
        void onUserGalleryClick(int position);
    }
}
