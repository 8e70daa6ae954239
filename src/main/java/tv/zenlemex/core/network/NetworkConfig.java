/*
 * Collects the settings for an OkHttp client through a fluent Builder: base url, a cookie jar and
 * whether to use it, default headers, interceptors, a retry flag and three timeouts that share one
 * unit. build() copies the builder's values into package-private final fields. Only code in this
 * package can read them, and none of the code shown here applies them to a client.
 */
package tv.zenlemex.core.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;

/**
 * What DownloadManager's HTTP client is built from.
 */
public class NetworkConfig {

    final String baseUrl;
    final CookieJar cookieJar;
    final boolean useCookies;
    final Map<String, String> headers;
    final List<Interceptor> interceptors;
    final boolean retryOnConnectionFailure;
    final long connectTimeout;
    final long readTimeout;
    final long writeTimeout;
    /**
     * This single unit applies to all three timeouts, so with the defaults each timeout is 10
     * seconds.
     */
    final TimeUnit timeUnit;

    private NetworkConfig(Builder builder) {
        baseUrl = builder.baseUrl;
        cookieJar = builder.cookieJar;
        useCookies = builder.useCookies;
        // The builder's own map is taken here without copying, and the same goes for the
        // interceptor list below. Headers or interceptors added to the builder after build()
        // therefore also appear in configs that were already built.
        headers = builder.headers;
        interceptors = builder.interceptors;
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        timeUnit = builder.timeUnit;
    }

    public static class Builder {

        private String baseUrl;
        private CookieJar cookieJar;
        private boolean useCookies;
        /**
         * Headers keep their insertion order. If the same name is added twice, the later value
         * replaces the earlier one but keeps the first one's position.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean retryOnConnectionFailure;
        private long connectTimeout = 10;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private TimeUnit timeUnit = TimeUnit.SECONDS;

        /**
         * The context argument is not used.
         */
        public Builder(Context context) {
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public Builder useCookies(boolean useCookies) {
            this.useCookies = useCookies;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * Entries are copied into the builder's map, and a name that is already present takes the
         * new value.
         */
        public Builder addHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            this.retryOnConnectionFailure = retry;
            return this;
        }

        public Builder connectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder writeTimeout(long timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public Builder timeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        /**
         * Each call makes a new config, but every config built from this builder shares its header
         * map and interceptor list.
         */
        public NetworkConfig build() {
            return new NetworkConfig(this);
        }
    }
}
