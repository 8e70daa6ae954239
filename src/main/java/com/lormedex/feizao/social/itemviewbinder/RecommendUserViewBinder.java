/*
 * Shows recommended users as avatar items that the viewer can select or deselect by tapping.
 * Selection is stored in a set owned by the binder, not in the items or the holders. Each bind
 * restores the check icon and avatar border color from that set, and each tap toggles set
 * membership and updates the same two views immediately.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.RecommendUser;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.ui.widget.CornerImageView;

/**
 * description : 推荐用户列表
 */

public class RecommendUserViewBinder extends me.drakeet.multitype.ItemViewBinder<RecommendUser, RecommendUserViewBinder.RecommendUserViewHolder> {

    private Context context;
    private final Resources resources;
    /**
     * Because this is a HashSet, membership is decided by RecommendUser's equals and hashCode. Two
     * users that compare equal share one selection state.
     */
    private final Set<RecommendUser> selectedUsers = new HashSet<>();


    public RecommendUserViewBinder(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    @NonNull
    @Override
    protected RecommendUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecommendUserViewHolder holder, @NonNull RecommendUser item) {
        bindUser(holder, item);
    }

    @NonNull
    protected RecommendUserViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_interest_user, parent, false);
        return new RecommendUserViewHolder(view);
    }

    protected void bindUser(@NonNull RecommendUserViewHolder holder, @NonNull RecommendUser tag) {
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.avatar, tag.headPic, R.drawable.bg_male_default, R.drawable.bg_male_default);
        boolean isSelected = selectedUsers.contains(tag);
        // The icon and the border are set for both states so that a recycled holder shows this
        // user's state instead of the one it showed before. Selected users get the
        // a_text_color_ff0071 border, and all others get a_text_color_999999.
        holder.checkIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.avatar.setBorderColor(isSelected ? resources.getColor(R.color.a_text_color_ff0071) : resources.getColor(R.color.a_text_color_999999));
        // The handler captures the item bound now. Since bind replaces the handler every time, a
        // tap always toggles the user currently shown in this holder.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection state is kept per item in the binder, so a recycled holder is
                // restored from it on bind rather than keeping its previous icon state.
                boolean selected = selectedUsers.contains(tag);
                if (selected) {
                    selectedUsers.remove(tag);
                } else {
                    selectedUsers.add(tag);
                }
                // selected holds the state from before the toggle, so the views take the opposite
                // look. For example, a user who was not in the set is added and gets a visible
                // check icon and the a_text_color_ff0071 border.
                holder.checkIcon.setVisibility(selected ? View.GONE : View.VISIBLE);
                holder.avatar.setBorderColor(selected ? resources.getColor(R.color.a_text_color_999999) : resources.getColor(R.color.a_text_color_ff0071));
            }
        });

    }

    static class RecommendUserViewHolder extends RecyclerView.ViewHolder {
        CornerImageView avatar;
        ImageView checkIcon;

        RecommendUserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            checkIcon = itemView.findViewById(R.id.iv_check);
        }
    }
}
