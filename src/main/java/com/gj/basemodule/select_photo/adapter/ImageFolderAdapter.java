/*
 * Binds a caller-owned list of folders to rows inflated from item_photo_folder, loads each
 * folder's sample image through ImageLoaderManager, and forwards taps to an optional
 * ItemEventListener. The list is held by reference, not copied, so the caller must call a notify
 * method after changing it.
 */
package com.gj.basemodule.select_photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.R;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.select_photo.model.ImageFolderBean;

import java.util.List;

/**
 * The image folders: a sample image, the folder's name and its image count; a tap is
 * onItemClick(view, position).
 */
public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.Holder> {

    private final Context context;
    private final List<ImageFolderBean> folders;
    private ItemEventListener listener;

    public ImageFolderAdapter(Context context, List<ImageFolderBean> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setItemEventListener(ItemEventListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageFolderBean folder = folders.get(position);
        holder.name.setText(folder.fileName);
        // pisNum is an int, so it is turned into text first; setText given an int would treat it
        // as a string resource id.
        holder.count.setText(String.valueOf(folder.pisNum));
        ImageLoaderManager.getInstance().display(context, holder.image, folder.thumbnailsPath);
        // A new click listener is set on every bind, replacing the one from the row's previous
        // position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than captured, so it stays right after
                // items move; it can be NO_POSITION (-1) while the holder is being removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView count;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_photo_folder);
            name = view.findViewById(R.id.tv_photo_folder_name);
            count = view.findViewById(R.id.tv_photo_folder_count);
        }
    }
}
