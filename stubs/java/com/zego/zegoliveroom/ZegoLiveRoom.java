/* Stand-in for the Zego live room SDK (not served here): only the members the app calls; it streams no media. */
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

/**
 * Keeps the state the app sets (user, room, callbacks, volume) and answers logins and publishing
 * with success on the main thread; no stream is ever played.
 */
public class ZegoLiveRoom {

    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    private static SDKContext sdkContext;
    private static String userId;
    private static String userName;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String roomId;
    private String publishingStreamId;
    private int playVolume = 100;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoAudioRecordCallback audioRecordCallback;

    public static void setSDKContext(SDKContext context) {
        sdkContext = context;
    }

    public static void requireHardwareEncoder(boolean require) {
    }

    public static void requireHardwareDecoder(boolean require) {
    }

    public static void setUser(String id, String name) {
        userId = id;
        userName = name;
    }

    public static void setConfig(String config) {
    }

    public static void setTestEnv(boolean testEnv) {
    }

    public static void setBusinessType(int type) {
    }

    /**
     * Returns a fixed string here, while the SDK reports its own version.
     */
    public static String version() {
        return "stand-in";
    }

    /**
     * Ignores appId and signKey and succeeds whenever setSDKContext ran first, unlike the SDK,
     * which authenticates the app with them.
     */
    public boolean initSDK(long appId, byte[] signKey) {
        initialized = sdkContext != null;
        return initialized;
    }

    public void setAVConfig(ZegoAvConfig config) {
    }

    /**
     * Once init has succeeded and a room ID is given, the callback always gets code 0 and no
     * streams, whatever the room holds; the SDK answers from its server and can fail.
     */
    public boolean loginRoom(String roomId, String roomName, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized || roomId == null) {
            return false;
        }
        this.roomId = roomId;
        handler.post(() -> callback.onLoginCompletion(0, new ZegoStreamInfo[0]));
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        publishingStreamId = null;
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoAudioRecordCallback(IZegoAudioRecordCallback callback) {
        audioRecordCallback = callback;
    }

    public boolean startPublishing(String streamId, String title, int flag) {
        if (roomId == null) {
            return false;
        }
        publishingStreamId = streamId;
        IZegoLivePublisherCallback callback = publisherCallback;
        if (callback != null) {
            handler.post(() -> callback.onPublishStateUpdate(0, streamId, new HashMap<>()));
        }
        return true;
    }

    public boolean stopPublishing() {
        publishingStreamId = null;
        return true;
    }

    /**
     * Returns true inside a room but renders nothing into view, unlike the SDK, which plays the
     * stream there.
     */
    public boolean startPlayingStream(String streamId, View view) {
        return roomId != null;
    }

    public boolean stopPlayingStream(String streamId) {
        return true;
    }

    public int activateAudioPlayStream(String streamId, boolean active) {
        return 0;
    }

    public int activateVideoPlayStream(String streamId, boolean active) {
        return 0;
    }

    public void setPlayVolume(int volume) {
        playVolume = volume;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean enableMicDevice(boolean enable) {
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public void enableTrafficControl(int properties, boolean enable) {
    }

    public boolean setVideoCodecId(int codecId, int channel) {
        return true;
    }

    public boolean enableAudioRecord(boolean enable) {
        return true;
    }

    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        return true;
    }

    /** Which camera publishes: the front one (true) or the back one. */
    private boolean frontCam = true;

    public boolean setFrontCam(boolean front) {
        frontCam = front;
        return true;
    }
}
