/*
 * Activity that hosts one RongConversationFragment for the conversation passed in the intent. It
 * forwards the camera result and back presses to that fragment. start() builds the intent, and
 * onCreate reuses a restored fragment or creates one from the extra.
 */
package com.gj.rong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gj.rong.R;
import com.gj.rong.bean.RongModel;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.utils.CameraUtils;

/**
 * Hosts the chat screen of one conversation.
 */
public class RongConversationActivity extends FragmentActivity {

    private RongConversationFragment fragment;

    public static void start(Context context, RongModel model) {
        Intent intent = new Intent(context, RongConversationActivity.class);
        intent.putExtra(RongConversationFragment.EXTRA_CONVERSATION, model);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-activity context, such as the application, needs a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_activity_container);
        // After recreation the fragment manager has already restored the fragment; creating
        // another would stack a second one in the container.
        fragment = (RongConversationFragment) getSupportFragmentManager().findFragmentById(R.id.rong_container);
        if (fragment == null) {
            RongModel model = getIntent().getParcelableExtra(RongConversationFragment.EXTRA_CONVERSATION);
            fragment = RongConversationFragment.newInstance(model);
            getSupportFragmentManager().beginTransaction().add(R.id.rong_container, fragment).commit();
        }
    }

    /**
     * The camera is started from this activity (CameraUtils.openCamera), so its photo is handed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is forwarded; other results stop at the activity.
        if (requestCode == CameraUtils.REQUEST_CAMERA) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first, then super finishes the activity as usual.
        fragment.onBackPressed();
        super.onBackPressed();
    }
}
