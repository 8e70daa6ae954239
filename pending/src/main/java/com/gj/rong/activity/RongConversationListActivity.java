package com.gj.rong.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gj.rong.fragment.RongConversationListFragment;

/**
 * Hosts the conversation list.
 */
public class RongConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RongConversationListFragment()).commit();
        }
    }
}
