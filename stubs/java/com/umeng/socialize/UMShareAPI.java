// Stand-in for UMeng social (share and third-party auth), which is not served here. It is a
// sign-in service: no client app is installed and every authorization fails, so no one is
// signed in through it, unless a test's own call (setAuthorization) gives a platform an account.
// WeChat's presence is asked of the served WeChat SDK.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    /** The credentials each platform's authorization answers with, as a test set them. */
    private static final Map<SHARE_MEDIA, Map<String, String>> AUTHORIZATIONS = new HashMap<>();

    private UMShareConfig shareConfig = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** A test's own call: the platform's app is there and authorizes with these credentials (null: gone again). */
    public static void setAuthorization(SHARE_MEDIA platform, Map<String, String> credentials) {
        if (credentials == null) {
            AUTHORIZATIONS.remove(platform);
        } else {
            AUTHORIZATIONS.put(platform, credentials);
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            return WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled();
        }
        return AUTHORIZATIONS.containsKey(platform);
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    /**
     * The listener is answered at once on the calling thread, while the real call answers only
     * after the platform's app returns.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (AUTHORIZATIONS.containsKey(platform)) {
            listener.onComplete(platform, 0, new HashMap<>(AUTHORIZATIONS.get(platform)));
        } else {
            listener.onError(platform, 0, new UnsupportedOperationException("authorization not available"));
        }
    }

    /**
     * Empty here; the real UMShareAPI passes the result on to the pending share or authorization,
     * so no callback ever comes from this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
