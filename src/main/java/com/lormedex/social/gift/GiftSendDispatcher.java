/*
 * Routes a request to send a gift. After the network, login and null-gift checks, it logs a click
 * event and passes the gift to the package sender when pkgItemsetId is set, otherwise to the
 * normal sender. Both senders pass type-5 gifts to CountDialogSender, which shows SendBoxDialog
 * and sends a command gift with the entered name. A gift matching the stored selected id goes
 * through SelectedGiftSender. SelectedGiftSender holds the selected id, flag and count, which are
 * set through the dispatcher's setters, and one dialog instance is reused across sends.
 */
package com.lormedex.social.gift;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.ui.SendBoxDialog;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.settings.AppSettings;

import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.NetworkUtils;

public final class GiftSendDispatcher implements GiftSender {
    private static final String TAG = "m";

    /**
     * The sub-senders are created once per dispatcher. They are inner classes, so they reach this
     * instance's activity, dialogSender and selectedSender.
     */
    private CountDialogSender dialogSender;
    private SelectedGiftSender selectedSender;
    private NormalGiftSender normalSender;
    private PackageGiftSender packageSender;

    private Activity activity;

    public GiftSendDispatcher(Activity activity) {
        this.activity = activity;

        dialogSender = new CountDialogSender();
        selectedSender = new SelectedGiftSender();
        normalSender = new NormalGiftSender();
        packageSender = new PackageGiftSender();
    }


    /**
     * The stored id is compared with gift.id for normal gifts and with gift.pid for package gifts.
     */
    public void setSelectedGiftId(String selectedGiftId) {
        selectedSender.setSelectedGiftId(selectedGiftId);
    }

    public void setSelected(boolean selected) {
        selectedSender.setSelected(selected);
    }

    public void setSelectedCount(int selectedCount) {
        selectedSender.setSelectedCount(selectedCount);
    }

    @Override
    public void sendGift(LiveGift gift, String receiver, int position, int count) {

        // The checks run in order: network, then login, then gift. An offline user who is not
        // logged in sees only the network toast, and a logged-out user with no gift chosen gets
        // the login prompt.
        if (!NetworkUtils.isNetworkAvailable(AndroidUtils.getContext())) {
            AndroidUtils.showToastRes(R.string.net_err_not_force);
            return;
        }
        if (!AppSettings.getInstance().logged) {
            Utils.requestLoginOrRegister(activity, AndroidUtils.getString(R.string.send_gift_need_login), Constants.REQUEST_CODE_LOGIN);
            return;
        }

        if (gift == null) {
            AndroidUtils.showToastRes(R.string.choose_send_gift_first);
            return;
        }

        OperationHelper.build().onEvent("CilckSendButtonOfGiftPanel");
        // Any non-empty pkgItemsetId marks the gift as a package gift.
        if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
            packageSender.sendGift(gift, receiver, position, count);
        } else {
            normalSender.sendGift(gift, receiver, position, count);
        }
    }

    /**
     * 上一次选择的礼物的直接赠送
     */
    private final class SelectedGiftSender implements GiftSender {
        // 上一次选择赠送的礼物id
        private String selectedGiftId;
        // 上一次是否选中
        private boolean selected;
        // 上一次计数
        private int selectedCount;

        public String getSelectedGiftId() {
            return selectedGiftId;
        }

        public void setSelectedGiftId(String selectedGiftId) {
            this.selectedGiftId = selectedGiftId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getSelectedCount() {
            return selectedCount;
        }

        public void setSelectedCount(int selectedCount) {
            this.selectedCount = selectedCount;
        }

        /**
         * Sends as a package gift using pid and pkgItemsetId when pkgItemsetId is set, otherwise
         * as a normal gift using id.
         */
        @Override
        public void sendGift(LiveGift gift, String receiver, int position, int count) {
            if (TextUtils.isEmpty(gift.pkgItemsetId)) {
                LiveWebSocketManager.getInstance().sendGift(receiver, position, gift.id, count);
            } else {
                LiveWebSocketManager.getInstance().sendPackageGift(receiver, position, gift.pid, count, gift.pkgItemsetId);
            }
        }
    }

    /**
     * 输入计数的礼物赠送
     */
    private final class CountDialogSender implements GiftSender {
        /**
         * The dialog is kept across sends and rebuilt only when its year style differs from the
         * gift's isYear.
         */
        private SendBoxDialog dialog;

        @Override
        public void sendGift(LiveGift gift, String receiver, int position, int count) {
            if(dialog == null
                    || dialog.getYearStyle()!=gift.isYear) {
                dialog = new SendBoxDialog(activity, gift.isYear, null);
            }

            dialog.show();
            // The callback is replaced on every send so that it captures the current gift,
            // receiver, position and count; nothing is sent until onCommandSent fires with a name.
            dialog.setCallback(new SendBoxDialog.SendBoxCallback() {
                @Override
                public void onCommandSent(String name) {
                    if (TextUtils.isEmpty(gift.pkgItemsetId)) {
                        LiveWebSocketManager.getInstance().sendCommandGift(receiver, position, gift.id, count, name);
                    } else {
                        LiveWebSocketManager.getInstance().sendPackageCommandGift(receiver, position, gift.pid, count, gift.pkgItemsetId, name);
                    }
                }
            });
        }
    }

    /**
     * 普通礼物赠送
     */
    private final class NormalGiftSender implements GiftSender {
        @Override
        public void sendGift(LiveGift gift, String receiver, int position, int count) {
            Log.e(TAG, "send gift to " + receiver + " ,position: " + position + " count: " + count + "---" + gift.toString());
            // 输入计数的单独处理
            if (gift.type == 5) {
                dialogSender.sendGift(gift, receiver, position, count);
                return;
            }

            // gift.id must not be null, while a null selected id simply fails to match. Example:
            // with the selected id "12" and gift.id "12", the gift goes to selectedSender, which,
            // since pkgItemsetId is empty, sends it as a normal gift with id "12".
            if (gift.id.equals(selectedSender.getSelectedGiftId())) {
                selectedSender.sendGift(gift, receiver, position, count);
            } else {
                LiveWebSocketManager.getInstance().sendGift(receiver, position, gift.id, count);
            }
        }
    }

    /**
     * 背包礼物赠送
     */
    private final class PackageGiftSender implements GiftSender {
        @Override
        public void sendGift(LiveGift gift, String receiver, int position, int count) {

            // Example: with num 3, a count of 5 shows a toast and sends nothing, while a count of
            // 3 passes. This check runs before the type check, so it also applies to dialog sends.
            if (count > gift.num) {
                AndroidUtils.showToastRes(R.string.live_package_gift_max_c);
                return;
            }
            Log.e(TAG, "send gift to " + receiver + " ,position: " + position + " count: " + count + "---" + gift.toString());
            if (gift.type == 5) {
                dialogSender.sendGift(gift, receiver, position, count);
                return;
            }
            // Package gifts are matched by pid, not id.
            if (gift.pid.equals(selectedSender.getSelectedGiftId())) {
                selectedSender.sendGift(gift, receiver, position, count);
            } else {
                LiveWebSocketManager.getInstance().sendPackageGift(receiver, position, gift.pid, count, gift.pkgItemsetId);
            }

        }
    }
}
