/*
 * Shows a launch screen that records the launch time, checks the app's signing certificate, shows
 * a splash image, and then moves on to the main screen after a short timer. onCreate stops early
 * when an existing task is brought to the front or the signature check fails; otherwise it calls
 * initPresenter. The view setup first tries a bundled asset image and, only if that fails, the
 * configured launch picture, which also decides whether a skip button appears. Subclasses supply
 * navigation, presenter setup and data loading.
 */
package com.lormedex.feizao.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormedex.feizao.common.launch.AppLaunchState;
import com.lormedex.feizao.R;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.AppUtils2;
import com.gj.basemodule.utils.AppModeUtils;

import tv.zenlemex.core.log.LogUtils;

/**
 * 欢迎页
 */
public abstract class WelcomeActivity extends BaseMFragmentActivity {

    public long startTime;
    protected static String TAG = "WelcomeActivity";
    public int countdownSeconds = 1;

    protected TextView titleTextView;

    protected ImageView adImageView;
    protected ImageView logoImageView;
    protected boolean adShown;
    private TextView skipTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded on the shared launch-state singleton before any early exit, so it is set even
        // when this screen finishes at once.
        AppLaunchState.getInstance().launchStartTime = System.currentTimeMillis();
        // This flag is set when an activity of an existing task is brought to the front; the
        // splash is then closed instead of being shown again.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        checkSign();
        // A failed signature check has finished the screen: nothing after it may run.
        if (isFinishing()) {
            return;
        }
        // Runs only when neither early exit was taken.
        initPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initBeforeViews() {
        skipTextView = (TextView) findViewById(R.id.tv_skip);
        adImageView = (ImageView) findViewById(R.id.iv_welcome_ad);
        titleTextView = (TextView) findViewById(R.id.welcome_title);
        logoImageView = (ImageView) findViewById(R.id.welcome_logo);
        if (AppModeUtils.shouldShowAppName()) {
            titleTextView.setText(R.string.app_name);
        }
        // Becomes true only when the asset image failed to load and a non-empty launch picture
        // address is configured.
        boolean hasBackground = false;
        LogUtils.log(TAG, "onCreate initMembers 333 ----------- : " + (System.currentTimeMillis() - startTime));
        if (loadWelcomeBackground()) {
            String welcomeAd = AppConfig.getInstance().androidLaunghPic;
            if (!TextUtils.isEmpty(welcomeAd)) {
                hasBackground = true;
            }
            ImageLoaderManager.getInstance().displayCircleResized(this, adImageView, welcomeAd, 0, 0);
        }
        LogUtils.log(TAG, "onCreate initMembers 444 ----------- : " + (System.currentTimeMillis() - startTime));
        // The skip button depends on the launch picture, but the countdown timer starts in every
        // case.
        showSkipButton(hasBackground);
        initData();
    }

    /**
     * 从 assets 加载欢迎背景图，加载失败时返回 true
     */
    protected boolean loadWelcomeBackground() {
        try {
            // Any exception, such as a missing asset, is caught below and makes the method return
            // true, so the configured launch picture is used instead.
            Bitmap bgBitmap = BitmapFactory.decodeStream(getAssets().open("welcome_bg.png"));
            adImageView.setImageBitmap(bgBitmap);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 验证签名
     */
    private void checkSign() {
        // Compares the lowercase MD5 of the signing certificate with a fixed value; on mismatch a
        // toast is shown and the activity finishes.
        if (!"f17c3b8d76440f8889dbea0c33fe1ef3".equals(AppUtils2.getSignMd5(activity.getApplicationContext()).toLowerCase())) {
            Toast.makeText(activity, R.string.welcome_sign_error_tip, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void initListeners() {
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMain();
            }

        });

        adImageView.setOnClickListener(view -> onAdClicked(view));
    }

    private void onAdClicked(View view) {
        Logger.i("jumpType:" + AppConfig.getInstance().adPicJumpType + ",addr: " + AppConfig.getInstance().adPicJumpAddr, new Object[0]);
        int jumpType = AppConfig.getInstance().adPicJumpType;
        // A jump type of 0 makes the picture ignore taps.
        if (jumpType == 0) {
            return;
        }
        
        boolean isLogin = AppSettings.getInstance().logged;
        // Users who are not logged in go to the main screen instead of the ad target.
        if (!isLogin) {
            jumpToMain();
            return;
        }
        jumpToAdPage(jumpType);
    }

    /**
     * Called only for a logged-in user and a nonzero jump type, and receives that type unchanged.
     */
    protected abstract void jumpToAdPage(int jumpType);

    private void showSkipButton(boolean isShow) {
        skipTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The delay is in milliseconds: the default of 1 second gives 1000 ms before jumpToMain
        // runs.
        handler.postDelayed(() -> onCountdownFinished(), countdownSeconds * 1000);
    }

    private void onCountdownFinished() {
        jumpToMain();
    }

    /**
     * Reached from the skip button, from the countdown timer, or from an ad tap when no user is
     * logged in.
     */
    protected abstract void jumpToMain();

    protected abstract void initPresenter();

    protected abstract void initData();
}
