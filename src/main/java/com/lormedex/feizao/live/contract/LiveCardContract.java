/*
 * Declares the view and presenter pair for the live card panel. The presenter's single refresh
 * command feeds a view that toggles loading and empty states and shows the game list, broadcast
 * card and card count.
 */
package com.lormedex.feizao.live.contract;

import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGame;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public class LiveCardContract {

    public interface LiveCardView extends BaseView<LiveCardPresenter> {

        void showLoading(boolean show);

        void showEmpty(boolean show);

        void showGames(List<LiveGame> gameList);

        void showBroadcastCard(LiveBroadcastCard broadcastCard);

        void showCardCount(int cardCount);
    }

    public interface LiveCardPresenter extends BasePresenter {

        void refresh();
    }
}
