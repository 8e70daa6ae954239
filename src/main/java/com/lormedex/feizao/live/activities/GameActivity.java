/*
 * Hosts a full-screen web game described by the LiveGame passed in the launching intent. onCreate
 * reads the game and fixes the screen orientation from its direction before the base creation
 * runs, and initData then loads the game page into the web view. Lifecycle callbacks tell the
 * page's scripts to start or stop frame-rate work and pause the web view. Page scripts call back
 * through a JavaScript bridge to refresh the user's package, close the screen, or pay with coins,
 * and the server's answer is pushed back into the page. AutoSize scaling follows the same portrait
 * flag.
 */
package com.lormedex.feizao.live.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.GameWebView;
import com.lormedex.feizao.user.api.UserApiService;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.exception.ApiException;

public class GameActivity extends BaseFragmentActivity implements CustomAdapt {
    public static final String EXTRA_GAME = "extra_game";

    private GameWebView webView;

    private LiveGame game;
    private boolean portrait;

    /**
     * Callers must pass a non-null game, because onCreate and initData dereference it without a
     * check.
     */
    public static void start(Context context, LiveGame game) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        context.startActivity(intent);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The game is read before super.onCreate so that the orientation and the portrait flag are
        // settled before the base creation runs; initData later relies on this field.
        game = getIntent().getExtras().getParcelable(EXTRA_GAME);
        // A direction of 2 selects portrait; any other value gives landscape.
        portrait = game.direction == 2;
        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        // The screen stays on while the game runs; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the loaded page to restart its frame-rate loop; onPause calls endFrameRate, so the
        // two calls bracket each period the screen is visible.
        webView.loadUrl("javascript:startFrameRate()");
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.loadUrl("javascript:endFrameRate()");
        webView.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_content;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!game.isThird) {
            // Cookies are synced only when isThird is false; games with isThird true load without
            // this sync.
            webView.syncCookies();
        }
        // The bridge is registered before loadUrl because an interface added to a WebView only
        // becomes visible to pages loaded afterwards; page scripts reach it as gBridge.
        webView.addJavascriptInterface(new GameJsBridge(), "gBridge");
        webView.setReferer(game.referer);
        webView.loadUrl(game.url);
    }

    @Override
    public void finish() {
        super.finish();
        // After finishing, the web view is pointed at a different local page so the game page is
        // unloaded and its scripts stop running.
        webView.loadUrl("file:///android_asset/nonexistent.html");
    }

    @Override
    public void onBackPressed() {
        // Back only asks for confirmation; the confirm button finishes the screen, and the cancel
        // button has no listener attached.
        DialogUtils.showResAlertDialog(this, R.string.exit_game, R.string.confirm, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null);
    }

    @Override
    public boolean isBaseOnWidth() {
        // AutoSize scales against the design width in portrait and against the design height in
        // landscape.
        return portrait;
    }

    @Override
    public float getSizeInDp() {
        // Portrait uses a 360dp design width, landscape a 480dp design height; for example a
        // 1080-pixel-wide portrait screen gives 1080 / 360 = 3 pixels per dp.
        return portrait ? 360 : 480;
    }

    /**
     * Methods marked JavascriptInterface are called on a WebView background thread, not the UI
     * thread, which is why closeWeb posts finish through runOnUiThread.
     */
    private class GameJsBridge {
        @JavascriptInterface
        public void refreshPackage() {
            Logger.d("捕鱼游戏需要刷新背包了");
            // Posts a PackageEvent with packageRefreshed set, so EventBus subscribers learn that
            // the package content changed.
            GameContentDialog.PackageEvent event = new GameContentDialog.PackageEvent();
            event.packageRefreshed = true;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void closeWeb() {
            runOnUiThread(GameActivity.this::finish);
        }

        @JavascriptInterface
        public void gameCoinPay(String coin) {
            // The coin string from the page is forwarded unchanged; the request runs on the io
            // scheduler and the result is delivered on the main thread, where webView.loadUrl must
            // be called.
            UserApiService.getInstance().payByCoin(coin)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.log("game", "gameCoinPay s----- " + s);
                            // The response text is inserted verbatim as the argument of
                            // gameCoinPayResult, so it is evaluated as JavaScript and must already
                            // be a valid expression such as a JSON object.
                            webView.loadUrl("javascript:gameCoinPayResult(" + s + ")");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtils.log("game", "onError s----- " + e.getMessage());
                        }

                        @Override
                        protected boolean shouldShowApiError(ApiException ex) {
                            // API failures reach the page through the same gameCoinPayResult
                            // callback, with the exception's data as the argument, and false is
                            // returned to keep the default API error display off.
                            webView.loadUrl("javascript:gameCoinPayResult(" + ex.getData() + ")");
                            return false;
                        }
                    });
        }
    }
}
