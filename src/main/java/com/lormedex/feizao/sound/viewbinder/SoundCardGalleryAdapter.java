/*
 * Shows a horizontal row of album photos and reports taps. setAlbumList copies the given list into
 * the adapter's own list and redraws every row. onBindViewHolder loads each photo's URL with Glide
 * into the holder's image view and gives the row a click handler. That handler passes the holder's
 * current position to the listener set through setOnItemClickListener. The listener is read when
 * the tap happens, so it can be set or replaced at any time.
 */
package com.lormedex.feizao.sound.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The photos of a voice card in a sideways row; a tap reports the photo's position.
 */
public class SoundCardGalleryAdapter extends RecyclerView.Adapter<SoundCardGalleryAdapter.ViewHolder> {

    private final Context context;
    /**
     * The adapter owns this copy, so later changes to the caller's list only show up when
     * setAlbumList is called again.
     */
    private final List<AlbumBean> albums = new ArrayList<>();
    private AdapterView.OnItemClickListener listener;

    public SoundCardGalleryAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setAlbumList(List<AlbumBean> list) {
        albums.clear();
        // A null list empties the gallery instead of failing.
        if (list != null) {
            albums.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_gallery_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The crop runs before the rounding, so the 7 dp corners are cut on the final cropped
        // image.
        Glide.with(context).load(albums.get(position).getUrl())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(AndroidUtils.dpToPx(7))))
                .into(holder.imageView);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows moves made since binding; the AdapterView argument is always null.
                listener.onItemClick(null, v, holder.getAdapterPosition(), holder.getItemId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
