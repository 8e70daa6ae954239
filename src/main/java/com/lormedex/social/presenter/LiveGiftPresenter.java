/*
 * Keeps the gift board and the user's coin balance in step with gift, barrage, account and level
 * messages. It extends the lifecycle-aware base with the anchor flag false, links itself to a
 * GiftBoardPresenter through setPresenter, and adds MessageCenter registration to the base's
 * EventBus registration. Most balance changes go through deductCoin, which rewrites the stored
 * coin value and asks the board to refresh. The board reports loaded data back through
 * showGiftResult, which caches the latest non-null room gifts, fans gift and broadcast card.
 */
package com.lormedex.social.presenter;

import android.text.TextUtils;

import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.OnAccountChange;
import com.lormedex.feizao.live.model.OnNewBulletBarrageBean;
import com.lormedex.feizao.live.model.OnSendSocialGiftBean;
import com.lormedex.feizao.live.model.OnUserLevelIncreasBean;
import com.lormedex.feizao.live.model.UserLevelUpBean;
import com.lormedex.feizao.live.model.event.AfterAnchorListChangeEvent;
import com.lormedex.feizao.live.model.event.GiftPanelConsumeBalanceEvent;
import com.lormedex.feizao.live.model.event.GiftPanelRefreshBalanceEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraInfoChangeEvent;
import com.lormedex.feizao.live.model.event.UserLevelChangeEvent;
import com.lormedex.social.contract.GiftBoardContract;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;

/**
 * 礼物消息处理
 */
public class LiveGiftPresenter extends BaseSocialLiveUserPresenter implements GiftBoardContract.GiftBoardView, MessageListener {


    private LiveRoomGifts roomGifts;
    private LiveFansGift fansGift;
    /**
     * Holds the last non-null card from showGiftResult. Its cardNum is decremented locally when
     * the user sends a type "8" barrage.
     */
    private LiveBroadcastCard broadcastCard;
    /**
     * Set by showGiftLoading, then read once and cleared by isGiftBoardShowing.
     */
    private boolean giftPending;
    private GiftBoardContract.GiftBoardPresenter presenter;

    public LiveGiftPresenter(GiftBoardContract.GiftBoardPresenter presenter, String rid) {
        // The base constructor adds this object as a lifecycle observer, so the overridden
        // onCreate and onDestroy below run for it.
        super(presenter, rid, false);
        this.presenter = presenter;
        this.presenter.setPresenter(this);
    }

    @Override
    public void onCreate() {
        // Calling super first keeps the base class's EventBus registration alongside
        // MessageCenter.
        super.onCreate();
        MessageCenter.getInstance().register(eventNames, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(eventNames, this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftPanelRefreshBalanceEvent event) {
        presenter.refreshGifts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftPanelConsumeBalanceEvent event) {
        // The consumed amount is a string that deductCoin parses as a long.
        deductCoin(event.getConsume());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLevelChangeEvent event) {
        presenter.loadGifts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AfterAnchorListChangeEvent event) {
        boolean ret = false;
        // Sending is enabled only when the event updated a position, the board has gifts, and the
        // last position equals the gift count. For example, count 5 with lastPos 5 enables it;
        // lastPos 4, or count 0, disables it.
        if (event.isUpdatePos() && presenter.getGiftCount() != 0 && event.getLastPos() == presenter.getGiftCount()) {
            ret = true;
        }
        presenter.setGiftSendEnabled(ret);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialLiveCameraInfoChangeEvent event) {
        presenter.setGiftSendEnabled(false);
    }

    @Override
    public boolean isGiftBoardShowing() {
        // Returns the flag and resets it, so two calls in a row give true and then false.
        boolean ret = giftPending;
        giftPending = false;
        return ret;
    }

    private static final String[] eventNames = new String[]{
            "onSendGift", "onNewBulletBarrage", "onAccountChange", "onUserLevelIncrease", "onUserLevelUp"
    };

    @Override
    public void onMessage(MessageEvent obj) {
        if (obj == null)
            return;

        if (obj.data == null)
            return;
        if ("onSendGift".equals(obj.type)) {
            if (obj.data instanceof ResultBean) {
                ResultBean<OnSendSocialGiftBean> gifBeanResult = (ResultBean<OnSendSocialGiftBean>) obj.data;
                OnSendSocialGiftBean gifBean = gifBeanResult.data;
                if (gifBean == null)
                    return;
                // Without a pkgItemsetId, the gift's cost is deducted only if the current user
                // sent it. With one, no coins change, and the board's count for that item is
                // updated whoever sent it.
                if (TextUtils.isEmpty(gifBean.pkgItemsetId)) {
                    if (gifBean.fromUid.equals(UserInfoConfig.getInstance().id)) {
                        OperationHelper.build().onEvent("SendGiftSuccessful");
                        deductCoin(gifBean.cost);
                    }
                } else {
                    if (gifBean.fromUid.equals(UserInfoConfig.getInstance().id)) {
                        OperationHelper.build().onEvent("SendGiftSuccessful");
                    }
                    //背包礼物数改变
                    presenter.onGiftCountChanged(gifBean.pkgItemsetId, gifBean.num);
                }
            } else if (obj.data instanceof Result) {
                // A plain Result under onSendGift carries a message for the board instead of gift
                // data.
                Result result = (Result) obj.data;
                presenter.onGiftMessage(result.msg);
            }
        } else if ("onAccountChange".equals(obj.type)) {
            ResultBean<OnAccountChange> gifBeanResult = (ResultBean<OnAccountChange>) obj.data;
            if (UserInfoConfig.getInstance().id.equals(gifBeanResult.data.uid)) {
                // The server's coin value replaces the local one directly, instead of being
                // deducted like the other branches.
                UserInfoConfig.getInstance().updateCoin(gifBeanResult.data.coin);
                presenter.refreshGifts();
            }
        } else if ("onNewBulletBarrage".equals(obj.type)) {
            ResultBean<OnNewBulletBarrageBean> barrageBeanResult = (ResultBean<OnNewBulletBarrageBean>) obj.data;
            OnNewBulletBarrageBean barrage = barrageBeanResult.data;
            String userId = UserInfoConfig.getInstance().id;
            // btype decides which uid must match the current user before anything is charged: uid
            // for "1", openUid for "2", and uid for "8". Other values change nothing.
            switch (barrage.btype) {
                case "1":
                    if (barrage.uid.equals(userId))
                        deductCoin(barrage.cost + "");
                    break;
                case "2":
                    if (userId.equals(barrage.openUid)) {
                        deductCoin(barrage.cost + "");
                    }
                    break;
                case "8":
                    // use a free broadcast card first, otherwise pay its price
                    if (barrage.uid.equals(userId) && broadcastCard != null) {
                        if (broadcastCard.cardNum > 0) {
                            broadcastCard.cardNum--;
                        } else {
                            deductCoin(broadcastCard.price + "");
                        }
                    }
                    break;

            }
        } else if ("onUserLevelIncrease".equals(obj.type)) {
            // Any failure while reading the level is swallowed, leaving the stored level and the
            // gift list unchanged.
            try {
                ResultBean<OnUserLevelIncreasBean> resultBean = (ResultBean<OnUserLevelIncreasBean>) obj.data;
                int level = resultBean.data.level;
                UserInfoConfig.getInstance().level = level;
                presenter.loadGifts();
            } catch (Exception e) {

            }
        } else if ("onUserLevelUp".equals(obj.type)) {
            ResultBean<UserLevelUpBean> resultBean = (ResultBean<UserLevelUpBean>) obj.data;
            UserInfoConfig.getInstance().level = resultBean.data.level;
            presenter.loadGifts();
        }
    }

    private void deductCoin(String consume) {
        // Subtracts consume from the stored coin string. For example, coin "100" and consume "30"
        // store "70". A string that does not parse as a long throws NumberFormatException, and the
        // balance can go below zero.
        long balance = Long.parseLong(UserInfoConfig.getInstance().coin) - Long.valueOf(consume);
        UserInfoConfig.getInstance().updateCoin(balance + "");
        // Refreshing after every change keeps the board's displayed balance in step with the
        // stored value.
        presenter.refreshGifts();
    }

    @Override
    public void showGiftResult(LiveFansGift fansGift, LiveRoomGifts roomGifts, LiveBroadcastCard broadcastCard) {
        // A null argument leaves its cached value in place, so one call can update any subset of
        // the three.
        if (broadcastCard != null) {
            this.broadcastCard = broadcastCard;
        }
        if (roomGifts != null) {
            this.roomGifts = roomGifts;
            // Send quantities are passed before the room gifts are selected, so the board has both
            // once it shows them.
            presenter.onGiftNumsLoaded(this.roomGifts.giftSendItem);
            presenter.onRoomGiftSelected(this.roomGifts);
        }
        if (fansGift != null) {
            this.fansGift = fansGift;
            presenter.onFansGiftSelected(this.fansGift);
        }
    }

    @Override
    public void showGiftLoading(boolean loading) {
        this.giftPending = loading;
        // The pending flag also controls board visibility. If the board holds a fans gift,
        // sendGift is called whether loading is true or false.
        presenter.setGiftBoardVisible(loading);
        if (presenter.hasFansGift())
            presenter.sendGift();
    }

    @Override
    public void dismissGiftBoard() {
        presenter.refreshGifts();
    }

    /**
     * Registration is handled by the lifecycle callbacks, so start has nothing to do.
     */
    @Override
    public void start() {
    }

}
