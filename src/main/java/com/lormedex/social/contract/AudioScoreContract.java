/*
 * Declares the two sides of an audio-score feature as nested interfaces, each extending its
 * counterpart in the room-member contract.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.AudioScore;

import java.util.List;

public interface AudioScoreContract {
    /**
     * Implementations must also supply every room-member view method; score lists and ranks are
     * read back from the view rather than pushed to it.
     */
    interface AudioScoreView extends SocialRoomMemberContract.SocialRoomMemberView {

        void showAudioScore(int audioScore);

        void showScoreLoading();

        void hideScoreLoading();

        List<AudioScore> getAudioScores();

        List<Integer> getScoreRanks();
    }

    interface AudioScorePresenter extends SocialRoomMemberContract.SocialRoomMemberPresenter {

        void startAudioScore();

        void onScoreTick();

        void onScoreStarted();

        void onScoreStopped();

        void onScoreTimeChanged(long time);

        void setScoreEnabled(boolean isOpen);

        void loadAudioScore();

        void refreshAudioScore();
    }
}
