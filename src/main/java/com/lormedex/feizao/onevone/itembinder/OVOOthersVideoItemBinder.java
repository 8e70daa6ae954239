/*
 * Binds a PersonVideo to one MultiType cell: the cover is loaded through ImageLoaderManager, a
 * review label follows isUnderReview, and a tap calls the Function1 callback given to the
 * constructor.
 */
package com.lormedex.feizao.onevone.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.http.PersonVideo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.drakeet.multitype.ItemViewBinder;

/**
 * One video of a user: its cover, marked while under review; a tap reports the video's position.
 */
public class OVOOthersVideoItemBinder extends ItemViewBinder<PersonVideo, OVOOthersVideoItemBinder.ViewHolder> {

    private final Context context;
    private final Function1<Integer, Unit> onItemClick;

    public OVOOthersVideoItemBinder(Context context, Function1<Integer, Unit> onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_ovo_others_video, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PersonVideo item) {
        ImageLoaderManager.getInstance().display(context, holder.ivCover, item.cover);
        // Set in both branches because holders are recycled. Without the GONE branch, a cell that
        // showed a video under review would keep the label for the next video; GONE also frees the
        // label's space.
        holder.tvReview.setVisibility(item.isUnderReview() ? View.VISIBLE : View.GONE);
        // The position is looked up at tap time, so the callback gets the cell's current place in
        // the adapter, not the place it had when bound.
        holder.itemView.setOnClickListener(v -> onItemClick.invoke(getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvReview;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.ivCover);
            tvReview = itemView.findViewById(R.id.tvReview);
        }
    }
}
