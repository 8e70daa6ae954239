/*
 * Backs a user profile screen: it loads the person, checks whether chat is allowed, follows or
 * unfollows, and keeps block state in step between the app's user API and the RongCloud IM
 * blacklist. The blacklisted field caches the last known block state. It is set from the IM result
 * of queryBlacklistStatus or at once by setBlacklisted, and read back through isBlacklisted.
 * Server requests are disposed at the screen's ON_DESTROY, while the IM callback holds the screen
 * and presenter weakly and drops late results.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.contract.PersonContract;
import com.lormedex.feizao.social.model.ChatResult;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.rong.RongCloudDelegate;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.rong.imlib.RongIMClient;
import tv.zenlemex.core.network.response.BaseResponse2;

import java.lang.ref.WeakReference;

public class BlacklistPresenterImpl implements PersonContract.PersonView {

    private PersonContract.PersonPresenterContract view;

    private UserApiService userRepository;
    private RecommendManager socialRepository;

    /**
     * Defaults to false until a status query or setBlacklisted sets it.
     */
    private boolean blacklisted;// 是否被拉黑名单

    public BlacklistPresenterImpl(PersonContract.PersonPresenterContract view) {
        this.view = view;

        this.view.setPresenter(this);
        this.userRepository = UserApiService.getInstance();
        this.socialRepository = RecommendManager.getInstance();
    }

    @Override
    public void queryBlacklistStatus(String toUserId, final BlacklistCallback callback) {
        // The IM result arrives asynchronously, so isBlacklisted can still return the old value
        // right after this call returns.
        RongCloudDelegate.getInstance().queryBlacklistStatus2(toUserId, new BlacklistStatusCallback(view, this, callback));
    }

    /**
     * Static class with weak references to the page and presenter, so a late IM callback does not
     * keep them alive.
     */
    private static class BlacklistStatusCallback extends RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> {

        private WeakReference<PersonContract.PersonPresenterContract> view;
        private WeakReference<BlacklistPresenterImpl> presenter;

        /**
         * The caller's callback is held strongly; only the page and the presenter are weak.
         */
        private BlacklistCallback callback;

        public BlacklistStatusCallback(PersonContract.PersonPresenterContract view, BlacklistPresenterImpl presenter, BlacklistCallback callback) {
            this.view = new WeakReference<>(view);
            this.presenter = new WeakReference<>(presenter);

            this.callback = callback;
        }

        @Override
        public void onSuccess(RongIMClient.BlacklistStatus status) {
            handleStatus(status);
        }

        /**
         * An IM error leaves the cached flag as it was, and the caller's callback is never called.
         */
        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }

        public void handleStatus(RongIMClient.BlacklistStatus status) {
            // The result is dropped when the page has been collected or is no longer active, or
            // when the presenter is gone, so nothing reaches a dead screen.
            if ((view.get() == null || !view.get().isActive()) || presenter.get() == null) {
                return;
            }
            // Only IN_BLACK_LIST maps to true; any other status clears the cached flag.
            presenter.get().blacklisted = status == RongIMClient.BlacklistStatus.IN_BLACK_LIST;

            if (callback != null) {
                // The callback gets the flag just stored on the presenter.
                callback.onResult(presenter.get().blacklisted);
            }
        }
    }

    @Override
    public void setBlacklisted(final String targetUserId, final boolean blacklisted) {
        // Blocking goes to the app server first, and the user is added to the IM blacklist only
        // after that succeeds, so a failed request leaves the IM list unchanged; unblocking
        // follows the same order.
        if (blacklisted) {
            userRepository.addBlockedUser(targetUserId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {

                        @Override
                        public void onSuccess(BaseResponse2 header) {
                            RongCloudDelegate.getInstance().addToBlacklist2(targetUserId, null);
                        }
                    });
        } else {
            userRepository.removeBlockedUser(targetUserId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {

                        @Override
                        public void onSuccess(BaseResponse2 header) {
                            RongCloudDelegate.getInstance().removeFromBlacklist2(targetUserId, null);
                        }
                    });
        }
        // The cached flag is set at once, before either request finishes, so isBlacklisted shows
        // the requested state even if the server call later fails.
        this.blacklisted = blacklisted;
    }

    @Override
    public boolean isBlacklisted() {
        return blacklisted;
    }

    @Override
    public void setAttention(boolean attention, String peerIdStr, final OperationListener listener) {
        // The listener gets the new follow state (true after a follow, false after an unfollow),
        // and only on success; a failure goes only to ApiObserver's handling.
        if (attention) {
            userRepository.followUser(peerIdStr)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {

                        @Override
                        public void onSuccess(BaseResponse2 header) {
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        }
                    });
        } else {
            userRepository.unfollowUser(peerIdStr)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {

                        @Override
                        public void onSuccess(BaseResponse2 header) {
                            if (listener != null) {
                                listener.onResult(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void start() {
        // cancel automatically, nothing to do here
    }

    @Override
    public void loadPerson(String userId) {

        userRepository.getPerson(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Person>() {

                    @Override
                    public void onSuccess(Person person) {
                        view.showPerson(person);
                    }
                });
    }

    @Override
    public void checkChatPermission(String targetUserId) {
        socialRepository.checkCanChat(targetUserId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ChatResult>() {

                    @Override
                    public void onSuccess(ChatResult result) {
                        // When chat is allowed the screen's share action runs; otherwise the
                        // server-supplied msg is shown.
                        if (result.canChat) {
                            view.onShareClick();
                        } else {
                            view.showMessage(result.msg);
                        }
                    }
                });
    }

    /**
     * Called at most once per status query, and only while the page is alive and active.
     */
    public interface BlacklistCallback {

        void onResult(boolean blacklisted);

    }

    /**
     * Receives the resulting follow state from setAttention.
     */
    public interface OperationListener {

        void onResult(boolean success);

    }

}
