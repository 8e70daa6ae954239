package com.lormedex.feizao.social.contract;

import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for the "me" hub: AlbumSelectView is implemented by SocialInfoPresenter, which loads the
 * user info (and, for theme 5, the albums); AlbumSelectPresenterContract by the hub screens.
 */
public interface AlbumSelectContract {
    interface AlbumSelectView extends BasePresenter {
        void loadUserInfo();

        void refreshUserInfo();
    }

    interface AlbumSelectPresenterContract extends BaseView<AlbumSelectView> {
        void showUserInfo();

        void showAlbums(List<AlbumBean> albums);

        void showLoading();

        void hideLoading();

        boolean isActive();

        LifecycleOwner getLifecycleOwner();
    }
}
