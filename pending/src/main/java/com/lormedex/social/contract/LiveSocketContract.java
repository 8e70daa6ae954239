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

        void loadGameList();

        void refreshBalance();


        void connectSocket(WebSocketAddress socketAddress);

        void reconnectSocket(WebSocketAddress socketAddress);

        /**
         * Deprecated; use disconnectSocket instead.
         */
        @Deprecated
        void cancelSocket();

        void disconnectSocket();

        /**
         * Called after the socket has closed.
         */
        void onSocketClosed();

    }

    /**
     * Presenter for the game list and for sharing to platforms or a mini app.
     */
    interface LiveSocketPresenter extends BaseView<LiveSocketView> {

        void showGameList(List<LiveGame> data);

        /**
         * Shares text, a redirect link, an icon and the live title.
         */
        void shareToPlatform(String text, String redirectUrl, String icon, String liveTitle);

        void shareMiniApp(ShareEntity shareEntity, LiveMiniAppBean liveMiniAppBean);

        void setShareEnabled(boolean enable);
    }
}
