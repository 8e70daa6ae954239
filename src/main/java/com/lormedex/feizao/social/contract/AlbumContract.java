package com.lormedex.feizao.social.contract;

import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for album and profile editing, implemented by AlbumEditPresenter on one side and the
 * editing screen on the other.
 */
public interface AlbumContract {
    interface AlbumView extends BasePresenter {
        void loadAlbums(String loadNextIndex);

        /**
         * photoUrl may be null, meaning no new photo file is uploaded. editSex or editBirthday
         * marks the save as the sex or the birthday edit, which sets the screen's result.
         */
        void updateUserInfo(String nickname, int sex, String signature, String birthday, String photoUrl, boolean editSex, boolean editBirthday);
    }

    interface AlbumPresenterContract extends BaseView<AlbumView> {
        boolean isViewAttached();

        void showAlbums(List<AlbumBean> list);

        void setAlbums(ArrayList<AlbumBean> albums);

        void saveUserInfo(Map<String, String> result, int sex, boolean editBirthday);

        void setResultOk();

        void showFullness(String fullness);

        LifecycleOwner getLifecycleOwner();
    }
}
