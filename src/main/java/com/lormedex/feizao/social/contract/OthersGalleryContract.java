/*
 * Declares the gallery view and its presenter. The view receives its presenter through BaseView,
 * shows an album list, and exposes a LifecycleOwner.
 */
package com.lormedex.feizao.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.lormedex.feizao.model.AlbumBean;

import java.util.List;

/**
 * Contract for another user's gallery: the screen shows the albums it was started with, the
 * presenter only attaches itself.
 */
public interface OthersGalleryContract {
    interface OthersGalleryView extends BaseView<OthersGalleryPresenter> {
        void showAlbums(List<AlbumBean> albums);

        LifecycleOwner getLifecycleOwner();
    }

    interface OthersGalleryPresenter extends BasePresenter {
    }
}
