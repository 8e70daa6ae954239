/*
 * Wraps a PopupWindow around one inflated layout; subclasses find their views through rootView and
 * open the popup with show.
 */
package com.lormedex.feizao.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of one layout, inflated into rootView by the constructor; it takes focus and closes on a
 * tap outside it.
 */
public class BasePopupWindow extends PopupWindow {

    protected final Activity activity;
    protected final View rootView;

    public BasePopupWindow(Activity activity, int layout) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent, so the layout's own root size params are dropped and the window
        // sizes itself by the WRAP_CONTENT set below.
        rootView = LayoutInflater.from(activity).inflate(layout, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the popup below the anchor. */
    public void show(View anchor) {
        // Places the popup under the anchor's bottom-left corner.
        showAsDropDown(anchor);
    }
}
