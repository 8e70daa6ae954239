/*
 * Plays one audio URL at a time through a lazily built ExoPlayer and reports progress to a single
 * OnInfoListener. On first use, playWithId builds the player, its listener and a Handler, then
 * either continues the same URL or prepares a new progressive source. The shared flags tie these
 * parts together: preparing holds from prepare until the player is ready, fails or times out, and
 * pausePending turns a pause or stop issued during loading into a pause applied once the player is
 * ready. The Handler runs two messages: 1 reports the remaining time every second, and 2 is a
 * 15-second load timeout.
 */
package com.lormedex.feizao.sound;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import tv.zenlemex.core.util.AndroidUtils;

public class SoundPlayManager {

    private SimpleExoPlayer player;

    /**
     * Bandwidth meter built once and handed to each player that playWithId creates.
     */
    private BandwidthMeter cacheFactory;
    private DataSource.Factory dataSourceFactory;
    private Handler handler;

    /**
     * URL of the source last prepared; playWithId compares against it to choose between continuing
     * and preparing again.
     */
    private String url;

    private OnInfoListener listener;

    /**
     * While preparing is true, pause and stop only set pausePending instead of touching the
     * player.
     */
    private boolean preparing;
    private boolean pausePending;

    private Player.Listener playerListener;
    /**
     * Caller-chosen id of the current sound, 0 when started through play; read by isPlayingId.
     */
    private int currentId;

    /**
     * The player itself is built lazily in playWithId, not here.
     */
    public SoundPlayManager() {
        cacheFactory = new DefaultBandwidthMeter.Builder(AndroidUtils.getContext()).build();
        dataSourceFactory = new DefaultDataSourceFactory(AndroidUtils.getContext(),
                Util.getUserAgent(AndroidUtils.getContext(), AndroidUtils.getAppName()));
    }

    public void setListener(OnInfoListener listener) {
        this.listener = listener;
    }

    public synchronized void play(String url) {
        playWithId(0, url);
    }

    /**
     * Must first be called on a thread with a Looper, because the no-argument Handler built in
     * initHandler binds to the calling thread's Looper, and all ticks and timeouts run there.
     */
    public synchronized void playWithId(int id, String url2) {
        Log.d("SoundPlayManager", "play url is: " + url2);
        currentId = id;
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(AndroidUtils.getContext(), trackSelectionFactory);
            player = new SimpleExoPlayer.Builder(AndroidUtils.getContext()).setTrackSelector(trackSelector)
                    .setBandwidthMeter(cacheFactory).build();
            player.setRepeatMode(Player.REPEAT_MODE_OFF);

            initPlayerListener();
            initHandler();
            player.addListener(playerListener);
        } else {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
        }
        // Stops the per-second remaining-time tick before switching or continuing.
        handler.removeMessages(1);

        try {
            // Same URL: continue the loaded source instead of preparing it again, unless it is
            // already playing or still loading.
            if (TextUtils.equals(url, url2)) {
                Log.d("SoundPlayManager", "url is equal, start continue");
                if (player.getPlayWhenReady()) {
                    //正在播放，跳过
                    return;
                }
                if (preparing) {//准备中，跳过
                    return;
                }
                player.setPlayWhenReady(true);
                return;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            player.release();
        }

        try {
            // Set before prepare so that a pause or stop arriving during loading is deferred, and
            // so message 2 knows loading has not finished.
            preparing = true;
            url = url2;
            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
            // Set before prepare so playback starts as soon as the source is ready; the state
            // callback reacts only while playWhenReady is true.
            player.setPlayWhenReady(true);
            player.prepare(source);
            if (null != listener) {
                listener.onLoadStart();
            }
            handler.removeMessages(2);
            // Load timeout of 15 * 1000 = 15000 ms; reaching the ready state cancels it, otherwise
            // message 2 reports an error and stops the player.
            handler.sendEmptyMessageDelayed(2, 15 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {

                // Tick: while playWhenReady is set, it reports the remaining whole seconds, and it
                // reschedules itself one second later until pause, stop, release or a new play
                // removes message 1.
                if (msg.what == 1) {
                    if (player != null) {
                        if (player.getPlayWhenReady()) {
                            long position = player.getCurrentPosition();
                            long duration = player.getDuration();
                            // Skips an unknown or non-positive duration and the zero position at
                            // the very start.
                            if (duration > 0 && position > 0) {
                                // Integer division truncates: a duration of 65400 ms and a
                                // position of 3200 ms give 62200 / 1000 = 62 seconds.
                                int currentTime = (int) ((duration - position) / 1000);
                                Log.d("SoundPlayManager", "position :" + position + " duration:" + duration);
                                if (null != listener) {
                                    listener.onRemainingChanged(currentTime);
                                }
                            }
                        }

                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                } else if (msg.what == 2) {
                    //加载超时
                    try {
                        // Acts only while still loading; a source that became ready in time has
                        // already cleared preparing and removed this message.
                        if (player != null && preparing) {
                            preparing = false;
                            pausePending = false;
                            // Cleared so that the next play of the same URL prepares it again
                            // rather than trying to continue.
                            url = null;
                            if (null != listener) {
                                listener.onError();
                            }
                            //中止播放
                            player.stop();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

    private void initPlayerListener() {
        playerListener = new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Log.d("SoundPlayManager", "onTimelineChanged " + reason + " " + timeline.toString());
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Log.d("SoundPlayManager", "onLoadingChanged " + isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean p) {
                Log.d("SoundPlayManager", "onIsPlayingChanged :" + p);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Clears both flags so a failed load does not leave later pause or stop calls
                // deferred.
                preparing = false;
                pausePending = false;
                Log.d("SoundPlayManager", "onPlayerError " + error.getMessage());
                if (null != listener) {
                    listener.onError();
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("SoundPlayManager", "onPlayerStateChanged " + playWhenReady + " " + playbackState);
                // 3: 就绪, 4: 播放结束
                if (playWhenReady && playbackState == 3) {
                    handler.removeMessages(2);
                    preparing = false;
                    // A pause or stop requested during loading is applied now, in which case
                    // onPrepared is not sent and the tick is not started.
                    if (pausePending) {
                        player.setPlayWhenReady(false);
                        pausePending = false;
                        return;
                    }
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                    if (null != listener) {
                        listener.onPrepared();
                    }
                } else if (playWhenReady && playbackState == 4) {
                    // Rewinds and clears playWhenReady at the end, so isPlaying turns false and a
                    // later play of the same URL starts from the beginning.
                    player.seekTo(0L);
                    player.setPlayWhenReady(false);
                    if (null != listener) {
                        listener.onCompleted();
                    }
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("SoundPlayManager", "onPositionDiscontinuity " + reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("SoundPlayManager", "onPlaybackParametersChanged");
            }

        };
    }

    public void stop() {
        // During loading the request is only recorded and becomes a pause at ready time, so a stop
        // issued while loading does not rewind.
        if (preparing) {
            //等待加载完毕再暂停
            pausePending = true;
        } else if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            player.seekTo(0L);
            handler.removeMessages(1);
        }
    }

    /**
     * Resets url and currentId so the next playWithId builds a new player, Handler and listener
     * and prepares its URL afresh.
     */
    public void release() {
        // 移除所有handler消息
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
        try {
            if (player != null) {
                player.setPlayWhenReady(false);
                if (null != playerListener) {
                    player.removeListener(playerListener);
                }
                player.stop();
                player.release();
                playerListener = null;
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentId = 0;
        url = null;
    }

    /**
     * Unlike stop, keeps the current position so that resume continues from it.
     */
    public void pause() {
        if (preparing) {
            //等待加载完毕再暂停
            pausePending = true;
        } else if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            handler.removeMessages(1);
        }
    }

    /**
     * Clears pausePending, so calling this during loading cancels a deferred pause; it also
     * restarts the tick at once.
     */
    public void resume() {
        pausePending = false;
        if (player != null) {
            player.setPlayWhenReady(true);
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Reports playWhenReady, which is also true while a new source is still loading.
     */
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    /**
     * Id 0 means any sound: with currentId 7 and playback on, isPlayingId(7) and isPlayingId(0)
     * are true, while isPlayingId(3) is false.
     */
    public boolean isPlayingId(int id) {
        Log.d("SoundPlayManager", "current id:" + currentId + " new id:" + id);
        if (id != 0) {
            if (currentId == id && player != null && player.getPlayWhenReady()) {
                Log.d("SoundPlayManager", "isPlaying");
                return true;
            }
            Log.d("SoundPlayManager", "is not Playing");
            return false;
        } else {
            return !(player == null || !player.getPlayWhenReady());
        }
    }

    public int getCurrentId() {
        return currentId;
    }

    /**
     * Callbacks arrive from the Handler messages and the player listener; onRemainingChanged
     * receives whole seconds left.
     */
    public interface OnInfoListener {
        void onPrepared();

        void onCompleted();

        void onLoadStart();

        void onRemainingChanged(int time);

        void onPositionChanged(int progress);

        void onError();


    }
}
