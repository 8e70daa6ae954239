/*
 * Drives sharing of a screen recording, either a video or a screenshot, to Moments, WeChat, Weibo,
 * QQ and QQ space. Each share method first needs a ShareManager. For videos it is built from share
 * config fetched from the server; for screenshots it is built only after the uploaded image passes
 * an appraisal request. While either request runs, the chosen target is kept in pendingShareType
 * and replayed once the ShareManager exists. The sharing flag blocks repeated clicks and is
 * cleared by the share callbacks, by request failures and by ON_RESUME of the view's lifecycle.
 */
package com.lormedex.feizao.live.presenter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.share.ShareCallback;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.ShareManager;
import com.lormedex.feizao.live.OnRecordScreenOverEvent;
import com.lormedex.feizao.live.contract.ShareContract;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.model.VideoShareBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.common.OperationHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * <b>功能描述：</b>录屏分享 <br>
 */
public class LiveRecordSharePresenter implements LifecycleObserver, ShareContract.Presenter {
    private Activity activity;
    private RecordEventModel recordEvent;
    private ShareManager shareManager;
    private ShareContract.ShareView shareView;

    private boolean isAnchor;
    /**
     * Target waiting for a ShareManager: 0 Moments, 1 WeChat, 2 Weibo, 3 QQ, 4 QQ space, -1 none.
     */
    private int pendingShareType = -1;
    /**
     * True while a request or a share is under way. Any share call made meanwhile only shows a
     * waiting toast.
     */
    public boolean sharing = false;
    /**
     * Screenshot appraisal result. 0 means not yet known, 1 passed, 2 rejected with an
     * ApiException cause, and 3 failed for another reason and is retried on the next share click.
     */
    private int evaluateState = 0;
    /**
     * Stops a second config request from starting while one is in flight.
     */
    private boolean fetchingShareInfo = false;
    /**
     * Set when the share callback reports a start. Nothing here resets it, so it stays true for
     * the life of the presenter.
     */
    public boolean shareStarted;

    public LiveRecordSharePresenter(ShareContract.ShareView shareView, RecordEventModel recordEvent, Activity activity, boolean isAnchor) {
        this.recordEvent = recordEvent;
        this.activity = activity;
        this.isAnchor = isAnchor;
        this.shareView = shareView;
        // Registering as an observer lets onResume clear sharing each time the view resumes, which
        // unblocks the buttons even when no share callback arrives.
        this.shareView.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        sharing = false;
    }

    @Override
    public void shareToMoments() {
        // Shares follow three paths. A video without config starts the fetch, a screenshot without
        // a ShareManager goes through the appraisal check, and otherwise the click is logged and
        // handed to the ShareManager. The other four share methods repeat this with their own
        // codes and tags.
        if (sharing) {
            showPendingToast();
        } else {
            if(shareManager == null && recordEvent.isVideo) {
                pendingShareType = 0;
                AndroidUtils.showToastRes(R.string.record_loading_share_info);
                fetchShareInfo();
                // Set after the fetch starts. onSuccess clears it before replaying the pending
                // target, since a still-set flag would send the replay into showPendingToast.
                sharing = true;
            } else {
                if (shareManager == null) {
                    pendingShareType = 0;
                    checkScreenshotEvaluation();
                } else {
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ClickMomentsVideoShare");
                        // The stat tag depends on isAnchor.
                        if (isAnchor) {
                            shareManager.addStatTag("AnchorFriendShare");
                        } else {
                            shareManager.addStatTag("UserFriendShare");
                        }
                    } else {
                        OperationHelper.build().onEvent("ClickMomentsScreenshotShare");
                    }
                    // A false return leaves sharing off, so the user can try again at once.
                    sharing = shareManager.shareToMoments(shareCallback);
                }
            }
        }
    }

    @Override
    public void shareToWeChat() {
        if (sharing) {
            showPendingToast();
        } else {
            if(shareManager == null && recordEvent.isVideo) {
                pendingShareType = 1;
                AndroidUtils.showToastRes(R.string.record_loading_share_info);
                fetchShareInfo();
                sharing = true;
            } else {
                if (shareManager == null) {
                    pendingShareType = 1;
                    checkScreenshotEvaluation();
                } else {
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ClickWeChatVideoShare");
                        if(isAnchor) {
                            shareManager.addStatTag("AnchorWeChatShare");
                        } else {
                            shareManager.addStatTag("UserWeChatShare");
                        }
                    } else {
                        OperationHelper.build().onEvent("ClickWeChatScreenshotShare");
                    }
                    // Same as Moments: the returned value decides whether later clicks are
                    // blocked.
                    sharing = shareManager.shareToWeChat(shareCallback);
                }
            }
        }
    }


    @Override
    public void shareToWeibo() {
        if (sharing) {
            showPendingToast();
        } else {
            if(shareManager == null && recordEvent.isVideo) {
                pendingShareType = 2;
                AndroidUtils.showToastRes(R.string.record_loading_share_info);
                fetchShareInfo();
                sharing = true;
            } else {
                if (shareManager == null) {
                    pendingShareType = 2;
                    checkScreenshotEvaluation();
                } else {
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ClickWeiBoVideoShare");
                        if(isAnchor) {
                            shareManager.addStatTag("AnchorWeiboShare");
                        } else {
                            shareManager.addStatTag("UserWeiboShare");
                        }
                    } else {
                        OperationHelper.build().onEvent("ClickWeiBoScreenshotShare");
                    }
                    sharing = shareManager.shareToWeibo(shareCallback);
                }
            }
        }
    }

    @Override
    public void shareToQq() {
        if (sharing) {
            showPendingToast();
        } else {
            if(shareManager == null && recordEvent.isVideo) {
                pendingShareType = 3;
                AndroidUtils.showToastRes(R.string.record_loading_share_info);
                fetchShareInfo();
                sharing = true;
            } else {
                if (shareManager == null) {
                    pendingShareType = 3;
                    checkScreenshotEvaluation();
                } else {
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ClickQQVideoShare");
                        if(isAnchor) {
                            shareManager.addStatTag("AnchorQqShare");
                        } else {
                            shareManager.addStatTag("UserQqShare");
                        }
                    } else {
                        OperationHelper.build().onEvent("ClickQQScreenshotShare");
                    }
                    sharing = shareManager.shareToQq(shareCallback);
                }
            }
        }
    }

    @Override
    public void shareToQqSpace() {
        if (sharing) {
            showPendingToast();
        } else {
            if(shareManager == null && recordEvent.isVideo) {
                pendingShareType = 4;
                AndroidUtils.showToastRes(R.string.record_loading_share_info);
                fetchShareInfo();
                sharing = true;
            } else {
                if (shareManager == null) {
                    pendingShareType = 4;
                    checkScreenshotEvaluation();
                } else {
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ClickQQSpaceVideoShare");
                        if(isAnchor) {
                            shareManager.addStatTag("AnchorSpaceShare");
                        } else {
                            shareManager.addStatTag("UserSpaceShare");
                        }
                    } else {
                        OperationHelper.build().onEvent("ClickQQSpaceScreenshotShare");
                    }
                    sharing = shareManager.shareToQqSpace(shareCallback);
                }
            }
        }
    }

    /**
     * The toast names what is being waited for: share config for a video, the appraisal for a
     * screenshot.
     */
    private void showPendingToast() {
        if(recordEvent.isVideo) {
            AndroidUtils.showToastRes(R.string.record_loading_share_info);
        } else {
            AndroidUtils.showToastRes(R.string.record_pic_evaluateing);
        }
    }


    /**
     * Chooses by evaluateState whether a screenshot share waits, fails or starts an upload.
     */
    private void checkScreenshotEvaluation() {
        // State 0 waits for an upload started elsewhere. sharing stays true until that upload
        // reports back or the view resumes.
        if (evaluateState == 0) {
            AndroidUtils.showToastRes(R.string.record_pic_evaluateing);
            sharing = true;
        } else if (evaluateState == 2) {
            AndroidUtils.showToastRes(R.string.record_pic_evaluate_failure);
            sharing = false;
        } else {
            AndroidUtils.showToastRes(R.string.record_pic_evaluateing);
            uploadScreenshot();
            sharing = true;
        }
    }

    @Override
    public void fetchShareInfo() {
        // Returns while a request is in flight, so outside callers and share clicks never start
        // two at once.
        if(fetchingShareInfo) {
            return;
        }
        fetchingShareInfo = true;
        // The second argument is 2 when isAnchor is set and 1 otherwise. AutoDispose ends the
        // subscription on ON_DESTROY, so no callback reaches a destroyed view.
        UserApiService.getInstance().getVideoShareConfig(recordEvent.code, isAnchor ? 2 : 1)
                .as(AutoDispose.<VideoShareBean>autoDisposable(AndroidLifecycleScopeProvider.from(shareView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<VideoShareBean>() {
                    @Override
                    public void onSuccess(VideoShareBean videoShareBean) {
                        fetchingShareInfo = false;
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.icon = videoShareBean.icon;
                        shareEntity.content = videoShareBean.content;
                        shareEntity.url = videoShareBean.url;
                        shareEntity.title = videoShareBean.title;
                        // Config fields are copied into a ShareEntity without a bitmap, and null
                        // is passed as the third ShareManager argument.
                        shareManager = new ShareManager(activity, shareEntity, null);
                        // sharing is cleared before each replay, because the replayed call would
                        // otherwise only show the waiting toast. With pendingShareType -1 nothing
                        // is replayed.
                        switch (pendingShareType) {
                            case 0:{
                                sharing = false;
                                shareToMoments();
                                break;
                            }
                            case 1:{
                                sharing = false;
                                shareToWeChat();
                                break;
                            }
                            case 2:{
                                sharing = false;
                                shareToWeibo();
                                break;
                            }
                            case 3:{
                                sharing = false;
                                shareToQq();
                                break;
                            }
                            case 4:{
                                sharing = false;
                                shareToQqSpace();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        fetchingShareInfo = false;
                        sharing = false;
                        // Only failures whose cause is not an ApiException get the generic failure
                        // toast here.
                        if (!(e.getCause() instanceof ApiException)) {
                            AndroidUtils.showToastRes(R.string.record_share_failure);
                        }
                    }

                    protected boolean handleNetworkException(NetworkException e) {
                        return false;
                    }
                });
    }


    public void uploadScreenshot() {
        // A missing path or file ends the flow with a write-failure toast and an
        // OnRecordScreenOverEvent on the default EventBus.
        if (recordEvent.bitmapPath != null) {
            final File file = new File(recordEvent.bitmapPath);
            if (file.exists()) {
                UserApiService.getInstance().appraiseVideo(file)
                        .as(AutoDispose.<BaseResponse2>autoDisposable(AndroidLifecycleScopeProvider.from(shareView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ApiObserver<BaseResponse2>() {
                            @Override
                            public void onSuccess(BaseResponse2 result) {
                                evaluateState = 1;
                                ShareEntity shareEntity = new ShareEntity();
                                // The share bitmap comes from the view when it has one; otherwise
                                // it is decoded from the saved file.
                                shareEntity.bitmap = shareView.getShareBitmap() != null ? shareView.getShareBitmap() :
                                        BitmapFactory.decodeFile(recordEvent.bitmapPath);
                                shareManager = new ShareManager(activity, shareEntity, null);

                                // With pendingShareType -1, as for an upload started before any
                                // click, nothing is shared and the ShareManager waits for the next
                                // click.
                                sharing = false;
                                switch (pendingShareType) {
                                    case 0:{
                                        shareToMoments();
                                        break;
                                    }
                                    case 1:{
                                        shareToWeChat();
                                        break;
                                    }
                                    case 2:{
                                        shareToWeibo();
                                        break;
                                    }
                                    case 3:{
                                        shareToQq();
                                        break;
                                    }
                                    case 4:{
                                        shareToQqSpace();
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                sharing = false;
                                // An ApiException cause marks a rejection (state 2, no retry).
                                // Anything else marks state 3, so the next click uploads again.
                                if (e.getCause() instanceof ApiException) {
                                    evaluateState = 2;
                                    AndroidUtils.showToastRes(R.string.record_pic_evaluate_failure);
                                } else {
                                    evaluateState = 3;
                                    AndroidUtils.showToastRes(R.string.record_share_failure);
                                }
                            }
                        });
            } else {
                AndroidUtils.showToastRes(R.string.record_write_pic_failure);
                EventBus.getDefault().post(new OnRecordScreenOverEvent());
            }
        } else {
            AndroidUtils.showToastRes(R.string.record_write_pic_failure);
            EventBus.getDefault().post(new OnRecordScreenOverEvent());
        }
    }

    /**
     * A new recording drops the old ShareManager and appraisal, so the next click fetches config
     * or appraises again. sharing and isAnchor keep their values.
     */
    public void setRecordEvent(RecordEventModel recordEvent) {
        this.recordEvent = recordEvent;
        shareManager = null;
        evaluateState = 0;
        pendingShareType = -1;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    /**
     * Callback passed to every ShareManager share call. Cancel, error and success each clear
     * sharing.
     */
    private ShareCallback shareCallback = new ShareCallback() {

        @Override
        public void onCancel(int action) {
            AndroidUtils.showToastRes(R.string.cancel_share);
            sharing = false;
        }

        @Override
        public void onStart(int action) {
            // A start does not clear sharing, so the buttons stay blocked until the share ends or
            // the view resumes.
            AndroidUtils.showToastRes(R.string.start_share);
            shareStarted = true;
        }

        @Override
        public void onError(int action, @Nullable Throwable errorInfo) {
            AndroidUtils.showToastRes(R.string.share_error);
            sharing = false;
        }

        @Override
        public void onSuccess(int action) {
            AndroidUtils.showToastRes(R.string.share_success);
            sharing = false;
            // Action codes follow their own order here: 1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 QQ
            // space. This differs from pendingShareType, which runs from 0 Moments to 4 QQ space.
            switch (action) {
                case 1:
                    if(recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareWeChatVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareWeChatScreenshotSuccesses");
                    }
                    break;
                case 2:
                    if(recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareMomentsVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareMomentsScreenshotSuccesses");
                    }
                    break;
                case 3:
                    if(recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareWeiBoVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareWeiBoScreenshotSuccesses");
                    }
                    break;
                case 4:
                    if(recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareQQVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareQQScreenshotSuccesses");
                    }
                    break;
                case 5:
                    if(recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareQQSpaceVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareQQSpaceScreenshotSuccesses");
                    }
                    break;
            }
        }
    };
}
