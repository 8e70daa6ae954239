/*
 * Runs the theme-3 home page, which mixes a recommendation block with a paged hot list. A refresh
 * resets `page`, fetches banners, and on success fetches the first recommend page. From that it
 * builds a list: an optional banner, then a title string, the whole response as a single row, a
 * second title, and finally the response's `hot` entries. A load-more appends only the next page's
 * `hot` entries to a copy of the current list. Lifecycle order is the same as the non-theme
 * presenter: observer attached in the constructor, EventBus registered at ON_CREATE, and both
 * removed at ON_DESTROY.
 */
package com.lormedex.feizao.home.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.common.http.ApiService;
import com.lormedex.feizao.home.contract.HomeContract;
import com.lormedex.feizao.home.model.Banners;
import com.lormedex.feizao.live.model.event.OnJumpRoomBannerClickEvent;
import com.lormedex.feizao.model.LiveRecommendBean;
import com.lormedex.feizao.model.RoomIsPlayingBean;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 皮肤3-首页直播页面
 */
public class HomeRecommendPresenterTheme3 implements LifecycleObserver, HomeContract.Presenter {

    private HomeContract.View2 view;
    private ApiService api;
    /**
     * 当前页。
     */
    private int page;
    /**
     * Holds the last list given to the view; failures leave it unchanged, and it is copied on
     * load-more.
     */
    private Items items;

    /**
     * Calls `setPresenter` on the view and starts observing its lifecycle.
     */
    public HomeRecommendPresenterTheme3(HomeContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        this.api = ApiService.getInstance();
        // 注册生命周期监听。
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    /**
     * Only sets `stopped`; nothing already in flight is cancelled, and pending jump replies check
     * the flag instead.
     */
    @Override
    public void pause() {
        this.stopped = true;
    }

    /**
     * A load-more reuses the current `page` without touching banners.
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
     * Cached banner response, read only when a refresh builds a new list.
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
                        // The recommend request waits for the banner reply, so the first screen is
                        // built in a single pass.
                        loadAnchors(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A banner failure ends the refresh here with no recommend request; the
                        // failure state appears only if the screen is empty.
                        if (items == null || items.isEmpty()) {
                            // 请求失败
                            view.setLoadState(2);
                        }
                        view.finishRefresh();
                    }
                });
    }

    /**
     * `page` is read when the request is built and increased only on success, so a failed page is
     * requested again next time.
     */
    private void loadAnchors(final boolean refresh) {
        api.fetchLiveRecommend(page, null, 2, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRecommendBean>() {
                    @Override
                    public void onSuccess(LiveRecommendBean resp) {
                        Items items;
                        // A refresh, or a load-more before the first page, starts from an empty
                        // list; otherwise the old list is copied.
                        if (refresh || page == 0) {
                            items = new Items();
                        } else {
                            items = new Items(HomeRecommendPresenterTheme3.this.items);
                        }
                        // Example: after a refresh `page` is 1, so the first load-more asks for
                        // page 1 and then sets it to 2.
                        page++;
                        // Example refresh with banners enabled: banner, title, response, title,
                        // then the hot entries.
                        if (refresh) {
                            if (banner != null && banner.banners != null && banner.banners.size() > 0 && 2 != AppConfig.getInstance().showBanner) {
                                items.add(banner);
                            }
                            items.add("今日推荐");
                            items.add(resp);
                            items.add("正在热播");
                        }
                        // Only the hot entries are paged; the recommendation row is added once per
                        // refresh.
                        items.addAll(resp.hot);
                        HomeRecommendPresenterTheme3.this.items = items;
                        // A refresh always adds the two titles and the response row, so the empty
                        // state can only come from a load-more starting at page 0 with no hot
                        // entries.
                        if (HomeRecommendPresenterTheme3.this.items.size() == 0) {
                            // 无数据
                            view.setLoadState(1);
                        } else {
                            // 有数据
                            view.setLoadState(3);
                            view.showData(items);
                        }
                        // Ends whichever indicator the request came from.
                        if (refresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The failure state appears only when nothing is listed; otherwise the old
                        // list stays.
                        if (HomeRecommendPresenterTheme3.this.items == null || HomeRecommendPresenterTheme3.this.items.isEmpty()) {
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

    /**
     * `stopped` and `roomId` are shared between the click handler and its async reply.
     */
    private boolean stopped;
    private String roomId;

    /**
     * 点击banner跳转房间。
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final OnJumpRoomBannerClickEvent event) {
        // Saved so a reply can tell whether it belongs to the latest click.
        this.roomId = event.getRid();
        this.stopped = false;

        LiveRoomApi.getInstance().fetchRoomIsPlaying(event.getRid()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<RoomIsPlayingBean>() {
            @Override
            public void onSuccess(RoomIsPlayingBean data) {
                if (stopped) {
                    // 调用过 pause() 则不响应跳转操作
                    return;
                }
                // Only the reply for the latest click may open a screen.
                if (!event.getRid().equals(roomId)) {
                    // 在网络请求过程中切换了房间
                    return;
                }
                // A live room opens with its `socialType`; otherwise the one-to-one screen opens
                // with `mid`.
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
     * Called at ON_DESTROY, the same point at which the AutoDispose subscriptions above are
     * disposed.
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
