/*
 * A base popup that shows a vertical list with dividers through a MultiTypeAdapter and places
 * itself above an anchor view. The constructor inflates the layout, sizes the window from
 * getPopupSize and calls registerItems. Both abstract methods therefore run inside the superclass
 * constructor, before a subclass has assigned its own fields. Items are loaded once through
 * setItems and redrawn with refreshItems.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.social.R;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 类描述：礼物弹窗
 */
public abstract class GiftPopupWindow extends PopupWindow {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    public GiftPopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.list_popup_window, null);
        setContentView(contentView);
        setWidth(getPopupSize()[0]);
        setHeight(getPopupSize()[1]);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initRecyclerView(context, contentView);
        setAnimationStyle(R.style.Popup_Animation_Above_UpDown);
    }

    private void initRecyclerView(Context context, View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(AndroidUtils.getResources().getDrawable(R.drawable.list_popupwindow_item_divider));
        recyclerView.addItemDecoration(decoration);

        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setFocusable(true);

        registerItems(adapter);
    }

    protected abstract void registerItems(MultiTypeAdapter adapter);

    protected abstract int[] getPopupSize();

    public void setItems(List<?> items) {
        // Items are accepted only while the adapter holds none, and later lists are ignored;
        // passing an empty list leaves it open to the next call.
        if (adapter.getItems().size() == 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    public void showAbove(View anchor) {
        showAboveAnchor(anchor, false);
    }

    public void showAboveAnchor(View anchor, boolean isFullScreen) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int xOff = 0;
        if (!isFullScreen) {
            // Centres the popup on the anchor. For example, an anchor 300 px wide and a popup 200
            // px wide give an offset of 50; a popup wider than the anchor gives a negative offset.
            xOff = (anchor.getWidth() - getWidth()) / 2;
        }
        // The y position is the anchor's screen top minus the popup height, so the popup's bottom
        // meets the anchor's top; for example, 1500 - 600 = 900.
        showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + xOff, location[1] - getPopupSize()[1]);
        // These flags are set after the popup is shown and take effect through the update call at
        // the end.
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        update();
    }
}
