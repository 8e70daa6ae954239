package com.lormedex.feizao.live.ui.livebox;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.utils.TimeUtils;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.ui.ChestGetDialog;
import com.lormedex.feizao.live.ui.ChestResultDialog;

import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 直播间宝箱：one icon per box (the sender's avatar). A tap before the box opens shows ChestGetDialog
 * with its command and the countdown; a tap after it opens the box through the server, and
 * ChestResultDialog shows what it gave (or why not).
 */
public class LiveBoxLayout extends LinearLayout {

    public interface OnGetBoxPackageGiftListener {
        void onGetBoxPackageGift();
    }

    private String anchorId;
    private String roomId;
    private OnGetBoxPackageGiftListener onGetBoxPackageGiftListener;
    private ChestGetDialog chestGetDialog;
    private ChestResultDialog chestResultDialog;

    public LiveBoxLayout(Context context) {
        super(context);
    }

    public LiveBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnchorAndRoomId(String anchorId, String roomId) {
        this.anchorId = anchorId;
        this.roomId = roomId;
    }

    public void setOnGetBoxPackageGiftListener(OnGetBoxPackageGiftListener listener) {
        this.onGetBoxPackageGiftListener = listener;
    }

    public void addBoxes(List<LiveBoxBean> boxes) {
        if (boxes == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.live_box_size);
        for (LiveBoxBean box : boxes) {
            // The opening time is fixed when the icon is created, on the monotonic elapsed clock,
            // so wall-clock changes don't move it: a leftTime of 90 opens 90,000 ms after this
            // line, and 1000L keeps the product in long arithmetic.
            long opensAt = SystemClock.elapsedRealtime() + box.leftTime * 1000L;
            ImageView boxView = new ImageView(getContext());
            boxView.setImageResource(R.drawable.bg_live_chest_winning);
            ImageLoaderManager.getInstance().displayCircle(getContext(), boxView, box.headPic);
            boxView.setOnClickListener(v -> onBoxClick(boxView, box, opensAt));
            addView(boxView, new LayoutParams(size, size));
        }
    }

    private void onBoxClick(ImageView boxView, LiveBoxBean box, long opensAt) {
        if (SystemClock.elapsedRealtime() < opensAt) {
            showBox(box, opensAt);
        } else {
            openBox(boxView, box);
        }
    }

    private void showBox(LiveBoxBean box, long opensAt) {
        if (chestGetDialog == null) {
            // Created lazily and reused for every box, so a layout holds only one ChestGetDialog.
            chestGetDialog = new ChestGetDialog(getContext(), 0);
        }
        chestGetDialog.showBox(box);
        countDown(box.boxId, opensAt);
    }

    /** The dialog's countdown to the box's opening, each second while it shows that box. */
    private void countDown(String boxId, long opensAt) {
        // Stops the chain once the dialog is closed or has switched to another box, so a stale
        // countdown never writes into it.
        if (!chestGetDialog.isShowing() || !boxId.equals(chestGetDialog.getBoxId())) {
            return;
        }
        // Rounds up to whole seconds: 61,500 ms left gives (61500 + 999) / 1000 = 62, so 0 appears
        // only once the box can open; a past time such as -2,000 ms gives -1, clamped to 0.
        long left = Math.max(0, (opensAt - SystemClock.elapsedRealtime() + 999) / 1000);
        chestGetDialog.showLeftTime(TimeUtils.formatMinSecPadded(left));
        if (left > 0) {
            // Reschedules itself each second until 0 has been shown.
            AndroidUtils.postOnMainThreadDelayed(() -> countDown(boxId, opensAt), 1000);
        }
    }

    private void openBox(ImageView boxView, LiveBoxBean box) {
        LiveRoomApi.getInstance().openBox(anchorId, box.boxId, roomId)
                .subscribe(new ApiObserver<LiveOpenBoxBean>() {
                    @Override
                    public void onSuccess(LiveOpenBoxBean opened) {
                        // Only success removes the icon; after an error it stays and can be tapped
                        // again.
                        removeView(boxView);
                        showResult(true, opened.giftName + " x" + opened.num);
                        if (onGetBoxPackageGiftListener != null) {
                            onGetBoxPackageGiftListener.onGetBoxPackageGift();
                        }
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        // The error's message is shown as a failed result in the same dialog a win
                        // uses.
                        showResult(false, e.getMessage());
                        return false;
                    }
                });
    }

    private void showResult(boolean win, String message) {
        if (chestResultDialog == null) {
            // Lazily created and reused for wins and failures alike.
            chestResultDialog = new ChestResultDialog(0, getContext());
        }
        chestResultDialog.showResult(win, message);
    }

    /**
     * New boxes sent in the room (the socket's onNewBox): each gets its icon.
     */
    public void addBoxRewards(List<LiveBoxBean> boxes) {
        // Same as addBoxes: the new icons are appended after the existing ones.
        addBoxes(boxes);
    }

    public void clearBoxes() {
        removeAllViews();
    }

    public void release() {
        // Removing the icons also drops their click listeners, so no further opens start from
        // them; a countdown still queued ends at its next check because the dialog is dismissed
        // below.
        clearBoxes();
        if (chestGetDialog != null && chestGetDialog.isShowing()) {
            chestGetDialog.dismiss();
        }
        if (chestResultDialog != null && chestResultDialog.isShowing()) {
            chestResultDialog.dismiss();
        }
    }
}
