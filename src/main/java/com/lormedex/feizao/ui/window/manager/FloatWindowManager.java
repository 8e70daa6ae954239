/*
 * A process-wide singleton that holds the current room's id, its screen and role, and the one
 * floating view it adds to the system WindowManager. minimize sends the room screen back and
 * showWindow puts up the avatar window. A tap runs backToRoom, which removes the window and
 * reorders that screen to the front. removeWindow only takes the view away, closeWindow also
 * forgets the room, and enterRoom picks between the two by comparing room ids.
 */
package com.lormedex.feizao.ui.window.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.feizao.live.model.SocialAnchorInfo;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The app's floating room window: when a social room is minimised, a small round window showing
 * the room's first seat stays on screen; a tap on it brings the room screen back. It also keeps the
 * id of the room the user is in, so other screens can tell whether they show that room.
 */
public class FloatWindowManager {

    /** Runs once the floating window has made way for the room that is being entered. */
    public interface OnEnterRoomListener {
        void onEnter(View floatView);
    }

    private static final int WINDOW_SIZE_DP = 64;

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile FloatWindowManager instance;

    private String roomId;
    private Activity roomActivity;
    /**
     * The view currently added, or null; removeWindow checks it before removing.
     */
    private View floatView;
    private boolean showing;
    private boolean connected;
    /** True for a listener, false for the room's owner, null for a guest on a seat. */
    private Boolean userRole;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** The id of the room the user is in, or null. */
    public String getCurrentRecordId() {
        return roomId;
    }

    /** The room screen that a tap on the window brings back. */
    public void attachActivity(Activity activity) {
        roomActivity = activity;
    }

    /** The window floats over other apps, so it needs the overlay permission. */
    public boolean canShowWindow() {
        // Before Android 6.0 no runtime check applies; from then on Settings.canDrawOverlays
        // answers.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AndroidUtils.getContext());
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** Shows the window with the seat's avatar for room rid; userRole as in the field. */
    public void showWindow(SocialAnchorInfo seat, Boolean userRole, String rid) {
        // Removes any earlier window first, so at most one floating view is ever added.
        removeWindow();
        Context context = AndroidUtils.getContext();
        this.roomId = rid;
        this.userRole = userRole;
        int size = AndroidUtils.dpToPx(WINDOW_SIZE_DP);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (seat != null) {
            // Loaded through Glide and cropped to a circle; without a seat the window stays blank.
            Glide.with(context).load(seat.headPic).apply(RequestOptions.circleCropTransform()).into(view);
        }
        view.setOnClickListener(v -> backToRoom());
        // From Android 8.0 apps must use TYPE_APPLICATION_OVERLAY for such windows.
        // FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Without the overlay permission the WindowManager rejects this call; canShowWindow
        // reports whether it is granted.
        windowManager().addView(view, params);
        floatView = view;
        showing = true;
    }

    /** Sends the room screen to the background; the room keeps running behind the window. */
    public void minimize(Activity activity) {
        roomActivity = activity;
        // Moves the whole task back, not just this activity.
        activity.moveTaskToBack(true);
    }

    /** Takes the window off the screen; the room stays the current one. */
    public void removeWindow() {
        if (floatView != null) {
            windowManager().removeView(floatView);
            floatView = null;
        }
        showing = false;
    }

    /** Takes the window off the screen and forgets the room and its screen. */
    public void closeWindow() {
        removeWindow();
        roomId = null;
        roomActivity = null;
        userRole = null;
        connected = false;
    }

    /**
     * Entering room rid: a floating window of another room is closed first, then the listener
     * opens the room.
     */
    public void enterRoom(String rid, OnEnterRoomListener listener) {
        View view = floatView;
        // A different room is forgotten entirely. The same room, or none, only loses its window
        // and keeps its id, screen and role.
        if (roomId != null && !roomId.equals(rid)) {
            closeWindow();
        } else {
            removeWindow();
        }
        // Gets the view as it was before removal, already out of the WindowManager, or null if
        // none was shown.
        listener.onEnter(view);
    }

    private void backToRoom() {
        // Taken before the window goes away. REORDER_TO_FRONT brings an existing room screen of
        // that class forward rather than starting another.
        Activity activity = roomActivity;
        removeWindow();
        if (activity != null) {
            Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) AndroidUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
