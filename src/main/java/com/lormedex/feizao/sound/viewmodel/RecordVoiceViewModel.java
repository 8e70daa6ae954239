/*
 * Records one voice clip with MediaRecorder into a fixed cache file, plays that file back with
 * MediaPlayer and uploads it through AudioPlazaApi, publishing results as LiveData. At most one
 * recorder and one player exist at a time: starting a recording releases both first, and uploading
 * releases the player. Every recording overwrites the same file, and discardRecord deletes it. The
 * type id stays 0 unless setTypeId runs before uploadRecord. All subscriptions sit in one
 * CompositeDisposable that onCleared clears.
 */
package com.lormedex.feizao.sound.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lormedex.feizao.sound.AudioPlazaApi;
import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.RecordVoiceTemplate;

import java.io.File;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import tv.zenlemex.core.log.LogUtils;

/**
 * Records one voice clip of a voice type into the cache, plays it back, and uploads it. The text
 * templates to read aloud are loaded on creation.
 */
public class RecordVoiceViewModel extends AndroidViewModel {

    private static final String TAG = "RecordVoiceViewModel";

    private final MutableLiveData<List<RecordVoiceTemplate>> templates = new MutableLiveData<>();
    /**
     * The uploaded clip, or null when the upload failed.
     */
    private final MutableLiveData<AudioUrlsBean> audioUrls = new MutableLiveData<>();
    /**
     * Set to true each time a playback runs to its end.
     */
    private final MutableLiveData<Boolean> playFinished = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final File recordFile;
    private int typeId;
    private MediaRecorder recorder;
    private MediaPlayer player;

    public RecordVoiceViewModel(@NonNull Application application) {
        super(application);
        // One fixed file name, so each new recording replaces the previous clip.
        recordFile = new File(application.getCacheDir(), "record_voice.m4a");
        disposables.add(AudioPlazaApi.getInstance().fetchTemplates()
                .subscribe(templates::setValue, e -> LogUtils.log(TAG, "templates: " + e)));
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public LiveData<List<RecordVoiceTemplate>> getTemplates() {
        return templates;
    }

    public LiveData<AudioUrlsBean> getAudioUrls() {
        return audioUrls;
    }

    public LiveData<Boolean> getPlayFinished() {
        return playFinished;
    }

    public void startRecord() {
        // Any playback of the old file is released before the recorder starts writing over it.
        releasePlayer();
        releaseRecorder();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, then output format, then encoder and
            // output file, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.log(TAG, "record: " + e);
            // On failure the recorder is released and nulled, so a later stopRecord does nothing.
            releaseRecorder();
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when it runs right after start; the error is logged and the recorder
                // is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtils.log(TAG, "stop: " + e);
            }
            releaseRecorder();
        }
    }

    /**
     * Stops a recording that is too short and throws it away.
     */
    public void discardRecord() {
        stopRecord();
        // With the file deleted, a later startPlay or uploadRecord finds no clip.
        recordFile.delete();
    }

    /**
     * Back to the start: no recording and nothing playing.
     */
    public void resetRecord() {
        releasePlayer();
        discardRecord();
    }

    public void startPlay() {
        // A player that still exists was paused, so it resumes from where it stopped instead of
        // starting over.
        if (player != null) {
            player.start();
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(recordFile.getAbsolutePath());
            // Releasing on completion makes the next startPlay build a fresh player from the start
            // of the file.
            player.setOnCompletionListener(mp -> {
                releasePlayer();
                playFinished.setValue(true);
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtils.log(TAG, "play: " + e);
            releasePlayer();
        }
    }

    public void pausePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * @param seconds length of the clip
     */
    public void uploadRecord(int seconds) {
        // Any playback is stopped and released before the upload starts.
        releasePlayer();
        disposables.add(AudioPlazaApi.getInstance().uploadVoice(typeId, seconds, recordFile)
                .subscribe(audioUrls::setValue, e -> audioUrls.setValue(null)));
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onCleared() {
        // Clearing the disposables drops pending template and upload results, so no LiveData is
        // set after the model is gone.
        disposables.clear();
        releaseRecorder();
        releasePlayer();
    }
}
