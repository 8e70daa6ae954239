/*
 * Sets up the ZegoLiveRoom SDK. initSdk installs an SDK context that supplies the application and
 * keeps the default library and log paths, then calls initRoom. initRoom applies the domain
 * config, the non-test environment, hardware encoding and decoding, and the business type,
 * initialises the SDK with the app id and sign key, and applies a 240 by 320 capture and encode
 * configuration. The ready flag is plain state that callers store and read.
 */
package com.lormedex.social.zego;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

public class ZegoSdkManager {

    private static final String TAG = "ZegoApi";

    private boolean ready;

    /**
     * initSdk does not change this flag; callers record the outcome themselves with setReady.
     */
    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 设置context，初始化sdk
     */
    public boolean initSdk(Application application) {
        ZegoLiveRoom liveRoom = ZegoConfig.getLiveRoom();
        // The context is installed before initRoom runs, so the initSDK call there sees the given
        // application.
        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @Override
            @Nullable
            public String getSoFullPath() {// 自定义动态库加载的全路径名，null 为默认
                return null;
            }

            @Override
            @Nullable
            public String getLogPath() {// 自定义日志路径, return null 为默认路径
                return null;
            }

            @Override
            @NonNull
            public Application getAppContext() {
                return application;
            }
        });
        return initRoom(liveRoom);
    }


    private void setHardwareCodec(boolean encode, boolean decode) {
        // 是否使用硬件编码器
        ZegoLiveRoom.requireHardwareEncoder(encode);
        // 是否使用硬件解码器
        ZegoLiveRoom.requireHardwareDecoder(decode);
    }

    public void setUser(String userId, String userName) {
        ZegoLiveRoom.setUser(userId, userName);
    }

    protected boolean initRoom(ZegoLiveRoom liveRoom) {
        // 备用域名方案
        ZegoLiveRoom.setConfig("init_domain_name=config.liveroom.example");
        ZegoLiveRoom.setTestEnv(false);
        // 是否启用硬件编解码
        setHardwareCodec(true, true);

        Log.d("ZegoVersion","即构版本号：" + ZegoLiveRoom.version());
        long appId = ZegoConfig.appId;

        // The sign key for this app id comes from ZegoConfig and is passed through
        // ZegoConfig.decode twice.
        byte[] signKey = ZegoConfig.decode(ZegoConfig.decode(ZegoConfig.getRawSignKey(appId)));
        // 业务类型，需要在初始化前设置
        ZegoLiveRoom.setBusinessType(0);
        // A failed init returns early, so no AV config is applied and initSdk reports false.
        if (!liveRoom.initSDK(appId, signKey)) {
            Log.e(TAG, "sorry zego sdk init failed !!!");
            return false;
        }

        // 音视频参数设置
        ZegoAvConfig avConfig = new ZegoAvConfig(0);
        // Capture and encode share one size, 240 wide and 320 high.
        avConfig.setVideoCaptureResolution(240, 320);
        avConfig.setVideoEncodeResolution(240, 320);
        liveRoom.setAVConfig(avConfig);

        return true;
    }
}
