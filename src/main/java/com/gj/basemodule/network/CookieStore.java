/*
 * Reads and replaces cookies in a cookie jar by host name. Each host string is first turned into
 * an https HttpUrl for lookup. Saving replaces the jar's whole contents with copies bound to a
 * single domain. NetworkManager creates one around the same jar it passes to the network config.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.common.Consts;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.cookie.CookieJarImpl;

class CookieStore {

    private CookieJarImpl httpClient;

    CookieStore(CookieJarImpl httpClient) {
        this.httpClient = httpClient;
    }

    public String getCookieValue(String name) {
        // Looks only under the configured cookie domain and returns null, with a log line, when
        // the cookie is absent.
        Cookie cookie = getCookie(Consts.getCookieDomain(), name);
        if (cookie == null) {
            LogUtils.info("CookieStore", "\"live.example\" hasn't cookie : " + name);
            return null;
        }
        return cookie.value();
    }

    private Cookie getCookie(String url, String name) {
        HttpUrl httpUrl = build(url);
        return httpClient.getCookie(httpUrl, name);
    }

    public List<Cookie> getAllCookies() {
        return httpClient.getAllCookies();
    }

    public List<Cookie> getCookiesForUrl(String url) {
        HttpUrl httpUrl = build(url);
        return httpClient.getCookies(httpUrl);
    }

    private HttpUrl build(String url) {
        // The argument is set as the host, so it must be a bare host name; HttpUrl.Builder throws
        // IllegalArgumentException for other strings.
        return new HttpUrl.Builder().host(url).scheme("https").build();
    }

    public List<Cookie> getCookiesForHost(String url) {
        // Round-trips through build so the host is canonicalized, for example lower-cased, before
        // the lookup.
        return getCookiesForUrl(build(url).host());
    }

    public void saveCookies(List<Cookie> cookies, String host) {
        if (cookies == null) {
            return;
        }
        List<Cookie> saveCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Only path, expiry, name and value are copied, and the domain is replaced by host.
            saveCookies.add(new Cookie.Builder()
                    .domain(host)
                    .path(cookie.path())
                    .expiresAt(cookie.expiresAt())
                    .name(cookie.name())
                    .value(cookie.value())
                    .build());
        }
        // The jar is cleared first, so after this call it holds only these cookies.
        httpClient.clear();
        httpClient.saveFromResponse(null, saveCookies);
    }
}
