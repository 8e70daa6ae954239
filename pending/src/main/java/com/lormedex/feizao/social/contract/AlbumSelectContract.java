package com.lormedex.feizao.social.contract;

import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

/**
 * Contract for choosing albums from a loaded list.
 */
public interface AlbumSelectContract {
    interface AlbumSelectView extends BasePresenter {
        void showLoading();
    }

    interface AlbumSelectPresenterContract extends BaseView<AlbumSelectView> {
        void refresh();

        boolean isEmpty();

        /**
         * Commits the current selection.
         */
        void confirmSelection();

        void loadAlbums();

        void showAlbums(List<AlbumBean> data);
    }
}
