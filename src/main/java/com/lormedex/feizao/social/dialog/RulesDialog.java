/*
 * Shows the rules in a dialog with the base_dialog style. The layout is set in onCreate, so its
 * views exist only once the dialog is shown.
 */
package com.lormedex.feizao.social.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.lormedex.feizao.R;

/**
 * The rules of a video social live, shown before going live; "I know" closes it.
 */
public class RulesDialog extends Dialog {

    public RulesDialog(Activity activity) {
        super(activity, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_social_live_rules);
        findViewById(R.id.tv_rules_confirm).setOnClickListener(view -> dismiss());
    }
}
