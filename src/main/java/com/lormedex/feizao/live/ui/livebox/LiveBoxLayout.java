package com.lormedex.feizao.live.ui.livebox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.ui.ChestGetDialog;
import com.lormedex.feizao.live.ui.ChestResultDialog;

import java.util.List;

/**
 * 直播间宝箱：one icon per box (the sender's avatar); a tap opens ChestGetDialog with the box, a
 * reward opens ChestResultDialog.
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
            ImageView boxView = new ImageView(getContext());
            boxView.setImageResource(R.drawable.bg_live_chest_winning);
            ImageLoaderManager.getInstance().displayCircle(getContext(), boxView, box.headPic);
            boxView.setOnClickListener(v -> showBox(box));
            addView(boxView, new LayoutParams(size, size));
        }
    }

    private void showBox(LiveBoxBean box) {
        if (chestGetDialog == null) {
            chestGetDialog = new ChestGetDialog(getContext(), 0);
        }
        chestGetDialog.showBox(box);
        chestGetDialog.show();
    }

    /**
     * Shows what the user won; a won gift goes to the package, which the listener refreshes.
     */
    public void addBoxRewards(List<LiveBoxBean> rewards) {
        if (rewards == null || rewards.isEmpty()) {
            return;
        }
        if (chestResultDialog == null) {
            chestResultDialog = new ChestResultDialog(0, getContext());
        }
        chestResultDialog.showResult(true, rewards.get(0).command);
        if (onGetBoxPackageGiftListener != null) {
            onGetBoxPackageGiftListener.onGetBoxPackageGift();
        }
    }

    public void clearBoxes() {
        removeAllViews();
    }

    public void release() {
        clearBoxes();
        if (chestGetDialog != null && chestGetDialog.isShowing()) {
            chestGetDialog.dismiss();
        }
        if (chestResultDialog != null && chestResultDialog.isShowing()) {
            chestResultDialog.dismiss();
        }
    }
}
