// Stand-in for the Huawei HMS client (HMS core is not served here). It is a sign-in service: the
// connection fails as "service missing", so Huawei sign-in signs no one in, unless a test's own
// call (HuaweiId.setSignedInAccount) put an account on the phone; then it connects.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.support.api.hwid.HuaweiId;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<OnConnectionFailedListener> failedListeners;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private boolean connected;

    private HuaweiApiClient(Builder builder) {
        failedListeners = builder.failedListeners;
        connectionCallbacks = builder.connectionCallbacks;
    }

    public void connect(Activity activity) {
        // The account is read at each connect, not when the client is built. The callbacks run
        // synchronously inside connect, whereas HMS reports the result later, once its service
        // connection finishes.
        if (HuaweiId.HuaweiIdApi.account != null) {
            connected = true;
            for (ConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnected();
            }
            return;
        }
        for (OnConnectionFailedListener listener : failedListeners) {
            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    public static class Builder {
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        /**
         * The api and options are dropped, while the real builder records them so the client can
         * use those APIs.
         */
        public <O> Builder addApi(Object api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
