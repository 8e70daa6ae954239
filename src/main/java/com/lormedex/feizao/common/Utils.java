/*
 * Static helpers whose only state is what they read from the app context and AppConfig. They cover
 * string and number parsing, screen size, click throttling, dialogs, config lookups, finding
 * drawables by name, and turning pictures into one-character image spans. The level-picture
 * helpers build android.resource addresses that end in a drawable id, and
 * getImageToSpannableString parses that id back out. The public span helpers all end in one
 * private method.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.MedalConfigSampleBean;
import com.gj.basemodule.utils.AppModeUtils;

import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Small helpers shared by the app's screens.
 */
public class Utils {

    /** Taps closer together than this count as one. */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    public static boolean isStrEmpty(String value) {
        // Null, empty and whitespace-only strings all count as empty, so "  " gives true.
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim());
    }

    /** A "true" or "1" sent by the server. */
    public static boolean getBooleanFlag(String value) {
        // "TRUE" in any case counts as true. Anything else, including null, "yes" or "1 " with a
        // trailing space, is false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int getInteger(String value, int defaultValue) {
        try {
            // Null, blanks, decimals and numbers outside the int range all give defaultValue, for
            // example "3.5" or "2147483648".
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int dip2px(float dp) {
        // The cast truncates, so 10.6 px becomes 10. dpToPx below does the same.
        return (int) AndroidUtils.dpToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        return (int) AndroidUtils.dpToPxFloat(dp);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values come from the current display metrics, so they follow the current
        // orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DOUBLE_CLICK_INTERVAL);
    }

    public static boolean isFastDoubleClick(long interval) {
        return AndroidUtils.isFrequentClick(interval);
    }

    /** A progress dialog that the caller dismisses. */
    public static AlertDialog showProgress(Activity activity) {
        // With setCancelable(false), back and outside taps do not close the dialog; only the
        // caller's dismiss does.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(new ProgressBar(activity))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /** Tells the user why, then opens login for a result under requestCode. */
    public static void requestLoginOrRegister(final Activity activity, String message, final int requestCode) {
        // Cancel only closes the dialog. Only the positive button opens login, and it opens it for
        // a result on this activity.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.login_now, (dialog, which) -> Navigator.openLoginForResult(activity, requestCode))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static boolean isOPenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on if either GPS or the network provider is enabled, and as off when
        // there is no LocationManager.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Whether to show the recommended anchors after a first login (remote config). */
    public static boolean isRecommendShow() {
        return AppConfig.getInstance().showRecommend;
    }

    /** Rooms are social rooms when the app runs in social mode. */
    public static boolean isSocialLive(String rid) {
        // A null or empty rid is never social, whatever the mode.
        return !TextUtils.isEmpty(rid) && AppModeUtils.isSocialMode();
    }

    /** Seat work needs the separate social app when the config names where to download it. */
    public static boolean shouldDownloadSocialApk() {
        // The config's socialLive must exist and carry a non-empty dUrl.
        return AppConfig.getInstance().socialLive != null && !TextUtils.isEmpty(AppConfig.getInstance().socialLive.dUrl);
    }

    /** Seat 0 is the host's, the others are numbered. */
    public static String getReceiver(int pos) {
        // For example, pos 3 gives social_seat_num formatted with 3.
        return pos == 0 ? AndroidUtils.getString(R.string.social_seat_host)
                : AndroidUtils.getFormattedString(R.string.social_seat_num, pos);
    }

    /** The drawable named prefix + value, or 0 when there is none. */
    public static int getFiledDrawable(String prefix, Object value) {
        Context context = AndroidUtils.getContext();
        // value is joined by string concatenation, so prefix "lv_" and value 5 look up the
        // drawable lv_5.
        return context.getResources().getIdentifier(prefix + value, "drawable", context.getPackageName());
    }

    /** The address of the level picture named prefix + level among the app's drawables. */
    public static String getLevelImageResourceUri(String prefix, String level) {
        Context context = AndroidUtils.getContext();
        // The address ends in the numeric drawable id. An unknown name gives an address ending in
        // /0, which the span helpers then show blank.
        return "android.resource://" + context.getPackageName() + "/" + getFiledDrawable(prefix, level);
    }

    /** The level picture of an anchor (moderatorLevel) when isAnchor, else of a user (level). */
    public static String getLevelImageResourceUri(String moderatorLevel, String level, boolean isAnchor) {
        // The prefix and the value are chosen together, so an anchor's moderatorLevel is never
        // paired with the user prefix.
        return isAnchor ? getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, moderatorLevel)
                : getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level);
    }

    /** The picture and width / height of the medal of the medals config with this id; no picture when unknown. */
    public static MedalConfigSampleBean getModelUri(String medalId) {
        // A new bean is made on every call. url and rate keep their defaults when medals is null
        // or no id matches.
        MedalConfigSampleBean bean = new MedalConfigSampleBean();
        List<MedalConfigBean> medals = AppConfig.getInstance().medals;
        if (medals != null) {
            for (MedalConfigBean medal : medals) {
                // The first matching id wins. A null medalId matches nothing, because equals(null)
                // is false.
                if (medal.id != null && medal.id.equals(medalId)) {
                    // The picture's address is usermodel_base followed by the medal's pic path.
                    bean.url = AppConfig.getInstance().usermodel_base + medal.pic;
                    bean.rate = medal.rate;
                    break;
                }
            }
        }
        return bean;
    }

    /** A picture of the app's drawables (by its address) as text, height pixels high. */
    public static CharSequence getImageToSpannableString(TextView textView, String url, int height) {
        return getImageToSpannableString(textView, url, 0, height);
    }

    /** As above, width pixels wide; a width of 0 keeps the picture's proportions. */
    public static CharSequence getImageToSpannableString(TextView textView, String url, int width, int height) {
        try {
            // Only addresses whose last segment is a numeric id, as getLevelImageResourceUri
            // builds, get through. Web URLs or name-based resource paths fail parseInt and end in
            // the catch.
            return getImageToSpannableString(Integer.parseInt(Uri.parse(url).getLastPathSegment()), width, height);
        } catch (Exception e) {
            // Not a picture of the app: the text stays blank.
            return new SpannableString(" ");
        }
    }

    /** A drawable of the app (by its id) as text, height pixels high. */
    public static CharSequence getImageToSpannableString(int drawableId, int height) {
        return getImageToSpannableString(drawableId, 0, height);
    }

    private static CharSequence getImageToSpannableString(int drawableId, int width, int height) {
        // The image replaces this one space, so without a drawable the text is a plain space.
        SpannableString spannable = new SpannableString(" ");
        try {
            Drawable drawable = AndroidUtils.getContext().getResources().getDrawable(drawableId);
            if (width <= 0) {
                // A width of 0 or less keeps the aspect ratio: a 40x20 picture at height 30 gets
                // 40*30/20 = 60, with integer division. A drawable whose intrinsic height is 0
                // becomes square.
                width = drawable.getIntrinsicHeight() == 0 ? height
                        : drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
            }
            drawable.setBounds(0, 0, width, height);
            spannable.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // Not a picture of the app: the text stays blank.
        }
        return spannable;
    }

    /** Indents each tab of the strip by the given dp on its left and right. */
    public static void setTabLayoutIndicatorPadding(TabLayout tabLayout, int leftDp, int rightDp) {
        // Relies on the TabLayout's first child being the strip that holds the tab views, with
        // LinearLayout params. The dp values become pixels, so 8 dp on a 2x screen gives 16 px.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = AndroidUtils.dpToPx(leftDp);
            params.rightMargin = AndroidUtils.dpToPx(rightDp);
            // Setting the params again asks for a new layout, so the changed margins take effect.
            tab.setLayoutParams(params);
        }
    }
}
