/*
 * Shows each Tag as a deletable chip whose background cycles through three drawables in bind
 * order, and reports taps on a chip to the OnTagDeleteListener as a delete request. Colour choice
 * is driven by colorQueue, which every bind and every click share: a bind takes the head index and
 * puts it back at the tail, and a click moves one index to the head before notifying the listener.
 * The colours a row gets therefore depend on the order in which rows were bound, not only on their
 * positions.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.gj.basemodule.model.Tag;

import java.util.LinkedList;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 可删除标签ItemViewBinder
 */
public class DeleteTagViewBinder extends ItemViewBinder<Tag, DeleteTagViewBinder.DeleteTagViewHolder> {

    /**
     * Taken from the application-wide context rather than from the inflating parent.
     */
    private final Resources resources;
    private OnTagDeleteListener deleteListener;

    public DeleteTagViewBinder(OnTagDeleteListener listener) {
        super();
        this.deleteListener = listener;
        resources = FeizaoApp.appContext.getResources();
        // colorQueue is already non-null here even though it is declared lower down, because field
        // initializers run before the constructor body.
        colorQueue.offer(1);
        colorQueue.offer(2);
        colorQueue.offer(3);
    }

    @NonNull
    @Override
    protected DeleteTagViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_delete_tag, parent, false);
        return new DeleteTagViewHolder(view);
    }

    /**
     * Always holds exactly three entries: the constructor adds 1, 2 and 3, every poll in a bind is
     * followed by an offer of the same value, and a click removes one entry and reinserts it.
     */
    private LinkedList<Integer> colorQueue = new LinkedList<>();

    @Override
    protected void onBindViewHolder(@NonNull final DeleteTagViewHolder holder, @NonNull Tag item) {
        Drawable drawable;
        // Example: with the queue at [1,2,3] this bind gets bg_tag_1 and leaves [2,3,1], so the
        // next bind gets bg_tag_2 and leaves [3,1,2].
        Integer colorInedx = colorQueue.poll();
        switch (colorInedx) {
            case 1:
                drawable = resources.getDrawable(R.drawable.bg_tag_1);
                break;
            case 2:
                drawable = resources.getDrawable(R.drawable.bg_tag_2);
                break;
            default:
                drawable = resources.getDrawable(R.drawable.bg_tag_3);
                break;
        }
        // Putting the index back at the tail keeps the three colours cycling across later binds.
        colorQueue.offer(colorInedx);
        holder.tagView.setBackgroundDrawable(drawable);
        holder.tagView.setText(item.name);
        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != deleteListener) {
                    // The position is read when the tap happens, not captured during bind, so it
                    // reflects any moves made since the row was bound.
                    int layout_position = holder.getAdapterPosition();
                    // The colour at the deleted position moves to the front of the queue so the
                    // rotation can continue; the position wraps around the queue size of 3.
                    int colorPosition = layout_position % colorQueue.size();
                    Integer remove = colorQueue.get(colorPosition);
                    colorQueue.remove(colorPosition);
                    colorQueue.offerFirst(remove);
                    // The listener is called only after the queue is reordered, so any rebinding
                    // that follows starts from the new head.
                    deleteListener.onTagDeleted(layout_position);
                }
            }
        });

    }

    public interface OnTagDeleteListener {
        void onTagDeleted(int position);
    }

    static class DeleteTagViewHolder extends RecyclerView.ViewHolder {

        TextView tagView;

        DeleteTagViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}
