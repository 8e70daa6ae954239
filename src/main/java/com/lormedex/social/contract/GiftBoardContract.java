/*
 * Declares a gift board exchange: the view side reports whether the board is showing and renders a
 * send result, while the presenter side receives gift counts, fans-gift and room-gift selections
 * and the send action.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

/**
 * 送礼物
 */
public interface GiftBoardContract {

    /**
     * The view side extends BasePresenter, and the presenter below extends BaseView typed on this
     * interface, which binds the two together.
     */
    interface GiftBoardView extends BasePresenter {

        boolean isGiftBoardShowing();

        void showGiftResult(LiveFansGift fansGift, LiveRoomGifts roomGifts, LiveBroadcastCard card);

        void dismissGiftBoard();

        void showGiftLoading(boolean isShow);
    }

    interface GiftBoardPresenter extends BaseView<GiftBoardView> {

        void onGiftNumsLoaded(List<LiveGiftNum> nums);

        void onFansGiftSelected(LiveFansGift fansGift);

        void onRoomGiftSelected(LiveRoomGifts roomGifts);

        void sendGift();

        int getGiftCount();

        void onGiftCountChanged(String ackKey, int newValue);

        void onGiftMessage(String currRoomX);

        boolean hasFansGift();

        void loadGifts();

        void refreshGifts();

        void setGiftSendEnabled(boolean canGiveGift);

        void setGiftBoardVisible(boolean show);
    }

}
