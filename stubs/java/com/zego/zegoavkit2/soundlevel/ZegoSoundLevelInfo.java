/* Stand-in for the Zego live room SDK (not served here): only the members the app calls; it streams no media. */
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}
