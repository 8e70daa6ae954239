/*
 * Gives the app tests their common setup and their way of acting like a user. It starts an
 * in-process ApiServer at the address the app is set to, and prepares the app: io work on the
 * calling thread, ARouter's route tables loaded without an APK scan, and the app's modules
 * started. It creates a session from cookies. It drives screens by finding visible texts, tapping
 * them, and idling the main looper in 100 ms frames. The expected order is server() once per
 * class, then app() and signIn() before opening screens; tap, next and open all run frames
 * themselves, so callers usually read texts right after them.
 */
package com.lormedex.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.thread.DefaultPoolExecutor;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.NetworkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import stub.server.ApiServer;
import tv.zenlemex.core.util.AndroidUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app tests share: the server replacement in-process at the address the app is set to,
 * the app's routes and schedulers, a session, and driving screens as a user does.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the server (from @BeforeClass) where Consts points, with the seed's state. */
    public static void server() throws Exception {
        // ApiServer.start picks a port, and its address goes in the feizao.server property. If
        // Consts.BASE_URL_SERVER names a different port, a second server with the seed file starts
        // there, so the app's configured address also reaches a server.
        int port = ApiServer.start();
        System.setProperty("feizao.server", "http://127.0.0.1:" + port);
        int configured = HttpUrl.parse(Consts.BASE_URL_SERVER).port();
        if (configured != port) {
            ApiServer.start(configured, new File("stubs/server/seed.json"));
        }
    }

    /** From @AfterClass: the port stays free for the tests after, which run in another sandbox. */
    public static void stopServer() {
        // Stops the server in this JVM, freeing its port for the test classes that follow.
        ApiServer.stop();
    }

    /**
     * The app, with its io work run in place (a run only idles the main looper) and ARouter's
     * route tables: ARouter finds them by reading the installed APK's dex files, which a JVM run
     * has not, so their names go where ARouter keeps them after that scan.
     */
    public static Application app() throws Exception {
        // the native graphics load here, on the test's thread, before an image loader's thread can
        // (loaded first from another thread, their JNI set-up fails and aborts the JVM)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Trampoline runs io work at once on the calling thread, so a request finishes within the
        // tap or frame that caused it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        Set<String> tables = new HashSet<>();
        String dir = "com/alibaba/android/arouter/routes";
        // Lists every routes directory on the classpath. Only file: URLs can be listed this way,
        // so tables packed in jars are skipped.
        for (URL url : Collections.list(AppRun.class.getClassLoader().getResources(dir))) {
            if ("file".equals(url.getProtocol())) {
                for (String name : new File(url.toURI()).list()) {
                    // Turns each class file into a dotted class name: the directory's slashes
                    // become dots and the .class suffix is dropped.
                    tables.add(dir.replace('/', '.') + "." + name.replace(".class", ""));
                }
            }
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        SharedPreferences cache = app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
        // Stores the set together with the installed version name and code, so
        // LogisticsCenter.init takes the cached table names instead of scanning. commit() writes
        // synchronously before init reads them.
        cache.edit().putStringSet("ROUTER_MAP", tables).putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode).commit();
        LogisticsCenter.init(app, DefaultPoolExecutor.getInstance());
        // ARouter's start (BaseApp) came before its tables were in place, and keeps the application
        // of the first test: this test's application, and the interceptors and the app's modules
        // (SocialApp), which start from the tables
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        // Points ARouter at this test's application instead of the one it kept from the first
        // test.
        ReflectionHelpers.setStaticField(router, "mContext", app);
        ReflectionHelpers.callStaticMethod(router, "afterInit");
        // Starts the app's modules under the given package, now that the route tables they start
        // from are loaded.
        ReflectionHelpers.callInstanceMethod(app, "initModules", ReflectionHelpers.ClassParameter.from(String.class, "com.lormedex.social"));
        // the double-tap guard's last tap is an earlier test's, on a clock that starts again
        ReflectionHelpers.setStaticField(AndroidUtils.class, "lastClickTime", 0L);
        return app;
    }

    /** A session for the seed's user uid, as the server's login leaves it: its cookies and id. */
    public static void signIn(String uid) {
        // Both cookies carry the uid itself as their value, for the cookie domain the app sends
        // to.
        List<Cookie> cookies = new ArrayList<>();
        for (String name : Arrays.asList("uid", "PHPSESSID")) {
            cookies.add(new Cookie.Builder().domain(Consts.getCookieDomain()).path("/").name(name).value(uid).build());
        }
        NetworkManager.getInstance().saveCookies(cookies, Consts.getCookieDomain());
        UserInfoConfig.getInstance().updateUserId(uid);
    }

    /** Lets the main looper run the given number of 100 ms frames. */
    public static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            // idleFor moves the main looper's clock 100 ms ahead and runs everything that is due,
            // so frames(10) lets one second pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the screen the given one started last, as the system would, and lets it load. */
    public static Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the source screen's name when nothing was started.
        assertNotNull("no screen started from " + from, next);
        return open(next);
    }

    public static Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so an intent without a component
        // ends in a NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible; the ten frames
        // after it let its first loads finish.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        frames(10);
        return screen;
    }

    /** The visible texts of a screen, printed with its name. */
    public static List<String> texts(Activity screen) {
        List<String> shown = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), shown);
        // The printed list shows, in the test log, what a failed assertion saw.
        System.out.println("[run] screen " + screen.getClass().getName() + ": " + shown);
        return shown;
    }

    private static void texts(View view, List<String> out) {
        // An invisible or GONE view hides its whole subtree. Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether a visible view of the screen shows the text. */
    public static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** Taps the visible view showing the text (or a parent that takes taps), then lets it run. */
    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the view of the dialog shown last that shows the text, as tap does on a screen. */
    public static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the visible view under root showing the text (or a parent that takes taps). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        // Climbs to the nearest clickable ancestor. If none is clickable, the top view's
        // performClick returns false and the assertion fails.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        // Five frames, 500 ms, let the tap's work and its answers run.
        frames(5);
    }

    /** The visible view under view (or view itself) showing the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters only, so styled text matches a plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture of the screen at 720x1280 in target/start/. */
    public static File png(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Measures and lays out the window at exactly 720x1280 before drawing, whatever size the
        // window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the run's working directory, and missing directories are
        // created.
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[run] picture of the screen: " + file.getAbsolutePath());
        return file;
    }
}
