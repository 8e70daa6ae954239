/*
 * Hosts the avatar upload screen in two modes. start launches it for a result with no extras,
 * while startAgain launches it without a result and sets EXTRA_UPLOAD_AGAIN; only that second mode
 * lets the back key close the screen. initFragment reuses or adds the fragment, an
 * AvatarPresenterImpl is bound to it, and each result the activity receives is forwarded to that
 * fragment.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.presenter.AvatarPresenterImpl;
import com.lormedex.feizao.social.fragment.SocialGuideUploadAvatarFragment;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 引导 - 上传头像
 */

public class SocialGuideUploadAvatarActivity extends BaseMvpActivity {

    public static final String EXTRA_UPLOAD_SUCCESS = "extra_upload_success";
    /**
     * Private, so only startAgain sets it; onBackPressed reads it with a default of false.
     */
    private static final String EXTRA_UPLOAD_AGAIN = "extra_upload_again";

    private SocialGuideUploadAvatarFragment fragment;

    /**
     * Takes a Context and calls startActivity, so this mode delivers no result to the caller.
     */
    public static void startAgain(Context context) {
        Intent intent = new Intent(context, SocialGuideUploadAvatarActivity.class);
        intent.putExtra(EXTRA_UPLOAD_AGAIN, true);
        context.startActivity(intent);
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SocialGuideUploadAvatarActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initFragment() {
        fragment = (SocialGuideUploadAvatarFragment) getSupportFragmentManager().findFragmentById(R.id.container_social_guide_upload_avatar);
        if (null == fragment) {
            fragment = SocialGuideUploadAvatarFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_social_guide_upload_avatar);
        }
    }

    @Override
    protected void initPresenter() {
        new AvatarPresenterImpl(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_guide_upload_avatar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after super, so the fragment handles results of requests made through this
        // activity; this relies on initFragment having set fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only in the startAgain mode. When launched by start the extra is
        // absent, the default false applies, and back is ignored.
        if (getIntent().getBooleanExtra(EXTRA_UPLOAD_AGAIN, false)) {
            super.onBackPressed();
        }
    }
}
