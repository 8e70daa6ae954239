/*
 * Shows a web game in a transparent dialog pinned to the bottom of the screen. newInstance stores
 * the game in the arguments, and onCreateView reads it back before loading its url. onStart then
 * sizes the window from the game's width-to-height ratio, so the game must already be read when
 * onStart runs. Page script calls a JavaScript bridge to close the dialog, to announce that a
 * recharge or package refresh is needed, or to forward an event string. Dismissal is passed on to
 * an optional external listener.
 */
package com.lormedex.feizao.live.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.PackageAndRechargeRefresh;
import com.lormedex.feizao.live.model.RxPackageAndRecharge;
import com.lormedex.feizao.ui.GameWebView;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.OperationHelper;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 游戏页面对话框
 */

public class GameContentDialog extends DialogFragment {
    public static final String TAG = "GameContentDialogFragment";

    /**
     * Argument key under which newInstance stores the Parcelable game and onCreateView reads it
     * back.
     */
    public static final String EXTRA_GAME = "extra_game";
    private GameWebView webView;
    private LiveGame game;
    private DialogInterface.OnDismissListener dismissListener;

    public static GameContentDialog newInstance(LiveGame game) {
        GameContentDialog fragment = new GameContentDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_GAME, game);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_content, container, false);

        webView = view.findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.syncCookies();

        // This must be set before onStart, because applyWindowLayout divides by game.widthHeight.
        // The fragment lifecycle calls onCreateView first, which guarantees that order.
        game = getArguments().getParcelable(EXTRA_GAME);

        // Page script reaches GameJsBridge under the name gBridge. The bridge is registered before
        // loadUrl because a WebView only exposes an interface to pages loaded after it is added.
        webView.addJavascriptInterface(new GameJsBridge(), "gBridge");
        webView.loadUrl(game.url);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    private void applyWindowLayout() {
        // Touching outside the window closes it, and a dim amount of zero keeps the live room
        // behind fully visible.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0f);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height is the screen width divided by the ratio, rounded to the nearest pixel. For
        // example, with 1080 px and a ratio of 1.5, 720 + 0.5 is truncated to 720.
        int height = (int) (displayMetrics.widthPixels / game.widthHeight + 0.5f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; when none is set, dismissal only runs the default behaviour.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Returns false when no dialog exists yet, such as before the fragment is shown.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private class GameJsBridge {

        @JavascriptInterface
        public void closeWeb() {
            Logger.d((Object) "游戏页面关闭了");
            // dismiss changes fragment and window state, so it is posted to the main thread
            // instead of running on the bridge thread.
            AndroidUtils.postOnMainThread(() -> dismiss());
        }

        @JavascriptInterface
        public void recharge() {
            Logger.d((Object) "游戏需要充值了");
            // The recharge signal goes out on two channels: RxPackageAndRecharge, and an EventBus
            // PackageEvent with only recharged set. Subscribers on either channel receive it.
            RxPackageAndRecharge.INSTANCE.accept(new PackageAndRechargeRefresh(true, false));
            PackageEvent event = new PackageEvent();
            event.recharged = true;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void refreshPackage() {
            Logger.d((Object) "游戏需要刷新背包了");
            // Mirrors recharge, but sets only the package-refresh flag on both channels.
            RxPackageAndRecharge.INSTANCE.accept(new PackageAndRechargeRefresh(false, true));
            PackageEvent event = new PackageEvent();
            event.packageRefreshed = true;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void onEvent(String param) {
            // The page's string is passed to OperationHelper unchanged.
            OperationHelper.build().onEvent(param);
        }
    }

    /**
     * Posted on the default EventBus. Each post from the bridge sets exactly one of the two flags.
     */
    public static class PackageEvent {
        public boolean recharged;
        public boolean packageRefreshed;
    }
}
