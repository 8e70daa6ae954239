/*
 * Activity that shows RongConversationListFragment in its container.
 */
package com.gj.rong.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gj.rong.R;
import com.gj.rong.fragment.RongConversationListFragment;

/**
 * Hosts the conversation list.
 */
public class RongConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_activity_container);
        // The check keeps a restored fragment from being added a second time after recreation.
        if (getSupportFragmentManager().findFragmentById(R.id.rong_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rong_container, new RongConversationListFragment()).commit();
        }
    }
}
