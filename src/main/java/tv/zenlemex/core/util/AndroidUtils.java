/*
 * Static helpers shared across the app: resource lookup through a stored application context,
 * posting work to the main thread, dp/px conversion, status bar tinting, a click debouncer and a
 * single reusable toast. init must run before any method that reaches getContext, because every
 * resource, toast and process helper reads the stored context. A toast requested from any thread
 * is routed onto the main handler, updates one shared ToastCompat instance and is shown 200 ms
 * later. The click debouncer and the toast keep static state that every caller in the process
 * shares.
 */
package tv.zenlemex.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * <code>AndroidUtils</code>
 * Android系统相关工具类
 */
public class AndroidUtils {

    /**
     * Holds the application context rather than the caller's, so this static reference does not
     * keep an Activity alive; it stays null until init runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Call once before the other helpers; a later call just replaces the stored context.
     */
    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * args fill the format placeholders of the string resource in order, as String.format would.
     */
    public static String getFormattedString(int id, Object... args) {
        return getContext().getResources().getString(id, args);
    }

    public static int getInteger(int id) {
        return getContext().getResources().getInteger(id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return getResources().getColorStateList(id);
    }

    /**
     * Bound to the main looper when the class loads, so runnables posted from any thread run on
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void postOnMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeMainCallbacks(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(int pxValue) {
        final float scale = getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest whole unit, e.g. 57
        // px at density 2.75 is 20.73 + 0.5 = 21.23, truncated to 21 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(int dpValue) {
        final float scale = getResources().getDisplayMetrics().density;

        // Same rounding as pxToDp, e.g. 10 dp at density 2.75 is 27.5 + 0.5 = 28.0, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dpToPxFloat(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;

        return dpValue * scale + 0.5f;
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Below KitKat nothing happens; from Lollipop the window colors the status bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                activity.getWindow().setStatusBarColor(color);

            } else {

                // On KitKat the bar can only be made translucent, so content draws beneath it, and
                // a colored view of the bar's height is added to the decor view to show the color.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                View statusBarView = createStatusBarView(activity, color);
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.addView(statusBarView);
                // The first child of the content frame is set to fit system windows so the layout
                // is padded below the bar; this assumes setContentView has already put a ViewGroup
                // there.
                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                        .getChildAt(0);
                rootView.setFitsSystemWindows(true);
                rootView.setClipToPadding(true);
            }
        }
    }

    private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // Reads the framework's status_bar_height dimension; if the lookup returned 0 this throws
        // Resources.NotFoundException.
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 状态栏透明
     */
    public static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            } else {

                // KitKat only gets the translucent flag here; unlike setStatusBarColor, no colored
                // view is added.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                        .getChildAt(0);
                rootView.setFitsSystemWindows(true);
                rootView.setClipToPadding(true);
            }
        }
    }

    /**
     * Shared by every caller of isFrequentClick; 0 means no click has been recorded yet.
     */
    private static long lastClickTime;

    /**
     * Returns true when this call falls within the window (600 ms by default, or the first
     * argument) after the last recorded click, and records this call's time either way. The first
     * click is stored 1000 ms ahead, so later calls count as frequent for up to 1600 ms: a first
     * click at t=10000 stores 11000 and returns false; a call at 11500 gives 500 < 600, returns
     * true and stores 11500; a call at 12200 gives 700 and returns false.
     */
    public static synchronized boolean isFrequentClick(long... milliseconds) {
        long currentTime = SystemClock.elapsedRealtime();
        long milliSecondS = 600L;
        if (milliseconds.length >= 1) {
            milliSecondS = milliseconds[0];
        }
        if (lastClickTime != 0 && currentTime - lastClickTime < milliSecondS) {
            if (lastClickTime == 0) {
                lastClickTime = currentTime + 1000;
            } else {
                lastClickTime = currentTime;
            }
            return true;
        }
        if (lastClickTime == 0) {
            lastClickTime = currentTime + 1000;
        } else {
            lastClickTime = currentTime;
        }
        return false;
    }

    /**
     * One instance is reused for every message, so each new text updates the same toast instead of
     * creating another; volatile because posted runnables write and read it.
     */
    private static volatile ToastCompat toast;

    /**
     * Runs on the main thread: it creates the toast on first use, otherwise swaps the text and,
     * from API 17, sets locale text direction on the toast's view. Any exception is caught and
     * ignored, so a failure just shows nothing.
     */
    private static void showToastInternal(String message, int duration) {
        try {
            if (toast == null) {
                toast = ToastCompat.makeText(getContext(), message, duration);
            } else {
                toast.setText(message);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && toast.getView() != null) {
                    toast.getView().setTextDirection(View.TEXT_DIRECTION_LOCALE);
                }
            }

            // The show is delayed 200 ms on the main handler; several calls inside that window
            // each post a show of the same instance, which by then carries the latest text.
            postOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    showCurrentToast();
                }
            }, 200);

        } catch (Exception e) {
        }
    }

    private static void showCurrentToast() {
        toast.show();
    }

    public static void showToast(String message) {
        showToastWithDuration(message, ToastCompat.LENGTH_SHORT);
    }

    /**
     * Null or empty text is dropped. Calls from background threads are re-posted to the main
     * handler because the toast is built and updated on the UI thread.
     */
    public static void showToastWithDuration(final String message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (!isMainThread()) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToastNow(message, duration);
                }
            });
        } else {
            showToastInternal(message, duration);
        }
    }

    private static void showToastNow(String message, int duration) {
        showToastInternal(message, duration);
    }

    public static void showToastRes(@StringRes int stringId) {
        showToastWithDuration(getString(stringId), ToastCompat.LENGTH_SHORT);
    }

    public static void showToastResWithDuration(@StringRes int stringId, int duration) {
        showToastWithDuration(getString(stringId), duration);
    }

    public static void showFormattedToast(@StringRes int stringId, Object... args) {
        showToastWithDuration(getFormattedString(stringId, args), ToastCompat.LENGTH_SHORT);
    }

    public static void showFormattedToastWithDuration(@StringRes int stringId, int duration, Object... args) {
        showToastWithDuration(getFormattedString(stringId, args), duration);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * True only when a running process has this process's pid and a name equal to the package
     * name, which is the app's default process name; processes declared with any other name return
     * false.
     */
    public static boolean isMainProcess() {
        boolean result = false;
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = manager.getRunningAppProcesses();
        for (int i = 0; i < info.size(); i++) {
            if (info.get(i).pid == android.os.Process.myPid()
                    && info.get(i).processName.equals(getPackageName())) {
                return true;
            }
        }
        return result;
    }

    public static String getAppName() {
        ApplicationInfo info = getContext().getApplicationInfo();
        // A labelRes of 0 means the manifest label is literal text, read from nonLocalizedLabel;
        // otherwise the label resource is resolved through getString.
        int labelRes = info.labelRes;
        if (labelRes == 0)
            return info.nonLocalizedLabel.toString();
        else
            return getString(labelRes);
    }

    /**
     * Only null and an empty List count as empty; an empty String, array or Map returns false.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }

        if (object instanceof List && ((List) object).isEmpty()) {
            return true;
        }

        return false;
    }
}
