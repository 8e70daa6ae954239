/*
 * Probes device readiness: network state through the shared utility, the camera and microphone by
 * actually opening them, and runtime permissions by checking each one. The hardware probes take
 * the device briefly and release it before returning.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.NetworkUtils;

public class DeviceUtils {

    /** true when a network is connected */
    public static boolean isNetworkReady() {
        return NetworkUtils.isNetworkAvailable(AndroidUtils.getContext());
    }

    /** true when the camera can really be opened (a grant alone does not tell) */
    @SuppressWarnings("deprecation")
    public static boolean canUseCamera() {
        try {
            // Opens the default back-facing camera. open returns null when the device has none,
            // and throws when the camera is busy or disabled, which gives false.
            android.hardware.Camera camera = android.hardware.Camera.open();
            if (camera == null) {
                return false;
            }
            // Releasing at once frees the camera for the caller that asked.
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** true when the microphone can really be recorded from */
    @android.annotation.SuppressLint("MissingPermission")
    public static boolean canRecordAudio() {
        int size = android.media.AudioRecord.getMinBufferSize(44100, android.media.AudioFormat.CHANNEL_IN_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT);
        android.media.AudioRecord record = null;
        try {
            // getMinBufferSize returns a negative error code for unsupported settings, so the
            // buffer is held to at least 2048 bytes.
            record = new android.media.AudioRecord(android.media.MediaRecorder.AudioSource.MIC, 44100,
                    android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            // A recorder that failed to initialise makes startRecording throw, which gives false;
            // the finally block releases it either way.
            record.startRecording();
            boolean recording = record.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    /** true when every one of the permissions is granted */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array passes every check and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
