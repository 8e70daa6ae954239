/*
 * Binds AlbumBeans to cells of the user's album. The cell's adapter position decides between the
 * fixed edit icon and the photo. A photo is loaded from its url, or from its local path before it
 * has one. A tap reports the bean and the position read at tap time through the Function2
 * callback.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AlbumBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import me.drakeet.multitype.ItemViewBinder;

/**
 * A photo cell of the user's album. The cell at position 0 is the "edit album" placeholder. A tap
 * reports the photo and its adapter position.
 */
public class UserPhotoItemBinder extends ItemViewBinder<AlbumBean, UserPhotoItemBinder.PhotoViewHolder> {

    private final Context context;
    private final Function2<AlbumBean, Integer, Unit> onClick;

    public UserPhotoItemBinder(Context context, Function2<AlbumBean, Integer, Unit> onClick) {
        this.context = context;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    protected PhotoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_user_photo, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PhotoViewHolder holder, @NonNull AlbumBean item) {
        // The position, not the bean's content, picks the placeholder, so the adapter must keep
        // the placeholder bean at index 0.
        int position = getPosition(holder);
        if (position == 0) {
            holder.photo.setImageResource(R.drawable.icon_edit_album);
        } else {
            // Prefers the server url and falls back to the local path. A bean whose url is "" and
            // whose path is set shows the local file, which lets a photo appear before it is
            // uploaded.
            String url = TextUtils.isEmpty(item.getUrl()) ? item.getPath() : item.getUrl();
            ImageLoaderManager.getInstance().display(context, holder.photo, url);
        }
        // Reads the position again at tap time, so the callback gets the current position; a tap
        // on the placeholder reports position 0.
        holder.itemView.setOnClickListener(view -> onClick.invoke(item, getPosition(holder)));
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;

        PhotoViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.iv_photo);
        }
    }
}
