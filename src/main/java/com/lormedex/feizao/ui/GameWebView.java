/*
 * Web view for game pages built on the Tencent X5 WebView. Only the two-argument constructor
 * installs the navigation client and applies the settings; the one-argument constructor just makes
 * the background transparent. The client keeps navigations inside this view, adding a Referer
 * header when one is set. Alipay and WeChat pay links are handed to the installed app, or a toast
 * is shown when it is missing. syncCookies copies the app's HTTP client cookies into the WebView
 * cookie store for the mobile server base URL, so it has to run before loading pages that depend
 * on them. A debug flag adds an overlay naming the web core in use.
 */
package com.lormedex.feizao.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lormedex.feizao.R;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.network.NetworkManager;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.AppUtils2;
import com.gj.basemodule.utils.ChannelUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import tv.zenlemex.core.util.AndroidUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 游戏的web
 */

public class GameWebView extends WebView{
    private WebViewClient webClient;
    /**
     * Only read by drawChild, to add the diagnostic overlay.
     */
    private boolean debugMode = false;

    /**
     * Sent as the Referer header on each intercepted navigation when non-empty.
     */
    private String referer;

    @SuppressLint("SetJavaScriptEnabled")
    public GameWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        webClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("url:" + url);
                // 以 wvjbschem 开头的不拦截
                if (url.startsWith("wvjbschem")) {
                    return false;
                }
                // 如果 url 中包含 alipays://platformapi 则为支付宝支付
                if (url.contains("alipays://platformapi")) {
                    /**
                     * alipays:// 用来判断是否安装了支付宝 app
                     */
                    if (isAlipayInstalled(AndroidUtils.getContext())) {
                        // Hands the whole URL to the Alipay app through a view intent; the page in
                        // this view stays where it was.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } else {
                        AndroidUtils.showToastRes(R.string.uninstall_alipay_tip);
                    }
                }
                else if(url.startsWith("weixin://wap/pay?")){
                    // WeChat links must start with this exact prefix, unlike the Alipay check,
                    // which matches anywhere in the URL; without the app a toast is shown instead.
                    if (isWeixinInstalled(AndroidUtils.getContext())){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                    }else {
                        AndroidUtils.showToastRes(R.string.uninstall_weixin_tip);
                    }
                }
                else {
                    // Reloads the URL in this same view so navigation never leaves it; with a
                    // Referer set, each hop carries it as an extra header.
                    if(TextUtils.isEmpty(referer)){
                        view.loadUrl(url);
                    }else {
                        Map<String,String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer",referer);
                        view.loadUrl(url, extraHeaders);
                    }

                }
                // Returning true stops the WebView from loading the original request itself, since
                // each branch above has already loaded it or passed it on.
                return true;
            }
        };

        setWebViewClient(webClient);

        configureSettings(context);

        getView().setClickable(true);
    }

    public GameWebView(final Context context){
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Takes effect on the next draw; nothing here forces a redraw.
     */
    public void setDebug(boolean debugMode){
        this.debugMode = debugMode;
    }

    /**
     * 同步Cookie
     */
    public void syncCookies() {

        Logger.i("local host: " + AppSettings.getInstance().targetIp, new Object[0]);

        //Synchronize cookie
        List<Cookie> cookies = NetworkManager.getInstance().getAllCookies();
        // Nothing to copy, so the cookie store is left untouched.
        if (cookies == null || cookies.size() == 0) {
            Logger.e("Native --> No Cookies");
            return;
        }
        // Before Lollipop a CookieSyncManager instance has to exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(AndroidUtils.getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
            Logger.d("Native Cookie : " + cookie.name());
            // Only name=value is written, all under the one server base URL, so each cookie's own
            // domain, path and expiry are not carried over, and a later cookie with the same name
            // replaces an earlier one.
            cookieManager.setCookie(Consts.BASE_M_URL_SERVER, cookie.name() + "=" + cookie.value());
        }
        // Logs whether the store now returns any cookie for that URL.
        Logger.e("WebView --> " + (cookieManager.getCookie(Consts.BASE_M_URL_SERVER) != null));

    }

    public static boolean isAlipayInstalled(Context context) {
        // Resolves a view intent for the alipays scheme; a null component means no installed
        // activity can handle it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean isHasAlipayClient = componentName != null;
        return isHasAlipayClient;
    }

    /**
     * 判断微信客户端是否安装
     */
    public static boolean isWeixinInstalled(Context context) {
        // Scans every installed package for an exact name match, and returns false when the
        // manager gives no list.
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void configureSettings(Context context) {

        WebSettings webSettings = getSettings();

        // Appends app tokens to the default user agent so served pages can read the package id,
        // version name and channel.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + " zenlemex_android"
                + " zenlemex_package/" + Constants.PACKAGE_ID
                + " zenlemex_version/" + AppUtils2.getVersionName()
                + " zenlemex_channel/" + ChannelUtils.getChannel(context));

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓冲的模式
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 优化
        webSettings.setDatabaseEnabled(true);// 本地存储  API开启数据库存储功能
        String dir = context.getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath();// 设置本地缓存位置
        webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);// 开启DOM storage API 功能

        this.setWebChromeClient(new WebChromeClient());

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Children are drawn normally first and the overlay is painted on top only in debug mode;
        // the return value is passed through unchanged.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if(debugMode){
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            if (getX5WebViewExtension() != null) {
                canvas.drawText(this.getContext().getPackageName() + "-pid:"
                        + android.os.Process.myPid(), 10, 50, paint);
                canvas.drawText(
                        "X5  Core:" + QbSdk.getTbsVersion(this.getContext()), 10, 100,
                        paint);
            } else {
                canvas.drawText(this.getContext().getPackageName() + "-pid:"
                        + android.os.Process.myPid(), 10, 50, paint);
                canvas.drawText("Sys Core", 10, 100, paint);
            }
            canvas.drawText(Build.MANUFACTURER, 10, 150, paint);
            canvas.drawText(Build.MODEL, 10, 200, paint);
            canvas.restore();
        }
        return result;
    }

    /**
     * Pass null or an empty string to load intercepted URLs without a Referer header.
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }
}
