/*
 * Shows a centred hint text in a dialog with 24 dp padding. Tapping the text or the area outside
 * the dialog closes it.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.lormedex.feizao.R;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The one-time hint over a room that sliding switches rooms; a tap anywhere closes it.
 */
public class SlideRoomHintDialog extends Dialog {

    public SlideRoomHintDialog(Activity activity) {
        super(activity);
        TextView hint = new TextView(activity);
        int padding = AndroidUtils.dpToPx(24);
        hint.setPadding(padding, padding, padding, padding);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.slide_room_hint);
        hint.setOnClickListener(v -> dismiss());
        setContentView(hint);
        // The back key still cancels the dialog too, because a Dialog is cancelable by default.
        setCanceledOnTouchOutside(true);
    }
}
