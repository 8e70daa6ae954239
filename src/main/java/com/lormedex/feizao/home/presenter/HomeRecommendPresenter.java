/*
 * Drives the home recommend list and the banner-to-room jump. A refresh resets `page` to 0 and
 * fetches banners first. Only when that succeeds does it fetch the first anchor page, and the
 * banner goes at the top of a fresh list. A load-more fetches the next page and appends it to a
 * copy of the current list. The constructor must run first, because it attaches this object as a
 * lifecycle observer; ON_CREATE then registers it on EventBus so banner clicks arrive, and
 * ON_DESTROY undoes both.
 */
package com.lormedex.feizao.home.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.common.http.ApiService;
import com.lormedex.feizao.home.contract.HomeContract;
import com.lormedex.feizao.home.model.Banners;
import com.lormedex.feizao.live.model.event.OnJumpRoomBannerClickEvent;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.RoomIsPlayingBean;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页直播页面
 */
public class HomeRecommendPresenter implements LifecycleObserver, HomeContract.Presenter {

    private HomeContract.View2 view;
    private ApiService api;
    /**
     * 当前页。
     */
    private int page;
    /**
     * The list last pushed to the view; the error handlers read it to decide whether a failure
     * should replace the whole screen.
     */
    private Items items;

    /**
     * Binds itself to the view and observes the view's lifecycle, so the view's lifecycle owner
     * must already be available here.
     */
    public HomeRecommendPresenter(HomeContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        this.api = ApiService.getInstance();
        // 注册生命周期监听。
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    /**
     * Only raises a flag; a room-status reply that arrives afterwards is ignored instead of
     * opening a screen.
     */
    @Override
    public void pause() {
        this.stopped = true;
    }

    /**
     * A refresh does not load anchors directly: it goes through `loadBanner`, which then calls
     * `loadAnchors(true)`.
     */
    @Override
    public void loadData(boolean refresh) {
        if (refresh) {
            this.page = 0;
            loadBanner();
        } else {
            loadAnchors(false);
        }
    }

    /**
     * Set by a successful banner fetch and reused by the anchor callback; it stays from the last
     * success if a later fetch fails.
     */
    private Banners banner;

    private void loadBanner() {
        api.fetchBanners()
                .map(Banners::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Banners>() {
                    @Override
                    public void onSuccess(Banners bannerResp) {
                        banner = bannerResp;
                        // Anchors are requested only after the banners arrive, so the banner can
                        // be placed at the head of the new list.
                        HomeRecommendPresenter.this.loadAnchors(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // If the banner fetch fails, the refresh ends without any anchor request.
                        // The failure state is shown only when nothing is listed yet, so old data
                        // stays visible.
                        if (items == null || items.isEmpty()) {
                            // 请求失败
                            view.setLoadState(2);
                        }
                        view.finishRefresh();
                    }
                });
    }

    /**
     * Requests the anchors for the current `page`. The subscription is dropped at ON_DESTROY, so
     * callbacks never reach a destroyed view.
     */
    private void loadAnchors(final boolean refresh) {
        api.getAnchors(page, null, 2, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AnchorBean>>() {
                    @Override
                    public void onSuccess(List<AnchorBean> list) {
                        Items items;
                        // A load-more copies the old list rather than changing the one the view
                        // already holds. A load-more at page 0 starts empty, as a refresh does.
                        if (refresh || page == 0) {
                            items = new Items();
                        } else {
                            items = new Items(HomeRecommendPresenter.this.items);
                        }
                        // Example: a refresh requests page 0 and moves `page` to 1; the next
                        // load-more requests page 1 and moves `page` to 2.
                        page++;
                        if (refresh) {
                            // The banner is only added on a refresh, and only if it has at least
                            // one entry and the `showBanner` setting is not 2.
                            if (banner != null && banner.banners != null && banner.banners.size() > 0 && 2 != AppConfig.getInstance().showBanner) {
                                items.add(banner);
                            }
                        }
                        items.addAll(list);
                        HomeRecommendPresenter.this.items = items;
                        if (HomeRecommendPresenter.this.items.size() == 0) {
                            // 无数据
                            view.setLoadState(1);
                        } else {
                            // 有数据
                            view.setLoadState(3);
                            view.showData(items);
                        }
                        if (refresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // As with the banner error, the failure state only shows when there is
                        // nothing on screen.
                        if (HomeRecommendPresenter.this.items == null || HomeRecommendPresenter.this.items.isEmpty()) {
                            // 请求失败
                            view.setLoadState(2);
                        }
                        if (refresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    private boolean stopped;
    private String roomId;

    /**
     * 点击banner跳转房间。
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final OnJumpRoomBannerClickEvent event) {
        this.roomId = event.getRid();
        this.stopped = false;

        // Each click starts its own status request; `roomId` and `stopped` decide whether its
        // reply still applies.
        LiveRoomApi.getInstance().fetchRoomIsPlaying(event.getRid()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<RoomIsPlayingBean>() {
            @Override
            public void onSuccess(RoomIsPlayingBean data) {
                if (stopped) {
                    // 期间调用过 pause() 则不响应跳转操作
                    return;
                }
                // A later click overwrites `roomId`, so replies for earlier clicks fall through
                // here.
                if (!event.getRid().equals(roomId)) {
                    // 在网络请求过程中切换了房间
                    return;
                }
                if (data.isPlaying) {
                    // 房间正在直播才允许进入房间
                    view.openRoom(roomId, data.socialType);
                } else {
                    // 未在直播则打开一对一
                    view.openOneToOne(data.mid);
                }
            }
        });
    }

    /**
     * Pairs with `onCreate` and the constructor.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

        // 注销事件总线
        EventBus.getDefault().unregister(this);

        // 反注册生命周期监听。
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }

    @Override
    public void start() {
    }
}
