/*
 * Shows Tag items as tappable labels in a multitype list. bindTag sets the tag name, marks
 * already-selected tags by disabling the label, and reports taps by adapter position to an
 * optional listener passed at construction. The binder never changes a tag's selected flag itself.
 * To see a new enabled state, the listener's owner has to update the Tag and have the item
 * rebound.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.gj.basemodule.model.Tag;

/**
 * description : 推荐标签
 */

public class RecommendTagViewBinder extends me.drakeet.multitype.ItemViewBinder<Tag, RecommendTagViewBinder.TagViewHolder> {

    private OnTagClickListener listener;

    public RecommendTagViewBinder(OnTagClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected TagViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull TagViewHolder holder, @NonNull Tag item) {
        bindTag(holder, item);
    }

    @NonNull
    protected TagViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_recommend_tag, parent, false);
        return new TagViewHolder(view);
    }

    protected void bindTag(@NonNull TagViewHolder holder, @NonNull Tag tag) {

        holder.tagName.setText(tag.name);
        // A selected tag is shown disabled. A disabled view does not fire its click listener, so a
        // selected tag cannot report a tap through this label.
        holder.tagName.setEnabled(!tag.selected);

        holder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, in which case taps are ignored. The position is read
                // at tap time, so it is -1 if the item is being removed.
                if (listener != null){
                    listener.onTagClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagName;

        TagViewHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tv_tag);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
