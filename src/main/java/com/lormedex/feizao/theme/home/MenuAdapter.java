/*
 * Binds HomeMenu items as text labels with an id-specific left icon and a selected state, and
 * handles taps by updating selection in the menus list it was given. That list should be the one
 * the adapter displays, since clicks rewrite its flags and then rebind every row.
 */
package com.lormedex.feizao.theme.home;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.theme.model.HomeMenu;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AndroidUtils;

public class MenuAdapter extends ItemViewBinder<HomeMenu, MenuAdapter.MenuTextHolder> {
    private List<HomeMenu> menus;
    private MenuItemListener listener;
    /**
     * -1 means no custom layout, so item_home_menu is inflated instead.
     */
    private int layoutId = -1;
    private Resources resources = AndroidUtils.getResources();

    public MenuAdapter(List<HomeMenu> menus, MenuItemListener listener) {
        this.menus = menus;
        this.listener = listener;
    }

    public MenuAdapter(List<HomeMenu> menus, MenuItemListener listener, int layoutId) {
        this.menus = menus;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    protected MenuTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView;
        if (-1 == layoutId) {
            itemView = inflater.inflate(R.layout.item_home_menu, parent, false);
        } else {
            itemView = inflater.inflate(layoutId, parent, false);
        }
        return new MenuTextHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuTextHolder holder, @NonNull final HomeMenu item) {
        holder.nameView.setText(item.name);

        Drawable drawable = null;
        // Ids 0 to 4 and 6 have icons; any other id, such as 5 or the social id 100, gets none.
        switch (item.id) {
            case 0:
                drawable = resources.getDrawable(R.drawable.icon_friends_selector);
                break;
            case 1:
                drawable = resources.getDrawable(R.drawable.bg_home_recommend_selector);
                break;
            case 2:
                drawable = resources.getDrawable(R.drawable.bg_home_hot_selector);
                break;
            case 3:
                drawable = resources.getDrawable(R.drawable.bg_home_new_selector);
                break;
            case 4:
                drawable = resources.getDrawable(R.drawable.bg_home_chat_selector);
                break;
            case 6:
                drawable = resources.getDrawable(R.drawable.bg_home_nearby_selector);
                break;
        }

        if (drawable != null) {
            // setCompoundDrawables draws at the drawable's bounds, so intrinsic bounds are set
            // first; the else branch clears an icon left on a recycled view.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.nameView.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.nameView.setCompoundDrawables(null, null, null, null);
        }
        // The selected state lets the selector drawables show their selected variant.
        holder.nameView.setSelected(item.isSelected);

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is by id, so every item sharing the tapped id is flagged; tapping hot
                // (id 2) in [6, 2, 3] gives false, true, false. Flags are written before the
                // listener runs, and listener must not be null.
                for (HomeMenu menu : menus) {
                    menu.isSelected = (menu.id == item.id);
                }

                listener.onMenuItemClick(item, holder.getAdapterPosition());
                // A full rebind applies the new selected state to every visible row.
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    static class MenuTextHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public MenuTextHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
