/* Stand-in for the Zego live room SDK (not served here): only the members the app calls; it streams no media. */
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    public double anetFps;
    public double akbps;
    public int rtt;
    public int pktLostRate;
    public int quality;
}
