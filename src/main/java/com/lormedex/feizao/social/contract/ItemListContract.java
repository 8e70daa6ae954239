/*
 * Pairs the two sides of a nearby-users screen. ItemListView is the presenter side, covering
 * location, loading users, content visibility and the personality and avatar checks.
 * ItemListPresenterContract is the screen side, which it calls back to open pages, dialogs and
 * permission requests and to show items or errors.
 */
package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import androidx.lifecycle.LifecycleOwner;

import me.drakeet.multitype.Items;

public interface ItemListContract {
    interface ItemListView extends BasePresenter {
        void checkAuthDialog(boolean isAuth);

        void startLocation();

        void loadNearbyUsers(boolean isRefresh);

        void stopLocation();

        void showContent(boolean canShow);

        void checkPersonalitySettings();

        void checkAvatarUpload();

        void markPersonalitySettingsDone();
    }

    interface ItemListPresenterContract extends BaseView<ItemListView> {
        boolean isFragmentAdded();

        void openCompleteInfo(boolean isFirstTime);

        /**
         * requestCode is the code the upload page answers with.
         */
        void openUploadAvatar(int requestCode);

        void showGuideDialog();

        void showItems(Items items);

        void onIndexSelected(int state);

        void onRefresh2();

        void onDismiss();

        void openPersonalitySettings();

        void showError(String msg);

        void requestLocationPermission();

        LifecycleOwner getLifecycleOwner();
    }
}
