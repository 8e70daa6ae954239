package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays one video muted and in a loop on a TextureView; the video starts once both the path is
 * set and the surface is ready.
 */
public class SilentVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer player;
    private String videoPath;
    private Surface surface;

    public SilentVideoPlayer(Context context) {
        this(context, null);
    }

    public SilentVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        play();
    }

    private void play() {
        if (videoPath == null || surface == null) {
            return;
        }
        // Drops any earlier player first, so a new path or a new surface never leaves two players
        // running.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(videoPath);
            player.setSurface(surface);
            player.setVolume(0f, 0f);
            player.setLooping(true);
            // prepareAsync returns at once; the player starts itself when preparation completes.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            // If setup throws, for example on a bad path, the player is released and the view
            // stays blank; no error is reported.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        play();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        surface.release();
        surface = null;
        // Returning true lets TextureView release the SurfaceTexture itself, after the player and
        // the Surface built on it are gone.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
