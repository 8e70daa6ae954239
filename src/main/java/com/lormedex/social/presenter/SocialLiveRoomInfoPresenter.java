/*
 * Keeps a social room's header state in step with room-info events and socket messages, and pushes
 * each change to the view callbacks. That state is the online count, the host's coin total, a
 * short list of online audience members, the room notice and a running play-time clock. A
 * SocialRoomInfoEvent seeds roomInfo and onlineUsers. After that, messages registered with
 * MessageCenter in onCreate adjust the count and list one user at a time, and the list is refilled
 * from the audience API when it drops below four entries. Logins and logouts also go into two
 * PublishSubjects that are debounced by one second before the view is refreshed. All message
 * handling waits until a room-info event has set roomInfo.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnLogoutBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSocialRoomPlayedTime;
import com.lormedex.feizao.live.model.OnlineUserBean;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.http.GetLiveAudiences;
import com.lormedex.feizao.live.model.http.LiveAudience;
import com.lormedex.social.contract.SocialRoomMemberContract;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.gj.basemodule.utils.TimeUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableSource;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.network.response.BaseResponse2;

public class SocialLiveRoomInfoPresenter extends BaseSocialLiveUserPresenter implements
        SocialRoomMemberContract.SocialRoomMemberView, MessageListener {

    /**
     * Four is both the number of entries getOnlineUsers returns and the size below which the list
     * is reloaded from the audience API.
     */
    private static final int MAX_SHOWN_USERS = 4;

    /**
     * onMessage acts on onSocialResult, onSRPlayedTim, onLogin, onLogout, onSendGift and
     * onUsersUpdate; the other three registered names reach onMessage but match no branch, so they
     * have no effect.
     */
    private static final String[] EVENT_NAMES = new String[]{
            "onSocialResult",
            "onSRPlayedTim",
            "onLogin",
            "onLogout",
            "onSendGift",
            "onSRStart",
            "onSRScore",
            "onSROfflineClo",
            "onUsersUpdate"};

    protected SocialRoomMemberContract.SocialRoomMemberPresenter view;
    protected SocialLiveRoomInfoBean roomInfo;
    /**
     * Chooses between notice display and onMemberLeft in refreshRoomNotice, and limits the
     * play-time clock driven by socket messages to the host.
     */
    private boolean isHost;
    /**
     * Starts from roomInfo.onlineNum, then login and logout either copy the server's number or
     * step it by one. getMemberRoomId returns it as a string.
     */
    private int onlineCount;
    /**
     * Seeded from moderatorHost.earnCoinRoom on each room-info event and raised by each gift's
     * cost; getMemberUserId returns it as a string.
     */
    private long coinTotal;//主持人在本房间的收益

    //在线观众列表，可能含空位
    private List<OnlineUserBean> onlineUsers = new ArrayList<>();

    /**
     * Holds the current one-second ticker so that showOnlineCount can dispose it before starting
     * another; without this, two tickers would push alternating times to the view.
     */
    private Disposable playTimer;


    /**
     * Created lazily by showScoreLoading and replaced by resetLoginSubject if the stream errors.
     */
    private PublishSubject<OnlineUserBean> loginSubject;//用户登录时发送
    private PublishSubject<OnlineUserBean> logoutSubject;//用户登出时发送

    /**
     * Subscribes to both user streams at construction time, so view.getLifecycleOwner() must
     * already be usable and both subjects exist before any message arrives.
     */
    public SocialLiveRoomInfoPresenter(SocialRoomMemberContract.SocialRoomMemberPresenter view, String roomId, boolean isUser, boolean isHost) {
        super(view, roomId, isUser);
        this.view = view;
        this.isHost = isHost;
        subscribeUserChanges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialRoomInfoEvent event) {
        // Drops events meant for the other role, since isAnchor is true only for
        // SocialRoomRole.User, then restarts the clock from the event's playedTime.
        if (event.isUser() != isAnchor) {
            return;
        }
        showOnlineCount(event.getInfo().playedTime);
    }

    @Override
    public void setRoomRole(SocialRoomRole roomRole) {
        // After this call the two flags are always opposite: User gives isAnchor true and isHost
        // false, and any other role gives the reverse.
        this.isAnchor = roomRole == SocialRoomRole.User;
        this.isHost = roomRole != SocialRoomRole.User;
    }


    /**
     * On error, onErrorResumeNext switches to a fresh subject, so subscribers keep receiving later
     * logins; hide() stops them from casting back to the subject and emitting into it.
     */
    private Observable<OnlineUserBean> showScoreLoading() {
        if (loginSubject == null) {
            loginSubject = PublishSubject.create();
        }
        return loginSubject.onErrorResumeNext(this::resetLoginSubject).hide();
    }

    private ObservableSource<OnlineUserBean> resetLoginSubject(Throwable throwable) throws Exception {
        loginSubject = PublishSubject.create();
        return loginSubject;
    }

    /**
     * Logout counterpart of showScoreLoading, with the same lazy creation and the same recovery on
     * error.
     */
    private Observable<OnlineUserBean> hideScoreLoading() {
        if (logoutSubject == null) {
            logoutSubject = PublishSubject.create();
        }
        return logoutSubject.onErrorResumeNext(this::resetLogoutSubject).hide();
    }

    private ObservableSource<OnlineUserBean> resetLogoutSubject(Throwable throwable) throws Exception {
        logoutSubject = PublishSubject.create();
        return logoutSubject;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MessageCenter.getInstance().register(EVENT_NAMES, this);
    }

    /**
     * With the one-second debounce, a burst of joins only triggers onMemberJoined and
     * setMemberLoading(false) for the last join, after a quiet second; both subscriptions end at
     * the owner's ON_DESTROY.
     */
    private void subscribeUserChanges() {
        showScoreLoading()
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver<OnlineUserBean>(false) {
                    @Override
                    public void onSuccess(OnlineUserBean o) {
                        view.onMemberJoined();
                        view.setMemberLoading(false);
                    }
                });

        // Logouts get the same debounce and call the same two view methods as logins.
        hideScoreLoading()
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver<OnlineUserBean>(false) {
                    @Override
                    public void onSuccess(OnlineUserBean o) {
                        view.onMemberJoined();
                        view.setMemberLoading(false);
                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(EVENT_NAMES, this);
    }

    @Override
    public void refreshMembers() {
        // Requires roomInfo, which only onRoomInfoEvent sets.
        view.onMemberSelected(roomInfo.roomNotice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInfoEvent(SocialRoomInfoEvent event) {
        // Adopts the server's onlineUserList object itself, so later in-place edits also change
        // roomInfo.onlineUserList; a null list becomes a new empty one.
        roomInfo = event.getInfo();
        onlineUsers = roomInfo.onlineUserList;
        if (onlineUsers == null) {
            onlineUsers = new ArrayList<>();
        }
        // Under four entries, fetches the audience list; otherwise ends the loading state at once.
        if (onlineUsers.size() < MAX_SHOWN_USERS) {
            loadAudiences(false);
        } else {
            view.setMemberLoading(false);
        }
        // Takes the host out of the audience list before the count, coins and notice are
        // refreshed.
        getScoreRanks();
        refreshOnlineCount();
        updateCoinTotal();
        //房间信息恢复时不改公告信息
        if (!event.isRecovery()) {
            refreshRoomNotice();
        }
        // Subclass hook, called last so that every field is already updated when it runs.
        onRoomInfoUpdated(roomInfo);
    }

    @Override
    public String getMemberRoomId() {
        // Returns the online count as a decimal string, for example 12 becomes "12".
        return onlineCount + "";
    }


    @Override
    public List<OnlineUserBean> getOnlineUsers(boolean showAll) {
        // With showAll, pads a short list in place with empty placeholders, then returns a copy of
        // at most the first four entries. For example, two real users a and b give [empty, empty,
        // a, b]. Without showAll, only real entries are returned, up to four.
        if (showAll && (onlineUsers == null || onlineUsers.size() < MAX_SHOWN_USERS)) {
            fillEmptyOnlineSlots();
        }
        ArrayList<OnlineUserBean> arrayList;
        if (onlineUsers.size() > MAX_SHOWN_USERS) {
            arrayList = new ArrayList<>(onlineUsers.subList(0, MAX_SHOWN_USERS));
        } else {
            arrayList = new ArrayList<>(onlineUsers);
        }
        return arrayList;
    }

    @Override
    public String getMemberUserId() {
        return String.valueOf(coinTotal);
    }

    @Override
    public void showMemberMessage(String message) {
        // The notice is stored locally only after the API reports success, so a failed update
        // leaves roomInfo.roomNotice unchanged.
        LiveRoomApi2.getInstance().updateRoomNotice(roomId, message)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 o) {
                        roomInfo.roomNotice = message;
                    }
                });

    }

    protected void onRoomInfoUpdated(SocialLiveRoomInfoBean roomInfo) {

    }

    /**
     * Removes only the first entry whose uid equals the host's id. It returns right after the
     * removal so that the for-each loop does not advance over the changed list.
     */
    private void getScoreRanks() {
        if (onlineUsers == null || roomInfo == null) {
            return;
        }
        for (OnlineUserBean rank : onlineUsers) {
            if (rank.uid != null && rank.uid.equals(roomInfo.moderatorHost.id)) {
                onlineUsers.remove(rank);
                return;
            }
        }
    }


    /**
     * Inserts placeholders at index 0, so real users stay after the empty ones. With four or more
     * entries, count is zero or negative and nothing is added.
     */
    private void fillEmptyOnlineSlots() {
        if (onlineUsers == null) {
            onlineUsers = new ArrayList<>();
        }
        int count = MAX_SHOWN_USERS - onlineUsers.size();
        for (int i = 0; i < count; i++) {
            OnlineUserBean user = new OnlineUserBean();
            user.isEmpty = true;
            onlineUsers.add(0, user);
        }
    }

    /**
     * The duplicate check compares uids of the first six entries only, entries 0 to 5; the loop
     * breaks after checking entry 5.
     */
    private void addOnlineUser(OnlineUserBean user) {
        int i = 0;
        for (OnlineUserBean onlineUser : onlineUsers) {
            if (onlineUser.uid != null && onlineUser.uid.equals(user.uid)) {
                return;
            } else if (i > MAX_SHOWN_USERS) {
                break;
            }
            i++;
        }
        for (OnlineUserBean onlineUser : onlineUsers) {//先把空位删除一个
            if (onlineUser.isEmpty) {
                onlineUsers.remove(onlineUser);
                break;
            }
        }
        int index = 0;
        for (int i1 = 0; i1 < onlineUsers.size(); i1++) {//将用户加到真实用户的第一个位置，prefix为空位
            if (onlineUsers.get(i1).isEmpty) {
                index++;
            } else {
                break;
            }
        }
        // Example: [empty, empty, a, b] plus c loses one placeholder, giving [empty, a, b]; index
        // is 1, so the result is [empty, c, a, b].
        onlineUsers.add(index, user);


        // Each call adds exactly one entry, so removing one from the end keeps the list at no more
        // than 20.
        if (onlineUsers.size() > 20) {//最多显示20个
            onlineUsers.remove(onlineUsers.size() - 1);
        } else if (onlineUsers.size() < MAX_SHOWN_USERS) {
            getOnlineUsers(false);
        }
    }

    /**
     * Matches by uid and removes at most one entry. user.uid must be non-null, because equals is
     * called on it.
     */
    private void removeOnlineUser(OnlineUserBean user) {
        for (OnlineUserBean onlineUser : onlineUsers) {
            if (user.uid.equals(onlineUser.uid)) {
                onlineUsers.remove(onlineUser);
                break;
            }
        }

        // Refills from the API when either the count or the local list falls below four.
        if (onlineCount < MAX_SHOWN_USERS || onlineUsers.size() < MAX_SHOWN_USERS) {// 当小于4个的时候，需要去下载列表
            Logger.w("onRemoveUser时少于4个，去下载新的");
            loadAudiences(false);
        }
    }

    private void updateCoinTotal() {
        // Overwrites any gift costs added since the last room-info event with the server's
        // earnings figure, then notifies the view through loadMembers.
        coinTotal = Long.valueOf(roomInfo.moderatorHost.earnCoinRoom);
        view.loadMembers();
    }

    private void refreshRoomNotice() {
        // Non-hosts get the notice text through onMemberSearch; hosts get onMemberLeft with no
        // argument.
        if (!isHost) {
            view.onMemberSearch(roomInfo.roomNotice);
        } else {
            view.onMemberLeft();
        }
    }

    private void refreshOnlineCount() {
        onlineCount = roomInfo.onlineNum;
        view.onMemberJoined();
    }

    @Override
    public void showOnlineCount(long playedInSecond) {
        if (playTimer != null && !playTimer.isDisposed()) {
            playTimer.dispose();
        }
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        playTimer = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        String time = TimeUtils.formatHms(playedInSecond + aLong);
                        view.onMemberKicked(time);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onMessage(MessageEvent messageEvent) {
        // Every message is ignored until a room-info event has set roomInfo.
        if (messageEvent == null || messageEvent.data == null || roomInfo == null) {
            return;
        }
        if ("onSocialResult".equals(messageEvent.type)) {
            // A social result restarts the host's clock from zero.
            if (isHost) {
                showOnlineCount(0);
            }
        } else if ("onSRPlayedTim".equals(messageEvent.type)) {
            // The casts are unchecked; each type string decides which payload class is assumed.
            OnSocialRoomPlayedTime time = ((ResultBean<OnSocialRoomPlayedTime>) messageEvent.data).data;
            if (isHost) {
                showOnlineCount(time.playedTime);
            }
        } else if ("onLogin".equals(messageEvent.type)) {
            OnLoginBean data = ((ResultBean<OnLoginBean>) messageEvent.data).data;
            handleLogin(data);
        } else if ("onLogout".equals(messageEvent.type)) {
            OnLogoutBean data = ((ResultBean<OnLogoutBean>) messageEvent.data).data;
            handleLogout(data);
        } else if ("onSendGift".equals(messageEvent.type) && messageEvent.data instanceof ResultBean) {
            // a gift refused (a bare Result) changes nothing here
            OnSendGifBean data = ((ResultBean<OnSendGifBean>) messageEvent.data).data;
            if (data == null)
                return;
            // Example: a coinTotal of 100 and a cost of 20 give 120.
            coinTotal += Long.valueOf(data.cost);
            view.loadMembers();
        } else if ("onUsersUpdate".equals(messageEvent.type)) {
            ResultListBean<OnlineUserBean> msg = (ResultListBean<OnlineUserBean>) messageEvent.data;
            // Passes the list straight to the view without touching onlineUsers or onlineCount.
            view.showMemberList(msg.data);
        }

    }

    private void handleLogout(OnLogoutBean bean) {
        // The host's logout, matched by moderatorHost.id, only takes the count from the message
        // and may reload the list. Any other user's logout updates the count, removes that user
        // and emits on logoutSubject.
        if (bean.uId != null && bean.uId.equals(roomInfo.moderatorHost.id)) {
            onlineCount = bean.onlineNumber;
            view.onMemberJoined();
            Logger.w("主持人onLogout，当前list：" + onlineCount);
            if (onlineCount < MAX_SHOWN_USERS) {
                loadAudiences(false);
            }
        } else {
            // When roomInfo.onlineNumber is "s" the server's number is copied; otherwise the count
            // is kept locally by subtracting one.
            if ("s".equals(roomInfo.onlineNumber)) {
                onlineCount = bean.onlineNumber;
            } else {
                onlineCount--;
            }
            OnlineUserBean user = new OnlineUserBean();
            user.headPic = bean.headPic;
            user.nickname = bean.nickName;
            user.uid = bean.uId;
            Logger.d((Object) ("当前在线人数：" + onlineCount));
            removeOnlineUser(user);
            logoutSubject.onNext(user);
        }
    }

    private void handleLogin(OnLoginBean bean) {
        // A low-key entry changes nothing: no count change, no list entry and no emission.
        if (Utils.getBooleanFlag(bean.lowKeyEnter)) {//低调进场
            return;
        }
        // bean.uId must be non-null here, because equals is called on it.
        if (roomInfo != null && roomInfo.moderatorHost != null && bean.uId.equals(roomInfo.moderatorHost.id)) {
            onlineCount = bean.onlineNumber;
            view.onMemberJoined();
            Logger.w("主持人onLogin，当前list：" + onlineUsers.size());
            if (onlineUsers.size() < MAX_SHOWN_USERS) {
                loadAudiences(false);
            } else {
                view.setMemberLoading(false);
            }
        } else {
            // Same rule as for logout: the server's number is copied for "s", otherwise one is
            // added.
            if (roomInfo != null && "s".equals(roomInfo.onlineNumber)) {
                onlineCount = bean.onlineNumber;
            } else {
                onlineCount++;
            }
            OnlineUserBean user = new OnlineUserBean();
            user.headPic = bean.headPic;
            user.nickname = bean.nickName;
            user.uid = bean.uId;
            addOnlineUser(user);
            // Feeds the debounced refresh set up in subscribeUserChanges.
            loginSubject.onNext(user);
        }
    }

    /**
     * Replaces the contents of onlineUsers in place with up to 20 audiences from the API. An empty
     * or missing response leaves the list as it was and does not call setMemberLoading. Every
     * caller here passes false, so a successful load turns loading off.
     */
    private void loadAudiences(boolean showLoading) {
        LiveRoomApi
                .getInstance()
                .fetchOnlineAudiences(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GetLiveAudiences>() {
                    @Override
                    public void onSuccess(GetLiveAudiences audiences) {
                        if (audiences == null || audiences.getLists() == null || audiences.getLists().size() == 0) {
                            return;
                        } else {
                            List<LiveAudience> lists = audiences.getLists();
                            int liveAudienceSize = 20; // 最多取20个用户
                            if (liveAudienceSize > lists.size()) {
                                liveAudienceSize = lists.size();
                            }
                            onlineUsers.clear();
                            for (int i = 0; i < liveAudienceSize; i++) {
                                OnlineUserBean oUser = new OnlineUserBean();
                                LiveAudience liveAudience = lists.get(i);
                                oUser.uid = liveAudience.getUid();
                                oUser.nickname = liveAudience.getNickname();
                                oUser.headPic = liveAudience.getHeadPic();

                                onlineUsers.add(oUser);
                            }
                            view.setMemberLoading(showLoading);
                        }
                    }
                });
    }

    @Override
    public void start() {
    }
}
