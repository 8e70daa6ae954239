package com.lormedex.feizao.social.contract;

import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contract for album and profile editing, implemented by AlbumEditPresenter on one side and the
 * editing screen on the other.
 */
public interface AlbumContract {

    interface AlbumView extends BasePresenter {
        void loadAlbums(String loadNextIndex);
        /**
         * photoUrl may be null, meaning no new photo file is uploaded. isFromCrop or isFinish
         * makes the screen close after a successful save.
         */
        void saveAlbum(String nickname, int sex, String nickName, String signature, String photoUrl, boolean isFromCrop, boolean isFinish);
    }

    interface AlbumPresenterContract extends BaseView<AlbumView> {
        void showSavedUrl(String full);

        /**
         * Two overloads exist. AlbumEditPresenter calls both with the same list, so an
         * implementation may receive the data twice.
         */
        void showAlbums(ArrayList<AlbumBean> album);

        void showAlbums(List<AlbumBean> album);

        void showSavedAlbum(Map<String, String> params, int albumCount, boolean isFinish);

        boolean isLoading();

        void closeView();
    }
}
