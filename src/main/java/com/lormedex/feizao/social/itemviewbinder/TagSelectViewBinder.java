/*
 * Shows tags as selectable chips, with at most three selected at once. Each selected tag takes one
 * of three background drawables from a pool and returns it when deselected. tags and
 * selectedDrawables are parallel lists, so the drawable at index i belongs to the tag at index i.
 * The click handler moves drawables between availableDrawables and selectedDrawables, so together
 * the two lists hold the three drawables. getTags exposes the selected tags in the order they were
 * chosen.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.gj.basemodule.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 标签
 */

public class TagSelectViewBinder extends me.drakeet.multitype.ItemViewBinder<Tag, TagSelectViewBinder.TagSelectViewHolder> {

    /**
     * The selected tags in the order they were chosen. They are matched through Tag.equals by
     * indexOf and contains.
     */
    private List<Tag> tags = new ArrayList<>();
    /**
     * Kept parallel to tags: an add or remove at one index in one list is always paired with the
     * same change in the other.
     */
    private List<Drawable> selectedDrawables = new ArrayList<>();
    /**
     * The pool of backgrounds not yet given to a selected tag. Its size is three minus the number
     * of selected tags.
     */
    private List<Drawable> availableDrawables = new ArrayList<>();
    private boolean showPrefix;
    private @ColorInt
    int defaultTextColor;
    private @ColorInt
    int selectedTextColor;

    public TagSelectViewBinder(boolean showPrefix) {
        this.showPrefix = showPrefix;

        // Colors and drawables are read from FeizaoApp.appContext, not from a context passed in by
        // the caller.
        Resources resources = FeizaoApp.appContext.getResources();

        defaultTextColor = resources.getColor(R.color.a_text_color_666666);
        selectedTextColor = resources.getColor(R.color.white);

        // The order sets which background a selection gets. The first tag selected takes bg_tag_1,
        // the second bg_tag_2, and the third bg_tag_3, until deselection reorders the pool.
        availableDrawables.add(resources.getDrawable(R.drawable.bg_tag_1));
        availableDrawables.add(resources.getDrawable(R.drawable.bg_tag_2));
        availableDrawables.add(resources.getDrawable(R.drawable.bg_tag_3));
    }

    @NonNull
    @Override
    protected TagSelectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull TagSelectViewHolder holder, @NonNull Tag item) {
        bindTag(holder, item);
    }

    @NonNull
    protected TagSelectViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_tag, parent, false);
        return new TagSelectViewHolder(view);
    }

    protected void bindTag(@NonNull TagSelectViewHolder holder, @NonNull Tag tag) {

        // When showPrefix is true the raw name is shown. When it is false, the name is formatted
        // through the tag_pre string resource.
        if (showPrefix) {
            holder.tagName.setText(tag.name);
        } else {
            holder.tagName.setText(FeizaoApp.appContext.getString(R.string.tag_pre, tag.name));
        }
        // Every bind restores the look from the selection state, so a tag already in tags
        // keeps its drawable after it is rebound.
        int boundIndex = tags.indexOf(tag);
        if (boundIndex >= 0) {
            holder.tagName.setBackgroundDrawable(selectedDrawables.get(boundIndex));
            holder.tagName.setTextColor(selectedTextColor);
        } else {
            holder.tagName.setBackgroundResource(R.drawable.bg_tag_normal);
            holder.tagName.setTextColor(defaultTextColor);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tags.contains(tag)) {//如果已经选中，则取消选择
                    // The index is taken before removal so that the matching drawable can be
                    // removed from the same position in selectedDrawables.
                    int index = tags.indexOf(tag);
                    tags.remove(index);

                    // The drawable this tag was given is found at the same position in the
                    // selected list, and it goes back to the available list. The order of the
                    // available list therefore changes with the order of deselection.
                    Drawable selectedDrawable = selectedDrawables.remove(index);
                    availableDrawables.add(selectedDrawable);
                    holder.tagName.setBackgroundResource(R.drawable.bg_tag_normal);
                    holder.tagName.setTextColor(defaultTextColor);
                } else {

                    // At three selections a further tap on an unselected tag does nothing. The
                    // same guard keeps remove(0) from running on an empty pool.
                    if (tags.size() >= 3) return;

                    // Takes the head of the pool. Example: select A, B and C, giving them
                    // bg_tag_1, bg_tag_2 and bg_tag_3 and emptying the pool. Deselecting A moves
                    // bg_tag_1 back to the pool, so the next tag selected gets bg_tag_1.
                    Drawable availableDrawable = availableDrawables.remove(0);
                    selectedDrawables.add(availableDrawable);
                    tags.add(tag);

                    holder.tagName.setTextColor(selectedTextColor);
                    holder.tagName.setBackgroundDrawable(availableDrawable);
                }
            }
        });
    }

    static class TagSelectViewHolder extends RecyclerView.ViewHolder {
        TextView tagName;

        TagSelectViewHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Returns the binder's own list, not a copy. It reflects later taps, and any changes made
     * through it alter what bindTag shows.
     */
    public List<Tag> getTags() {
        return tags;
    }
}
