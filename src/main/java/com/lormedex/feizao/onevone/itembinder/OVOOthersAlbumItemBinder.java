/*
 * Binds an AlbumBean to one MultiType grid cell. onCreateViewHolder inflates the cell, and
 * onBindViewHolder loads the photo's server url through ImageLoaderManager and wires a tap to the
 * callback it was given. The Function1 type lets a Kotlin lambda be passed in directly.
 */
package com.lormedex.feizao.onevone.itembinder;

import android.content.Context;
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
import kotlin.jvm.functions.Function1;
import me.drakeet.multitype.ItemViewBinder;

/**
 * One photo of a user's album; a tap reports the photo's position.
 */
public class OVOOthersAlbumItemBinder extends ItemViewBinder<AlbumBean, OVOOthersAlbumItemBinder.ViewHolder> {

    private final Context context;
    private final Function1<Integer, Unit> onItemClick;

    public OVOOthersAlbumItemBinder(Context context, Function1<Integer, Unit> onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_ovo_others_album, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AlbumBean item) {
        // Only the url is loaded; the bean's local path is not consulted here.
        ImageLoaderManager.getInstance().display(context, holder.ivPhoto, item.getUrl());
        // The position is read when the tap happens, not at bind time, so it stays correct after
        // items above are moved or removed.
        holder.itemView.setOnClickListener(v -> onItemClick.invoke(getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
        }
    }
}
