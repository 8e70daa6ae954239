/*
 * Plays one clip, picked by position from a list of PersonVideo passed in the intent, in a
 * SilentVideoPlayer. When opened from the own list, it also creates a PersonVideoPresenter and a
 * share presenter for the clip and shows the delete and share buttons. A finished delete posts a
 * VideoDeleteEvent and closes the screen. The list-loading callbacks of the view contract do
 * nothing, because this screen loads no pages.
 */
package com.lormedex.feizao.live.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.contract.ShareContract;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.presenter.LiveRecordSharePresenter;
import com.lormedex.feizao.live.ui.SilentVideoPlayer;
import com.lormedex.feizao.social.contract.PersonVideoContract;
import com.lormedex.feizao.social.dialog.VideoShareDialog;
import com.lormedex.feizao.social.model.VideoDeleteEvent;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.social.presenter.PersonVideoPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放用户的小视频：the video at extra_current_position of extra_videos. My own videos
 * (extra_from_my) may be deleted, which the open lists hear, and shared.
 */
@Route(path = "/live/VideoPlayActivity")
public class VideoPlayActivity extends AppCompatActivity implements PersonVideoContract.PersonVideoListView, ShareContract.ShareView {

    public static final String EXTRA_VIDEOS = "extra_videos";
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    public static final String EXTRA_FROM_MY = "extra_from_my";

    private PersonVideoContract.PersonVideoPresenterBase presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ArrayList<PersonVideo> videos = getIntent().getParcelableArrayListExtra(EXTRA_VIDEOS);
        int position = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        // A missing list or an out-of-range position ends the screen at once; for example,
        // position 3 of a 3-item list finishes. The return keeps the rest of onCreate from running
        // on a finishing activity.
        if (videos == null || position < 0 || position >= videos.size()) {
            finish();
            return;
        }
        PersonVideo video = videos.get(position);
        SilentVideoPlayer player = findViewById(R.id.video_player);
        player.setVideoPath(video.url);
        if (getIntent().getBooleanExtra(EXTRA_FROM_MY, false)) {
            // The created presenter is not kept in a local. The presenter field is filled only
            // through setPresenter, and the delete tap calls whatever that field holds at tap
            // time.
            new PersonVideoPresenter(this);
            // The share presenter gets the clip's url, cover and code together with this activity
            // as both context and ShareView.
            ShareContract.Presenter share = new LiveRecordSharePresenter(this, new RecordEventModel(video.url, video.cover, video.code), this, false);
            View delete = findViewById(R.id.tv_video_delete);
            delete.setVisibility(View.VISIBLE);
            // The tap sends the clip's id; the captured video is the one chosen in onCreate.
            delete.setOnClickListener(view -> presenter.deleteVideo(video.id));
            View shareButton = findViewById(R.id.tv_video_share);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(view -> {
                VideoShareDialog dialog = new VideoShareDialog();
                // The dialog reports a platform code, and share() turns it into one presenter
                // call.
                dialog.setShareListener(platform -> share(share, platform));
                dialog.show(getSupportFragmentManager(), "video_share");
            });
        }
    }

    /**
     * Maps a dialog platform code to one share call. Any code other than the four compared ones
     * falls through to shareToQq.
     */
    private static void share(ShareContract.Presenter share, int platform) {
        if (platform == VideoShareDialog.WECHAT) {
            share.shareToWeChat();
        } else if (platform == VideoShareDialog.WECHAT_CIRCLE) {
            share.shareToMoments();
        } else if (platform == VideoShareDialog.SINA) {
            share.shareToWeibo();
        } else if (platform == VideoShareDialog.QZONE) {
            share.shareToQqSpace();
        } else {
            share.shareToQq();
        }
    }

    @Override
    public void setPresenter(PersonVideoContract.PersonVideoPresenterBase presenter) {
        this.presenter = presenter;
    }

    /** The player shows the videos it was handed; it loads no pages. */
    @Override
    public void showVideos(int page, List<PersonVideo> videos) {
    }

    @Override
    public void showLoadFailed() {
    }

    @Override
    public void onVideoDeleted(String videoId) {
        // Posts the deleted id so other open lists can drop the clip, then closes, since the clip
        // shown here is gone.
        EventBus.getDefault().post(new VideoDeleteEvent(videoId));
        finish();
    }

    /** A video is shared by its page from the share config, not by a picture. */
    @Override
    public Bitmap getShareBitmap() {
        return null;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The activity itself serves as the lifecycle owner the share presenter gets through the
        // view.
        return this;
    }
}
