package com.lormedex.feizao.live.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.ui.SilentVideoPlayer;
import com.lormedex.feizao.social.model.http.PersonVideo;

import java.util.ArrayList;

/**
 * 播放用户的小视频：the video at extra_current_position of extra_videos.
 */
@Route(path = "/live/VideoPlayActivity")
public class VideoPlayActivity extends AppCompatActivity {

    public static final String EXTRA_VIDEOS = "extra_videos";
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ArrayList<PersonVideo> videos = getIntent().getParcelableArrayListExtra(EXTRA_VIDEOS);
        int position = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        if (videos == null || position < 0 || position >= videos.size()) {
            finish();
            return;
        }
        SilentVideoPlayer player = findViewById(R.id.video_player);
        player.setVideoPath(videos.get(position).url);
    }
}
