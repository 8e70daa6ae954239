/*
 * Builds the settings screen in code, with no layout file: a title and three buttons stacked in a
 * padded vertical LinearLayout. Feedback and blacklist open their screens on top of this one.
 * Logout clears the logged flag, ends the stored session, opens login and finishes this screen.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.user.act.BlackListActivity;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The settings screen of the user hub: feedback, the blacklist, and signing out, which forgets the
 * stored user and leaves the login screen as the only one.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp is converted to pixels once and used for all four sides.
        int padding = AndroidUtils.dpToPx(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(R.string.settings);
        root.addView(title);
        Button feedback = new Button(this);
        feedback.setText(R.string.settings_feedback);
        feedback.setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));
        root.addView(feedback);
        Button blackList = new Button(this);
        blackList.setText(R.string.me_setting_black_list);
        blackList.setOnClickListener(v -> BlackListActivity.actionStart(this));
        root.addView(blackList);
        Button logout = new Button(this);
        logout.setText(R.string.settings_logout);
        logout.setOnClickListener(v -> {
            // SplashActivity reads AppSettings.logged on the next start to choose between login
            // and the main screen.
            AppSettings.getInstance().setLogged(false);
            AppSettings.getInstance().endSession();
            Navigator.openLogin(this, false);
            // Without this finish, back from login would return to the settings of a signed-out
            // user.
            finish();
        });
        root.addView(logout);
        setContentView(root);
    }
}
