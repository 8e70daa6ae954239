/*
 * Loads the signed-in user's albums and saves profile edits through UserApiService. Each request
 * is disposed when the screen's lifecycle reaches ON_DESTROY, so no result reaches a destroyed
 * screen. The constructor registers the presenter with the view. The view then calls loadAlbums or
 * updateUserInfo and receives the albums, the fullness, the result and the new head picture back.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.contract.AlbumContract;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public class AlbumEditPresenter implements AlbumContract.AlbumView {

    private AlbumContract.AlbumPresenterContract view;
    private UserApiService userApi;

    public AlbumEditPresenter(AlbumContract.AlbumPresenterContract view) {
        this.view = view;
        userApi = UserApiService.getInstance();

        // Runs after userApi is assigned, so a view that starts a load during registration already
        // finds the service ready.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadAlbums(String loadNextIndex) {
        // Albums are requested for UserInfoConfig's current id; the same list goes to showAlbums
        // and, cast to ArrayList, to setAlbums.
        userApi.getAlbums(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AlbumBean>>() {
                    @Override
                    public void onSuccess(List<AlbumBean> gallerys) {
                        view.showAlbums(gallerys);
                        view.setAlbums((ArrayList<AlbumBean>) gallerys);
                    }
                });
    }

    @Override
    public void updateUserInfo(String nickname, final int sex, final String signature, final String birthday, String photoUrl, final boolean isFromCrop, final boolean isFinish) {
        // A null photoUrl sends no file; otherwise the path is wrapped in a File for upload.
        // Failures go to ApiObserver's own onError, as no override is given here.
        userApi.editSocialProfile(nickname, sex, birthday, signature, photoUrl == null ? null : new File(photoUrl))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult socialEditResult) {
                        AndroidUtils.showToastRes(R.string.edit_user_save_success);

                        String full = socialEditResult.full;
                        view.showFullness(full);

                        // The sex and birthday edits set the screen's result before saveUserInfo.
                        if (isFromCrop || isFinish) {
                            // Either flag is enough: a save with isFromCrop true and isFinish
                            // false still sets the result.
                            view.setResultOk();
                        }
                        // the new avatar's address, which the screen stores as the user's headPic
                        view.saveUserInfo(Collections.singletonMap("headPic", socialEditResult.headPic), sex, isFromCrop);
                    }
                });
    }
}
