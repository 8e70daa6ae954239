/*
 * Builds the announcement editor in code. A title, a text field prefilled with the current
 * announcement and a save button are stacked vertically with 16 dp padding. The save listener is
 * read at click time, so it can be set after construction.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The room owner's announcement editor: the current announcement in a text field and a save
 * button that hands the edited text to the save listener and closes the dialog.
 */
public class AnnouncementDialog extends Dialog {

    public interface OnSaveListener {
        void onSave(String announcement);
    }

    private OnSaveListener onSaveListener;

    public AnnouncementDialog(Activity activity, String announcement) {
        super(activity);
        int padding = AndroidUtils.dpToPx(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(R.string.room_announcement);
        root.addView(title);
        EditText edit = new EditText(activity);
        // A null announcement leaves the field empty.
        edit.setText(announcement);
        root.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button save = new Button(activity);
        save.setText(R.string.save);
        // Saving always closes the dialog, even when no listener is set; the text is passed on
        // exactly as typed, untrimmed.
        save.setOnClickListener(v -> {
            if (onSaveListener != null) {
                onSaveListener.onSave(edit.getText().toString());
            }
            dismiss();
        });
        root.addView(save);
        setContentView(root);
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.onSaveListener = listener;
    }
}
