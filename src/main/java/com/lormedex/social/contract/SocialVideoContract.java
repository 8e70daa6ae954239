/*
 * Declares a video exchange whose base roles run the other way from the other contracts here: the
 * view side extends the raw BaseView and the presenter side extends BasePresenter. The view drives
 * playback, frames and stops per video id, and the presenter supplies sizes and texture views and
 * receives lifecycle events.
 */
package com.lormedex.social.contract;

import android.graphics.Bitmap;
import android.view.TextureView;

import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface SocialVideoContract {
    interface SocialVideoView extends BaseView {

        void onVideoSelected(int anchor);

        SocialAnchorInfo getVideoAnchor(int anchor);

        boolean isVideoPlaying();

        void showVideoFrame(Bitmap srcView, int videoId);

        void showVideoError(String msg);

        void stopVideoAt(int videoId);

        void startVideo();

        void releaseVideo();

        void pauseVideo();

        void resumeVideo();

        void muteVideo();

        void unmuteVideo();

        void showVideoLoading();

        void hideVideoLoading();

        void setVideoEnabled(boolean canSetVideo);
    }

    interface SocialVideoPresenter extends BasePresenter {

        void setVideoVisible(boolean show);

        void onVideoUrlChanged(String url);

        void onVideoStart();

        void onVideoEnd();

        void onVideoError(String errorMsg);

        int[] getVideoSize();

        void onVideoRetry();

        /**
         * Each video id maps to its own TextureView, matching the per-id frames and stops on the
         * view side.
         */
        TextureView getVideoView(int videoId);

        void setVideoPlaying(boolean isPlaying, int videoId);

        void onVideoReady();

    }
}
