/*
 * A single process-wide instance sets up networking once through init. init collects default
 * headers, a cookie jar, a stats interceptor, retry and timeouts into a NetworkConfig, passes it
 * to DownloadManager, and installs a default image loader into ImageManager. The same jar is
 * wrapped in a CookieStore, and every cookie method below delegates to it. init must therefore run
 * before any of them, or cookieStore is still null.
 */
package com.gj.basemodule.network;

import android.content.Context;

import com.orhanobut.logger.PrettyFormatStrategy;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.AppUtils2;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.DeviceUtils2;
import com.gj.basemodule.utils.ScreenUtils2;
import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.image.loader.DefaultImageLoader;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;

public class NetworkManager {

    //cookie名称
    public interface CookieNames {
        /* Session Cookie*/
        public static final String SESSION_COOKIE = "PHPSESSID";

        /** Uid Cookie*/
        public static final String UID_COOKIE = "uid";
    }

    /**
     * Assigned only in init.
     */
    private CookieStore cookieStore;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        // Holder-class idiom: the JVM creates the instance lazily, exactly once, when
        // SingletonHolder is first used, with no explicit locking.
        return SingletonHolder.instance;
    }

    public void init(Context context, String baseUrl, boolean debug) {

        setupLogger(debug);

        Map<String, String> headers = new HashMap<>();
        headers.put("version", AppUtils2.getVersionName());
        headers.put("platform", "android");
        headers.put("packageId", Constants.PACKAGE_ID);
        headers.put("channel", ChannelUtils.getChannel(context));
        try {
            // The device name is URL-encoded as UTF-8, so a space becomes "+". Java guarantees
            // UTF-8 support, so the catch below is not expected to run.
            headers.put("deviceName", URLEncoder.encode(DeviceUtils2.getDeviceName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            //ignore
        }
        headers.put("androidVersion", DeviceUtils2.getAndroidVersion());

        // Uses the application context. This one jar goes to both the config and the CookieStore,
        // so cookies the client stores and cookies read here are the same set.
        CookieJarImpl cookieJar = new CookieJarImpl(context.getApplicationContext());
        // Timeouts are 30 seconds for connect and read and 60 seconds for write, all in
        // TimeUnit.SECONDS, and failed connections are retried.
        NetworkConfig okHttpConfig = new NetworkConfig.Builder(context)
                .baseUrl(baseUrl)
                .cookieJar(cookieJar)
                .useCookies(true)
                .addHeader("User-Agent", ScreenUtils2.getUserAgent())
                .addHeaders(headers)
                .addInterceptor(new StatsInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(30).readTimeout(30).writeTimeout(60).timeUnit(TimeUnit.SECONDS)
                .build();

        cookieStore = new CookieStore(cookieJar);

        DownloadManager.getInstance().init(okHttpConfig);

        ImageManager.getInstance().init(new DefaultImageLoader());
    }

    private void setupLogger(boolean debug) {
        // When debug is false no log adapter is added. When it is true, each log line shows one
        // method frame and the thread, tagged AppLog.
        if (debug) {
            PrettyFormatStrategy logger =
                    PrettyFormatStrategy.newBuilder()
                            .logStrategy(new com.orhanobut.logger.LogcatLogStrategy())
                            .methodCount(1) // Setup logger settings.
                            .showThreadInfo(true)
                            .tag("AppLog")
                            .build();
            com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(logger));
        }
    }

    public String getCookieValue(String name) {
        return cookieStore.getCookieValue(name);
    }

    public List<Cookie> getCookiesForHost(String host) {
        return cookieStore.getCookiesForHost(host);
    }

    /**
     * Replaces every cookie in the jar, not only those for domain, because CookieStore clears the
     * jar first.
     */
    public void saveCookies(List<Cookie> cookies, String domain) {
        cookieStore.saveCookies(cookies, domain);
    }

    public List<Cookie> getAllCookies() {
        return cookieStore.getAllCookies();
    }

    public List<Cookie> getCookiesForUrl(String url) {
        return cookieStore.getCookiesForUrl(url);
    }

    private static class SingletonHolder {
        private static final NetworkManager instance = new NetworkManager();
    }
}
