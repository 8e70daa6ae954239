/*
 * Decodes each push frame into a Result. A frame whose errno is -100 has that code returned to the
 * caller, and any other frame is dispatched through the inherited sendResult.
 */
package com.gj.basemodule.websocket;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.service.PushEventNames;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.JsonUtils;

/**
 * push 消息处理
 */

public class PushWebSocketHandler extends PushEventNames {

    private static final String TAG = "com.gj.basemodule.websocket.a";


    /**
     * 处理消息
     *
     * @param msg
     * @return "-100" 表示socket链接不良态
     */
    public String handleMessage(String msg) {
        Result r = JsonUtils.getInstance().fromJson(msg, Result.class);
        String errno = "";
        // Only the exact errno string -100 is returned; every other frame yields an empty string
        // after it has been dispatched.
        if ("-100".equals(r.errno)) {
            errno = r.errno;
        } else {
            handlePayload(msg);
        }
        return errno;
    }

    @Override
    public void handlePayload(String msg) {
        LogUtils.info(TAG, "mGPushWSHandler -- dispatchMessage ---- msg : " + msg);
        // handlePayload takes the raw text, so the frame is decoded a second time here.
        Result r = JsonUtils.getInstance().fromJson(msg, Result.class);
        sendResult(r, null);
    }

}
