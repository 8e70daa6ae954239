// Stand-in for the Alibaba Cloud NLS speech SDK's real-time transcriber (not served): it takes the
// settings and the audio and recognises nothing; start() reports the start, stop() the completion
// and the closed channel, as the SDK does when no sentence was heard.
package com.alibaba.idst.util;

public class SpeechTranscriber {
    private final SpeechTranscriberCallback callback;
    private boolean started;

    SpeechTranscriber(SpeechTranscriberCallback callback) {
        this.callback = callback;
    }

    /**
     * The token and appkey are ignored. The SDK needs both to open its connection, but start here
     * succeeds without them.
     */
    public void setToken(String token) {
    }

    public void setAppkey(String appkey) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public int start() {
        started = true;
        if (callback != null) callback.onTranscriptionStarted("", 200);
        return 0;
    }

    /** The audio is taken and dropped; the number of bytes taken, or -1 when not started. */
    public int sendAudio(byte[] data, int length) {
        return started ? length : -1;
    }

    public int stop() {
        if (!started) return 0;
        started = false;
        if (callback != null) {
            callback.onTranscriptionCompleted("", 200);
            callback.onChannelClosed("", 200);
        }
        return 0;
    }
}
