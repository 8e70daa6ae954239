/*
 * Backs another user's profile screen. It loads that user's Person record, follows or unfollows
 * them, and decides whether chat is allowed from the local user's sex or from a server check.
 * Blocking and unblocking go through the user API first and are then copied to the RongCloud
 * blacklist. A local blocked flag, read through isFocused, is set both by setFollow and by the
 * blacklist query in loadUser. Each network call is disposed at ON_DESTROY of the view's lifecycle
 * owner.
 */
package com.lormedex.feizao.onevone.presenter;

import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.onevone.contract.OVOOtherContract;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.lormedex.feizao.social.model.ChatResult;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.ui.dialog.AlertDialogBuilder;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.RongCloudDelegate;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.network.response.BaseResponse2;

public class OVOOtherPresenter extends OVOBasePresenter implements OVOOtherContract.Presenter {

    private OVOOtherContract.View2 view;

    private String userId;

    private Person person;

    /**
     * Local record of whether userId is blacklisted. setFollow sets it at once, and
     * BlacklistCallback sets it from the RongCloud query result.
     */
    private boolean blocked;

    private UserApiService userService;

    public OVOOtherPresenter(OVOOtherContract.View2 view, String userId) {
        super(view);
        this.view = view;
        this.userId = userId;
        userService = UserApiService.getInstance();
    }

    @Override
    public Person getPerson() {
        return person;
    }

    @Override
    public void report() {
        // Opens the report screen for this user.
        Navigator.openReport(view.getActivity(), Constants.COMMON_REPORT_TYPE_USER, userId, 0);
    }

    /**
     * Records an analytics event, then shows a confirm dialog whose title and button text depend
     * on the current blocked flag; confirming flips that flag.
     */
    @Override
    public void cancelCall() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "blockInpersonalPage");
        // This extra event is sent only while the user is not blocked, that is, when the dialog
        // offers to block.
        if (!isFocused()) {
            OperationHelper.build().onOldEvent("blockInpersonalPage");
        }
        int resTitle = isFocused() ? R.string.person_close_black_title : R.string.person_black_title;
        int resMsg = isFocused() ? R.string.person_sure : R.string.person_sure_black;
        new AlertDialogBuilder(view.getActivity())
                .setTitle(resTitle)
                .setPositiveButton(resMsg, this::onBlockConfirmed)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Requests the opposite of the current state: a blocked user is removed from the list, and an
     * unblocked one is added.
     */
    private void onBlockConfirmed(DialogInterface dialog, int which) {
        setFollow(userId, !isFocused());
    }

    @Override
    public boolean isFocused() {
        return blocked;
    }

    /**
     * The person is stored before onPersonLoaded so the view can read getPerson inside that
     * callback; onLoadFinished runs whether the call succeeds or fails.
     */
    @Override
    public void loadPerson() {
        UserApiService.getInstance()
                .getPerson(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Person>() {
                    @Override
                    public void onSuccess(Person data) {
                        person = data;
                        view.onPersonLoaded();
                        view.onLoadFinished();
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        view.onLoadFinished();
                    }
                });
    }

    /**
     * True means the user is followed now, so this unfollows; false follows. No field changes
     * here, and the view hears about the result only on success.
     */
    @Override
    public void setFocus(boolean focus) {
        if (focus) {
            UserApiService.getInstance()
                    .unfollowUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onSuccess(BaseResponse2 data) {
                            view.showMessage(R.string.one_v_one_un_attention_success);
                            view.onUnfollowed();
                        }
                    });
        } else {
            UserApiService.getInstance()
                    .followUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onSuccess(BaseResponse2 data) {
                            view.showMessage(R.string.one_v_one_attention_success);
                            view.onFollowed();
                        }
                    });
        }
    }

    @Override
    public void startCall() {
        // A sex value of 2 skips the server and allows chat at once; every other value asks
        // RecommendManager and branches on canChat.
        if (UserInfoConfig.getInstance().sex == 2) {
            view.onChatAllowed();
        } else {
            RecommendManager.getInstance()
                    .checkCanChat(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ChatResult>() {
                        @Override
                        public void onSuccess(ChatResult data) {
                            if (data.canChat) {
                                view.onChatAllowed();
                            } else {
                                view.onChatDenied();
                            }
                        }
                    });
        }
    }

    /**
     * The callback holds only weak references, so a pending RongCloud query does not keep the
     * view, presenter or listener alive.
     */
    @Override
    public void loadUser(String userId, BlacklistListener listener) {
        RongCloudDelegate.getInstance().queryBlacklistStatus2(userId, new BlacklistCallback(view, this, listener));
    }

    /**
     * The RongCloud blacklist is updated only after the server call succeeds, and with no
     * callback. The blocked field is set right away, before either request finishes, so isFocused
     * shows the requested state even if a request later fails.
     */
    @Override
    public void setFollow(String userId, boolean blocked) {
        if (blocked) {
            userService.addBlockedUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onSuccess(BaseResponse2 data) {
                            RongCloudDelegate.getInstance().addToBlacklist2(userId, (RongIMClient.OperationCallback) null);
                        }
                    });
        } else {
            userService.removeBlockedUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onSuccess(BaseResponse2 data) {
                            RongCloudDelegate.getInstance().removeFromBlacklist2(userId, (RongIMClient.OperationCallback) null);
                        }
                    });
        }
        this.blocked = blocked;
    }

    /**
     * Turns a RongCloud blacklist status into the presenter's blocked field, then tells the
     * listener the new value.
     */
    private static class BlacklistCallback extends RongIMClient.ResultCallback {

        private WeakReference<OVOOtherContract.View2> viewRef;
        private WeakReference<OVOOtherPresenter> presenterRef;
        private WeakReference<BlacklistListener> listenerRef;

        public BlacklistCallback(OVOOtherContract.View2 view, OVOOtherPresenter presenter, BlacklistListener listener) {
            viewRef = new WeakReference<>(view);
            presenterRef = new WeakReference<>(presenter);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onSuccess(Object o) {
            handleStatus((RongIMClient.BlacklistStatus)o);
        }

        /**
         * Errors are ignored: blocked keeps its previous value and the listener is not called.
         */
        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }

        public void handleStatus(RongIMClient.BlacklistStatus status) {
            // Stops here if the view is gone or reports itself as no longer valid.
            if (viewRef.get() == null || !viewRef.get().isValid() || presenterRef == null) {
                return;
            }
            // Only IN_BLACK_LIST counts as blocked; any other status sets false.
            presenterRef.get().blocked = (status == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
            if (listenerRef.get() != null) {
                listenerRef.get().onBlacklistChanged(presenterRef.get().blocked);
            }
        }
    }

    /**
     * Receives the blocked state after a blacklist query started by loadUser.
     */
    public interface BlacklistListener {
        void onBlacklistChanged(boolean blocked);
    }

}
