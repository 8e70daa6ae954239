/* Stand-in for the Zego live room SDK (not served here): only the members the app calls; it streams no media. */
package com.zego.zegoavkit2.soundlevel;

/**
 * Keeps the callback and the running state; with no stream there is no level to report.
 */
public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor instance = new ZegoSoundLevelMonitor();

    private IZegoSoundLevelCallback callback;
    private boolean running;

    public static ZegoSoundLevelMonitor getInstance() {
        return instance;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    /**
     * Never calls the callback, whereas the SDK reports sound levels while running.
     */
    public boolean start() {
        running = true;
        return true;
    }

    public boolean stop() {
        running = false;
        return true;
    }
}
