/*
 * Binds AlbumBean items into a MultiType list, showing each item's URL as an image and reporting
 * taps to a listener. The stored context is used for every Glide load, and the listener, which may
 * be null, receives the row position at the moment of the tap.
 */
package com.lormedex.feizao.sound.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AlbumBean;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AndroidUtils;

public class AlbumAdapter extends ItemViewBinder<AlbumBean, AlbumAdapter.AlbumViewHolder> {
    private Context context;
    private AlbumAdapter.OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public AlbumAdapter(Context context, AlbumAdapter.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected AlbumAdapter.AlbumViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.item_user_gallery_preview, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull AlbumAdapter.AlbumViewHolder holder, @NonNull AlbumBean item) {
        // Center-crop runs before the rounding, so the 7dp corners (converted to pixels) are cut
        // from the already cropped image.
        Glide.with(context).load(item.getUrl())
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(AndroidUtils.dpToPx(7))))
                .into(holder.imageView);
        // The position is read when tapped rather than captured at bind time, so it stays correct
        // after items move; a holder no longer in the adapter reports RecyclerView.NO_POSITION
        // (-1).
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            // The image is looked up by iv_avatar in item_user_gallery_preview; a layout without
            // that id leaves imageView null and binding fails.
            imageView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
