/*
 * Pairs the voice card view with its presenter. The presenter registers itself through
 * setPresenter, binds its requests to getLifecycleOwner and reports back through the View
 * callbacks.
 */
package com.lormedex.feizao.sound.interfaces;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.sound.model.SoundCardInfo;

/**
 * The voice card screen and its presenter.
 */
public interface SoundCardContract {

    interface View {
        void getCardInfoSuccess(SoundCardInfo info);

        /**
         * A clip may be played: its url, and whether a gift was sent for it with the gift's text.
         */
        void playSuccess(int id, boolean haveGift, String url, String msg);

        /**
         * A clip may not be played: 5005 balance too low, 3000 the user must confirm to go on.
         */
        void playFail(int id, int errorCode, String message);

        void showFollowState();

        void showUnFollowState();

        /**
         * Receives the id of the audio room to open.
         */
        void goToRoom(String roomId);

        /**
         * Called by the presenter's constructor, so the view holds its presenter from the moment
         * it is created.
         */
        void setPresenter(Presenter presenter);

        /**
         * The presenter disposes its requests when this owner reaches ON_DESTROY.
         */
        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void getCardInfo(String userId);

        /**
         * @param confirmed the user agreed to go on listening
         */
        void requestPlay(int audioId, boolean confirmed);

        /**
         * @param isAttention whether the user is followed now; the follow state is toggled
         */
        void changeFollowState(String userId, boolean isAttention);

        void getUserRoom(String userId);
    }
}
