/*
 * Bottom drawer that hosts a child LiveGiftFragment in the fy_gift_panel container and slides it
 * in and out. Fans gifts, room gifts and the broadcast card arrive from two requests started in
 * initData and from EventBus events. Each value is cached in a field, pushed to the child at once
 * if the child exists, and pushed again by showGiftPanel, which then nulls the caches so each
 * value is delivered once more at most. A single ObjectAnimator on translationY handles both
 * directions: start slides the panel in, and reverse slides it out. The hiding flag tells the
 * listener whether to hide the view at the end. EventBus registration spans onCreate to onDestroy,
 * and the events open the panel or flag the backpack for a refresh.
 */
package com.lormedex.social.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.fansmedal.api.FansMedalApi;
import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.event.BottomGiftRedShowEvent;
import com.lormedex.feizao.live.model.event.BroadcastCartConfigEvent;
import com.lormedex.feizao.live.model.event.GiftPanelRefreshPackageEvent;
import com.lormedex.feizao.live.model.event.ShowGiftPanelEvent;
import com.lormedex.feizao.live.ui.FansGiftPopup;
import com.lormedex.social.R;
import com.lormedex.social.gift.LiveGiftFragment;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.utils.FragmentUtils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.AutoDispose;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 底部礼物面板（底部抽屉）
 */
public class LiveGiftBottomFragment extends BaseMvpFragment {

    /**
     * 礼物面板
     */
    FrameLayout giftPanelContainer;

    /**
     * 底部礼物面板
     */
    RelativeLayout giftView;

    /**
     * 当前直播间ID
     */
    private String roomId;

    /**
     * 直播间卡片
     */
    private LiveBroadcastCard broadcastCard;

    /**
     * 粉丝礼物
     */
    private LiveFansGift fansGift;

    /**
     * 直播间礼物
     */
    private LiveRoomGifts roomGifts;

    /**
     * 礼物面板
     */
    private LiveGiftFragment giftFragment;

    /**
     * 滑动动画
     */
    private ObjectAnimator slideAnimator;

    /**
     * Set true by slideOutPanel and false by slideInPanel. The animator listener reads it to
     * decide whether giftView becomes GONE when an animation ends or is cancelled.
     */
    private boolean hiding;

    //  是否需要刷新背包数据
    private boolean needRefreshBackpack;

    public static LiveGiftBottomFragment newInstance(String roomId) {
        LiveGiftBottomFragment fragment = new LiveGiftBottomFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_RID", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Falls back to an empty room id when the argument is missing.
        roomId = getArguments().getString("EXTRA_RID", "");
        giftPanelContainer = (FrameLayout) rootView.findViewById(R.id.fy_gift_panel);
        giftView = (RelativeLayout) rootView.findViewById(R.id.ry_gift_view);
        // After recreation the child manager may already hold a restored gift fragment, and
        // reusing it avoids adding a second one.
        giftFragment = (LiveGiftFragment) getChildFragmentManager().findFragmentById(R.id.fy_gift_panel);
        if (null == giftFragment) {
            // A new instance is not added yet. ensureGiftFragmentAdded adds it the first time the
            // panel is shown.
            giftFragment = LiveGiftFragment.newInstance(true, roomId);
        }
        // Each pager item click clears needRefreshBackpack and posts
        // BottomGiftRedShowEvent(false).
        giftFragment.setPagerItemClickListener(this::onGiftPanelHidden);
    }

    /**
     * 礼物面板隐藏
     */
    private void onGiftPanelHidden() {
        needRefreshBackpack = false;
        EventBus.getDefault().post(new BottomGiftRedShowEvent(false));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both requests run independently, so their results may arrive before or after the child
        // fragment exists. That is why the results are also cached.
        loadFansGift();
        loadRoomGifts();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscribers active for
        // the fragment's whole life, including while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListener() {
        giftPanelContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key event unconsumed.
                return false;
            }
        });

        // A tap on the drawer's outer view slides the panel out.
        giftView.setOnClickListener(this::onContainerClick);
    }

    private void onContainerClick(View v) {
        slideOutPanel();
    }

    @Override
    public boolean shouldAutoLoad() {
        // When the drawer is visible, it is slid out and false is returned. Otherwise the method
        // returns true.
        if (giftView.isShown()) {
            slideOutPanel();
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_bottom;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftPanelEvent event) {
        // Uses the fixed position -100, whereas ShowGiftPanelEvent supplies its own position.
        showGiftPanel(-100);
    }

    /**
     * 显示礼物面板
     */
    private void showGiftPanel(int position) {
        OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom");
        slideInPanel(position);

        // The child is added before data is pushed into it.
        ensureGiftFragmentAdded();
        // Pushes whatever is cached, and the fields below are then cleared. For example, fans
        // gifts loaded before the first show are delivered here once, and later shows pass null
        // for them.
        giftFragment.updateGiftData(broadcastCard, fansGift, roomGifts);
        if (null != fansGift) {
            fansGift = null;
        }
        if (null != roomGifts) {
            roomGifts = null;
        }

        //加载好，立即更新，下次不再更新
        if (null != broadcastCard) {
            broadcastCard = null;
        }
    }

    /**
     * 直播间卡片配置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BroadcastCartConfigEvent event) {
        // The card is pushed at once if the child exists. It also stays cached until the next
        // showGiftPanel passes it again and clears it.
        broadcastCard = event.getConfig();
        if (null != giftFragment) {
            giftFragment.updateGiftData(broadcastCard, null, null);
        }
    }

    /**
     * 主要用于更新背包礼物数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftPanelRefreshPackageEvent event) {
        // The flag is handed to the child by setAudioMode on the next slide-in and is cleared by a
        // pager item click.
        needRefreshBackpack = true;
        Logger.e("需要刷新背包了");
    }

    /**
     * 打开礼物面板，送礼给指定位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowGiftPanelEvent event) {
        Logger.e("需要打开礼物面板啦，送礼给：" + event.getPosition());
        showGiftPanel(event.getPosition());
    }

    /**
     * 礼物面板未添加时添加到容器中
     */
    private void ensureGiftFragmentAdded() {
        // A null fragment manager means the child is not yet added, so repeated shows add it only
        // once.
        if (giftFragment.getFragmentManager() == null) {
            FragmentUtils.addFragment(getChildFragmentManager(), giftFragment, R.id.fy_gift_panel);
        }
    }

    /**
     * 获取粉丝礼物
     */
    private void loadFansGift() {
        // AutoDispose disposes the subscription at ON_DESTROY, so onSuccess cannot run after the
        // fragment is destroyed.
        FansMedalApi.getInstance().getLiveFansGifts()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveFansGift>() {
                    @Override
                    public void onSuccess(LiveFansGift liveFansGift) {
                        fansGift = liveFansGift;
                        if (null != giftFragment) {
                            // Pushed to the child only if it exists, while the field stays cached
                            // for the next showGiftPanel.
                            giftFragment.updateGiftData(null, fansGift, null);
                        }
                        // A popup is attempted after every successful load, and whether it appears
                        // depends on markShownIfNeeded.
                        showFansGiftPopup(liveFansGift);
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        // Errors from this request are not shown to the user.
                        return false;
                    }
                });
    }

    /**
     * 粉丝礼物弹窗：每天一次
     */
    private void showFansGiftPopup(LiveFansGift liveFansGift) {
        FansGiftPopup popup = new FansGiftPopup(attachedActivity);
        popup.setForceShow(true);
        // Binding and showing happen only when markShownIfNeeded returns true.
        if (popup.markShownIfNeeded()) {
            popup.bind(liveFansGift);
            // Posted to the root view so that the toggle runs later on the UI thread, after the
            // current work finishes.
            rootView.post(() -> popup.toggle(rootView));
        }
    }

    /**
     * 获取直播间礼物
     */
    private void loadRoomGifts() {
        // The request runs on the io scheduler, and its result is delivered on the main thread.
        LiveRoomApi.getInstance().fetchRoomGifts(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomGifts>() {
                    @Override
                    public void onSuccess(LiveRoomGifts roomGifts) {
                        LiveGiftBottomFragment.this.roomGifts = roomGifts;
                        if (null != giftFragment) {
                            giftFragment.updateGiftData(null, null, LiveGiftBottomFragment.this.roomGifts);
                        }
                    }
                });
    }

    /**
     * 从底部滑入礼物面板
     */
    private void slideInPanel(int position) {
        // Reset before starting, so the end listener does not hide the view that is sliding in.
        hiding = false;
        giftView.setVisibility(View.VISIBLE);
        if (null == slideAnimator) {
            // Created once, lazily, and animates from 297dp below down to 0. reverse runs the same
            // path back from 0 to 297dp.
            slideAnimator = ObjectAnimator.ofFloat(giftView, View.TRANSLATION_Y, AndroidUtils.dpToPx(297), 0.0F);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only an animation that ends with hiding set, which is the reverse run, hides
                    // the drawer.
                    if (hiding) {
                        giftView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (hiding) {
                        giftView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The refresh flag and target position are handed to the child on every slide-in.
        giftFragment.setAudioMode(needRefreshBackpack, position);
        slideAnimator.start();
    }

    /**
     * 关闭抽屉
     */
    private void slideOutPanel() {
        hiding = true;
        if (null != slideAnimator) {
            // If the panel was never shown, slideAnimator is null and nothing moves, but hiding
            // stays true until the next slide-in.
            slideAnimator.reverse();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != slideAnimator) {
            // cancel runs while the listeners are still attached. Nulling the animator makes the
            // next slide-in build a new one bound to the current giftView.
            slideAnimator.cancel();
            slideAnimator.removeAllListeners();
            slideAnimator = null;
        }
    }

    /**
     * Empty event type, and receiving it opens the panel through
     * onEventMainThread(GiftPanelEvent).
     */
    public static class GiftPanelEvent {
    }
}
