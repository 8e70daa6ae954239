/*
 * Declares the seat exchange that the crown contract builds on. The view clears, fills and empties
 * seats keyed by account id and position and answers lock and occupancy queries; the presenter
 * reacts to seat state, selection, mute and close events and loads seats.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface SocialSeatContract {
    interface SocialSeatView extends BasePresenter {

        void clearSeats();

        boolean isSeatLocked();

        /**
         * Occupancy is checked against both an account id and a position.
         */
        boolean isSeatOccupied(String accid, int position);

        List<SocialAnchorInfo> getSeatAnchors();

        SocialAnchorInfo getSeatAnchor();

        void updateSeatUser(String accid, int position, boolean show);

        void removeSeatUser(String accid);

        void onSeatInvite(String accid);

        void onSeatAccepted(String accid);

        void showSeatUser(String accId, int position);
    }

    interface SocialSeatPresenter extends BaseView<SocialSeatView> {

        void onSeatStateChanged(String accid, boolean show);

        void onSeatSelected(String account, int position);

        void loadSeats();

        void refreshSeats();

        void setSeatsVisible(boolean show);

        void setSeatsLoading(boolean b);

        void onSeatsClosed();

        void onSeatMuteChanged(String accid, boolean mute);
    }
}
