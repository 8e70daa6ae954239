package com.lormedex.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import stub.server.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the server replacement in-process, the app as its manifest joins it
 * (SocialApp, then the launcher), each screen reached printed with its visible texts, and a PNG
 * of the last one in target/start/. The welcome screen's signature check refuses this unsigned
 * build and finishes the screen; the run then begins behind it, where its countdown leads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        int port = ApiServer.start();
        System.setProperty("feizao.server", "http://127.0.0.1:" + port);
        int configured = HttpUrl.parse(Consts.BASE_URL_SERVER).port();
        if (configured != port) {
            ApiServer.start(configured, new File("stubs/server/seed.json"));
        }
    }

    /** The port stays free for the tests after this one, which run in another sandbox. */
    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /**
     * ARouter finds its route tables by reading the installed APK's dex files, which a JVM run
     * has not: the tables' names go where ARouter keeps them after that scan, and it loads them.
     */
    private static void routes(Context app) throws Exception {
        Set<String> tables = new HashSet<>();
        String dir = "com/alibaba/android/arouter/routes";
        for (URL url : Collections.list(AppStartTest.class.getClassLoader().getResources(dir))) {
            if ("file".equals(url.getProtocol())) {
                for (String name : new File(url.toURI()).list()) {
                    tables.add(dir.replace('/', '.') + "." + name.replace(".class", ""));
                }
            }
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        SharedPreferences cache = app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
        cache.edit().putStringSet("ROUTER_MAP", tables).putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode).commit();
        LogisticsCenter.init(app, DefaultPoolExecutor.getInstance());
    }

    @Test
    public void theStartReachesTheMainScreenWithItsTabs() throws Exception {
        // the app's io work runs in place, so the run only idles the main looper
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        routes(app);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(app, launcher.name);
        Activity welcome = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper();
        print(welcome);
        System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
        // an unsigned build: the signature check has shown its refusal and finished the screen
        assertTrue(welcome.isFinishing());
        System.out.println("[start] the signature check refused this build; the run goes on behind it");

        // where the welcome screen's countdown leads
        Navigator.enterCurrentRoom(welcome);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // frames: the pager lays out its first page, whose list loads and lays out its rows
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> shown = print(main);
        png(main);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.home_social_fun)));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.home_social_game)));
        // the first tab's list: the server's fun rooms
        assertTrue(shown.toString(), shown.contains("Bob's room"));
    }

    private static void texts(View view, List<String> out) {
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

    private static List<String> print(Activity screen) {
        List<String> shown = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println("[start] screen " + screen.getClass().getName() + ": " + shown);
        return shown;
    }

    private static void png(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/last-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture of the last screen: " + file.getAbsolutePath());
    }
}
