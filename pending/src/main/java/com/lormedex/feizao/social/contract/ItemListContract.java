package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.OnLoadListener;
import com.gj.basemodule.listener.OnLocationListener;
import com.gj.basemodule.listener.OnPermissionListener;

import me.drakeet.multitype.Items;

/**
 * Contract for the nearby-users list, covering location, auth and personality checks, and avatar
 * checks.
 */
public interface ItemListContract {
    interface ItemListView extends BasePresenter {
        void checkAuthDialog(boolean isAuth);

        void startLocation();

        /**
         * isRefresh separates reloading from the first page and appending the next page.
         */
        void loadNearbyUsers(boolean isRefresh);

        void stopLocation();

        void showContent(boolean canShow);

        void checkPersonalitySettings();

        void checkAvatarUpload();

        void markPersonalitySettingsDone();
    }

    /**
     * The screen side also receives location, permission and load callbacks through the listener
     * interfaces it extends.
     */
    interface ItemListPresenterContract extends BaseView<ItemListView>, OnLocationListener, OnPermissionListener,
            OnLoadListener {

        void search(String content);

        void setItems(Items items);

        void checkAuthDialog(boolean isAuth);

        boolean isLoading();

        /**
         * Receives the total page count so the screen can tell when no more pages are left.
         */
        void loadPage(int pageTotal);

        void checkAvatarUpload();

        void markPersonalitySettingsDone();

        void reset();
    }
}
