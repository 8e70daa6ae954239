/*
 * Drives the watch-history screen. It loads the list of rooms the user has watched, clears that
 * history, follows a user and opens a room, calling back into WatchHistoryView with each result.
 * Every request is disposed when the view's lifecycle owner reaches ON_DESTROY. Load failures and
 * follow failures both go through showError, told apart by the first argument, 1 or 0. Room
 * opening needs no request and picks one of two Navigator entry points from the room id.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.contract.WatchHistoryContract;
import com.lormedex.feizao.social.model.WatchHistoryRoomBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import java.util.List;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

public class WatchHistoryPresenter implements WatchHistoryContract.WatchHistoryPresenterBase {

    private WatchHistoryContract.WatchHistoryView watchHistoryView;
    private UserApiService userManager;

    public WatchHistoryPresenter(WatchHistoryContract.WatchHistoryView watchHistoryView) {
        this.watchHistoryView = watchHistoryView;
        this.userManager = UserApiService.getInstance();
        watchHistoryView.setPresenter(this);
    }

    @Override
    public void release() {
    }

    @Override
    public void loadWatchHistory() {
        // Loading is turned on before the request, and both outcomes call showLoading(false, true)
        // to end it.
        watchHistoryView.showLoading(true, false);
        userManager.getWatchHistory()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.watchHistoryView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer gets Object; it is cast to List and read as
                        // WatchHistoryRoomBean items without a check.
                        onHistoryLoaded((List) o);
                    }

                    public void onHistoryLoaded(List<WatchHistoryRoomBean> followerItems) throws Exception {
                        watchHistoryView.showLoading(false, true);
                        watchHistoryView.showHistory(followerItems);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onHistoryLoadFailed((Throwable) o);
                    }

                    public void onHistoryLoadFailed(Throwable throwable) throws Exception {
                        watchHistoryView.showLoading(false, true);
                        // Code 1 with a null message marks a failed history load; follow failures
                        // use code 0 and carry a message.
                        watchHistoryView.showError(1, null);
                    }
                });
    }

    @Override
    public void clearWatchHistory() {
        // No loading state is shown while clearing.
        userManager.clearWatchHistory()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.watchHistoryView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onClearResult((BaseResponse2) o);
                    }

                    public void onClearResult(BaseResponse2 followResponse) throws Exception {
                        // errorCode 0 counts as success and the view switches to its empty state.
                        // Any other code leaves the list in place and shows the server's message.
                        if (followResponse.errorCode == 0) {
                            watchHistoryView.showEmpty();
                        } else {
                            AndroidUtils.showToast(followResponse.errorMessage);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onClearFailed((Throwable) o);
                    }

                    public void onClearFailed(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // A transport failure shows the throwable's message as a toast, and the
                        // view is not told.
                        AndroidUtils.showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void follow(final String uid) {
        userManager.followUser(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.watchHistoryView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onFollowResult((BaseResponse2) o);
                    }

                    public void onFollowResult(BaseResponse2 followResponse) throws Exception {
                        // Success gives a fixed toast and then showTip(uid). A server-side refusal
                        // goes to showError with code 0 and the server's message.
                        if (followResponse.errorCode == 0) {
                            AndroidUtils.showToastRes(R.string.one_v_one_attention_success);
                            watchHistoryView.showTip(uid);
                        } else {
                            watchHistoryView.showError(0, followResponse.errorMessage);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onFollowFailed((Throwable) o);
                    }

                    public void onFollowFailed(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        watchHistoryView.showError(0, throwable.getMessage());
                    }
                });
    }

    @Override
    public void enterRoom(String rid, int roomType) {
        // Utils.isSocialLive(rid) picks the path; roomType is used only when opening a social
        // room.
        if (Utils.isSocialLive(rid)) {
            Navigator.openSocialRoomWithLive(watchHistoryView.getActivityContext(), rid, roomType);
        } else {
            Navigator.openLiveRoomByRid(watchHistoryView.getActivityContext(), rid);
        }
    }

}
