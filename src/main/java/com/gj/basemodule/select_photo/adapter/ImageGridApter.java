/*
 * Shows thumbnails in rows inflated from item_photo_grid. The adapter keeps its own list, so
 * setData fully replaces what is shown, and it reports each tap with the position and the tapped
 * image.
 */
package com.gj.basemodule.select_photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.R;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.select_photo.model.ImageFolderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one folder; a tap is onItemDataClick(view, position, image).
 */
public class ImageGridApter extends RecyclerView.Adapter<ImageGridApter.Holder> {

    private final Context context;
    private final List<ImageFolderBean> images = new ArrayList<>();
    private ItemEventListener listener;

    public ImageGridApter(Context context) {
        this.context = context;
    }

    public void setItemEventListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and copies the caller's list instead of keeping it, so later changes to that list do
     * not reach the adapter; notifyDataSetChanged redraws every row, and a null data throws at
     * addAll.
     */
    public void setData(List<ImageFolderBean> data) {
        images.clear();
        images.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageFolderBean image = images.get(position);
        // Only the thumbnail path is displayed; path and uri are not used here.
        ImageLoaderManager.getInstance().display(context, holder.image, image.thumbnailsPath);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, so it matches the image now in that row.
                int pos = holder.getAdapterPosition();
                listener.onItemDataClick(v, pos, images.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_photo_grid);
        }
    }
}
