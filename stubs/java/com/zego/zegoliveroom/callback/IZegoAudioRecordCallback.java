/* Stand-in for the Zego live room SDK (not served here): only the members the app calls; it streams no media. */
package com.zego.zegoliveroom.callback;

public interface IZegoAudioRecordCallback {
    void onAudioRecordCallback(byte[] data, int size, int sampleRate, int channels);
}
