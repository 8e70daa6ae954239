/*
 * Drives the scoring round of an audio room. Room-info updates and socket messages become a local
 * one-second countdown, and the score view is told when to show the time, warn, lock or unlock
 * scoring, and reload results. A countdown is started by room info in progress state 2, by an
 * onSRStart message, or by a successful startScore call. An onSRScore message, an onSROfflineClo
 * message and every room-info update stop it. The flags roundStarted, roundEnded and
 * countdownRunning are shared by these paths, and hideScoreLoading reads them to choose what the
 * view does. At construction it also fetches the room's audiences and passes at most four of them
 * to the member list.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.AudioScore;
import com.lormedex.feizao.live.model.OnSRScoreBean;
import com.lormedex.feizao.live.model.OnSRStartBean;
import com.lormedex.feizao.live.model.OnlineUserBean;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.http.GetLiveAudiences;
import com.lormedex.feizao.live.model.http.LiveAudience;
import com.lormedex.social.contract.AudioScoreContract;
import com.gj.basemodule.model.ResultBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 处理打分倒计时，最后10秒有提示。
 */
public class SocialLiveAudioRoomInfoPresenter extends SocialLiveRoomInfoPresenter implements AudioScoreContract.AudioScoreView {

    /**
     * Same object as the view given to the parent constructor, kept under the scoring contract
     * type so the scoring callbacks can be called on it.
     */
    private AudioScoreContract.AudioScorePresenter scoreView;
    /**
     * Score choices offered for a round. Each room-info update replaces the list. When it is null,
     * getScoreRanks fills it with 10, 15 and 30.
     */
    private List<Integer> scoreOptions;
    /**
     * Latest per-user results, set either by updateCoinTotal or by an onSRScore message, and read
     * through getAudioScores.
     */
    private List<AudioScore> scores;
    private boolean hostMode;
    /**
     * 倒计时结束后的阶段
     * 游戏前：false
     */
    private boolean roundEnded;
    /**
     * True while a round is known to be running. hideScoreLoading uses it to decide whether a
     * non-host viewer gets current totals.
     */
    private boolean roundStarted = false;
    /**
     * Makes the last-ten-seconds warning fire once per countdown. It is reset each time a
     * countdown starts.
     */
    private boolean warningShown;
    /**
     * True from the countdown's subscription until it completes, errors or is disposed here. It
     * stops onSRStart from restarting a running countdown.
     */
    private boolean countdownRunning;
    /**
     * Handle to the running countdown, so that a restart, a result message or a reset can dispose
     * it.
     */
    private Disposable countdownSubscription;

    public SocialLiveAudioRoomInfoPresenter(AudioScoreContract.AudioScorePresenter view, String roomId, boolean anchor, boolean hostMode, boolean isOpener) {
        super(view, roomId, anchor, isOpener);
        this.scoreView = view;
        this.hostMode = hostMode;
        // Runs during construction, so the view must already provide a lifecycle owner.
        fillEmptyOnlineSlots();
    }

    private void fillEmptyOnlineSlots() {
        // Bound to ON_DESTROY of the view's lifecycle, so a response arriving after destruction is
        // dropped.
        LiveRoomApi2.getInstance().getLiveAudiences(roomId)
                .compose(new SchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<GetLiveAudiences>() {
                    @Override
                    public void onNext(GetLiveAudiences audiences) {
                        // A null list leaves the member list as it is rather than clearing it.
                        if (audiences.getLists() != null) {
                            // Keeps at most four audiences. With six returned, the loop breaks
                            // right after the fourth add.
                            List<OnlineUserBean> live = new ArrayList<>(4);
                            for (LiveAudience audience : audiences.getLists()) {
                                OnlineUserBean userBean = new OnlineUserBean();
                                userBean.headPic = audience.getHeadPic();
                                userBean.nickname = audience.getNickname();
                                userBean.score = audience.getScore();
                                userBean.uid = audience.getUid();
                                live.add(userBean);
                                if (live.size() >= 4)
                                    break;
                            }
                            // Passes between zero and four members, in the order the server
                            // returned them.
                            SocialLiveAudioRoomInfoPresenter.this.view.showMemberList(live);
                        }
                    }
                });
    }

    /**
     * 处理游戏开始时的倒计时
     *
     * @param times 倒计时秒数
     */
    private void startCountdown(final int times) {
        // Disposing ends emissions without calling onComplete, so countdownRunning is cleared here
        // by hand.
        if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
            countdownSubscription.dispose();
            countdownRunning = false;
        }
        roundStarted = true;
        warningShown = false;
        // Emits times + 1 values (at least one) starting immediately. For times = 30 the values
        // run 30, 29, ... 0, and the final 0 triggers the end-of-round branch.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(Math.max(times, 0) + 1L)
                .map(aLong -> calcRemainingSeconds(times, aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(scoreView.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long time) {
                        // Positive values are seconds still left. Zero, or a negative start value,
                        // means the round time is over.
                        if (time > 0) {
                            scoreView.onScoreTimeChanged(time);
                            // With times = 30, the value 10 arrives after 20 ticks and triggers
                            // the warning. A countdown that starts at 8 warns on its first tick.
                            if (time <= 10 && !warningShown) {
                                scoreView.onScoreStopped();
                                warningShown = true;
                            }
                            // Each tick with time left marks the round as not ended, overriding a
                            // roundEnded set earlier by showScoreLoading.
                            roundEnded = false;
                        } else {
                            // At zero, results are reloaded and the round is marked ended,
                            // whichever mode is set.
                            if (hostMode) {
                                scoreView.loadAudioScore();
                                roundEnded = true;
                            } else {
                                scoreView.loadAudioScore();
                                roundEnded = true;
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        // Stored before the first value arrives, so a restart or a result message
                        // during the countdown can dispose it.
                        countdownSubscription = subscription;
                        countdownRunning = true;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        countdownRunning = false;
                    }

                    @Override
                    public void onComplete() {
                        // Completion comes right after the zero value has been handled.
                        countdownRunning = false;
                    }
                });
    }

    /**
     * For times = 30 and tick index 5 this returns 25. A negative times value yields one negative
     * value, which onNext treats as ended.
     */
    private static Long calcRemainingSeconds(int times, Long aLong) throws Exception {
        return (times - aLong);
    }

    @Override
    public void hideScoreLoading() {
        // In host mode, a running countdown locks scoring and fetches totals. A round that has
        // ended unlocks scoring and fetches totals. Otherwise the scoring setup is started.
        if (hostMode) {
            if (countdownRunning) {
                scoreView.setScoreEnabled(false);
                updateCoinTotal();
            } else if (roundEnded) {
                scoreView.setScoreEnabled(true);
                updateCoinTotal();
            } else {
                scoreView.startAudioScore();
            }
        } else {
            // Non-host viewers never get scoring enabled. During a round they also get the current
            // totals.
            scoreView.setScoreEnabled(false);
            if (roundStarted) {
                scoreView.setScoreEnabled(false);
                updateCoinTotal();
            }
        }
    }

    /**
     * Stores the fetched list for getAudioScores, then tells the view to show it.
     */
    private void updateCoinTotal() {
        LiveRoomApi2.getInstance().getAudioScores(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AudioScore>>() {
                    @Override
                    public void onNext(List<AudioScore> audioScores) {
                        SocialLiveAudioRoomInfoPresenter.this.scores = audioScores;
                        scoreView.onScoreStarted();
                    }
                });
    }

    @Override
    public List<AudioScore> getAudioScores() {
        // Never returns null, so the view can iterate before any results arrive.
        if (scores == null) {
            scores = new ArrayList<>();
        }
        return scores;
    }

    @Override
    public List<Integer> getScoreRanks() {
        // Defaults are used only when no room info has set the list. A room info carrying a null
        // selectOption brings the defaults back on the next call.
        if (scoreOptions == null) {
            scoreOptions = new ArrayList<>();
            scoreOptions.add(10);
            scoreOptions.add(15);
            scoreOptions.add(30);
        }
        return scoreOptions;
    }

    @Override
    public void showScoreLoading() {
        // Marks the round ended before opening the setup, so a later hideScoreLoading in host mode
        // unlocks scoring unless a countdown is running.
        roundEnded = true;
        scoreView.startAudioScore();
    }

    @Override
    public void showAudioScore(final int rank) {
        // rank is one of the score choices and is used as the countdown length in seconds. The
        // local countdown starts only after the server accepts, so a failed request starts
        // nothing.
        LiveRoomApi2.getInstance().startScore(roomId, rank)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onNext(BaseResponse2 info) {
                        startCountdown(rank);
                    }
                });

    }

    @Override
    protected void onRoomInfoUpdated(SocialLiveRoomInfoBean info) {
        scoreOptions = info.selectOption;
        // Each update first cancels any countdown and resets the view, so the switch below sets
        // the state from scratch.
        refreshRoomNotice();
        // 0 refreshes the view. 1 ticks for the host and refreshes for others. 2 resumes the
        // countdown. 3 loads results. Any other value keeps the reset state.
        switch (info.roomLiveProgress) {
            case 0:
                roundStarted = false;
                scoreView.refreshAudioScore();
                break;
            case 1:
                roundStarted = false;
                if (hostMode) {
                    scoreView.onScoreTick();
                } else {
                    scoreView.refreshAudioScore();
                }
                break;
            case 2:
                roundStarted = true;
                // For example, a duration of 60 with 45 already played resumes at 15 seconds.
                // Played time beyond the duration gives a negative count, which ends at once.
                startCountdown((int) (info.socialDuration - info.playedTime)); // 游戏时间减去已经进行时间
                break;
            case 3:
                roundStarted = false;
                scoreView.loadAudioScore();
                break;
            default:
                break;
        }
    }

    // 重置倒计时状态并刷新
    private void refreshRoomNotice() {
        // Unlike startCountdown, this also nulls the handle, so later checks see no countdown at
        // all.
        if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
        countdownRunning = false;
        roundStarted = false;
        scoreView.refreshAudioScore();
    }

    @Override
    public void onMessage(MessageEvent event) {
        // The parent handles every message first.
        super.onMessage(event);
        if ("onSRStart".equals(event.type)) { // 开始游戏
            OnSRStartBean info = ((ResultBean<OnSRStartBean>) event.data).data;
            // A start message is ignored while a countdown runs, so a countdown resumed from room
            // info is not restarted.
            if (!countdownRunning) {
                startCountdown(info.socialDuration);
            }
        } else if ("onSRScore".equals(event.type)) { // 游戏出结果了
            OnSRScoreBean score = ((ResultBean<OnSRScoreBean>) event.data).data;
            roundEnded = true;
            scores = score.list;
            // Only the host has scoring re-enabled once results arrive.
            scoreView.setScoreEnabled(hostMode);
            if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
                countdownSubscription.dispose();
                countdownSubscription = null;
            }
            countdownRunning = false;
            scoreView.loadAudioScore();
        } else if ("onSROfflineClo".equals(event.type)) {
            // refreshRoomNotice leaves roundEnded alone, so it stays true after the reset.
            roundEnded = true;
            refreshRoomNotice();
        }
    }

}
