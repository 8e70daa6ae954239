/*
 * Binds each AudioTag to a text row whose selected state mirrors tag.selected. Taps are reported
 * to the OnTagClickListener given at construction.
 */
package com.lormedex.feizao.live.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AudioTag;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 语音房标签，选中的标签显示为选中态
 */
public class ChooseAudioLiveTagViewBinder extends ItemViewBinder<AudioTag, ChooseAudioLiveTagViewBinder.ViewHolder> {

    public interface OnTagClickListener {
        void onTagClick(AudioTag tag);
    }

    /**
     * Called without a null check, so it must be non-null whenever rows can be tapped.
     */
    private final OnTagClickListener listener;

    public ChooseAudioLiveTagViewBinder(OnTagClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_audio_live_tag, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AudioTag tag) {
        holder.name.setText(tag.getName());
        // The binder only reads tag.selected. After a tap, the caller must change the flag and
        // rebind the item for the highlight to move.
        holder.name.setSelected(tag.selected);
        holder.itemView.setOnClickListener(v -> listener.onTagClick(tag));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvTag);
        }
    }
}
