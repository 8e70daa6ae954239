/*
 * Three callbacks shared by the photo adapters: a plain click, a click carrying its item, and a
 * long click.
 */
package com.gj.basemodule.select_photo.adapter;

import android.view.View;

/**
 * Taps on the items of the photo lists.
 */
public interface ItemEventListener {
    void onItemClick(View view, int position);

    void onItemDataClick(View view, int position, Object data);

    void onItemLongClick(View view, int position);
}
