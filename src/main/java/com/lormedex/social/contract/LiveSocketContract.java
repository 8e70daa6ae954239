package com.lormedex.social.contract;

import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveMiniAppBean;
import com.lormedex.feizao.live.model.WebSocketAddress;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

/**
 * 连接socket; 分享
 */
public interface LiveSocketContract {
    /**
     * Socket connection for the room; the view owns connecting, reconnecting and disconnecting.
     */
    interface LiveSocketView extends BasePresenter {

        void connectSocket(WebSocketAddress socketAddress);

        void reconnectSocket(WebSocketAddress socketAddress);

        /**
         * Reloads the coin balance, e.g. after a recharge page returns.
         */
        void refreshBalance();

        void disconnectSocket();

        /**
         * Loads the room's game list; the result comes back through showGameList.
         */
        void loadGameList();

    }

    /**
     * Presenter for the game list and for sharing to platforms or a mini app.
     */
    interface LiveSocketPresenter extends BaseView<LiveSocketView> {

        void showGameList(List<LiveGame> data);

        /**
         * A socket command failed with the given errno and message.
         */
        void onSocketError(String errno, String msg, String cmd, String extra);

        void shareMiniApp(ShareEntity shareEntity, LiveMiniAppBean liveMiniAppBean);

        void setShareEnabled(boolean enable);
    }
}
