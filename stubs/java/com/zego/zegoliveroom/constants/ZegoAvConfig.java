/* Stand-in for the Zego live room SDK (not served here): only the members the app calls; it streams no media. */
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private int captureWidth;
    private int captureHeight;
    private int encodeWidth;
    private int encodeHeight;

    /**
     * Ignores level; the SDK applies that level's video preset.
     */
    public ZegoAvConfig(int level) {
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }
}
