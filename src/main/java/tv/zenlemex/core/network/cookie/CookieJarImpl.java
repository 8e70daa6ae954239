/*
 * Keeps OkHttp cookies in an in-memory list, mirrored into a private preferences file. The
 * constructor rebuilds the list from stored entries. saveFromResponse replaces or drops cookies in
 * both places. Reads go through getCookies, which filters by expiry and url match. All methods
 * that touch the list are synchronized on the jar.
 */
package tv.zenlemex.core.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar kept in shared preferences, so that a session outlives the process.
 */
public class CookieJarImpl implements CookieJar {

    private static final String PREF_NAME = "cookies";

    private final SharedPreferences preferences;

    private final List<Cookie> cookies = new ArrayList<>();

    public CookieJarImpl(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Each key has the form "name|domain". The value is the cookie's own toString() text,
        // which Cookie.parse can read back.
        for (String key : preferences.getAll().keySet()) {
            String domain = key.substring(key.indexOf('|') + 1);
            HttpUrl url = HttpUrl.parse("http://" + domain + "/");
            // Entries that do not parse, or that do not match their domain, become null and are
            // skipped. Expired entries are still loaded, but getCookies filters them out.
            Cookie cookie = url == null ? null : Cookie.parse(url, preferences.getString(key, ""));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
    }

    /**
     * Keeps the cookies, replacing those of the same name, domain and path. The url is not read.
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        // All changes in one response go into a single editor, which is applied once at the end.
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : newCookies) {
            // An existing cookie with the same name, domain and path is removed before the new one
            // is looked at. A replacement or a deletion therefore never leaves a duplicate behind.
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // This key format matches what the constructor parses back.
            String key = cookie.name() + "|" + cookie.domain();
            // A past expiry, such as a server deleting a cookie, removes the stored entry. The
            // in-memory copy was already removed by the loop above.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(key);
            } else {
                cookies.add(cookie);
                editor.putString(key, cookie.toString());
            }
        }
        // apply() writes to disk asynchronously. The in-memory list is already up to date.
        editor.apply();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return getCookies(url);
    }

    public synchronized List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            // Cookie.matches checks domain, path and the secure flag against the url. Cookies that
            // are unexpired at this exact millisecond are included.
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Returns the first matching cookie in the order cookies were stored, or null if none matches.
     * It takes the lock only inside getCookies.
     */
    public Cookie getCookie(HttpUrl url, String name) {
        for (Cookie cookie : getCookies(url)) {
            if (cookie.name().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    public synchronized List<Cookie> getAllCookies() {
        // Returns a copy, so callers can iterate without holding the jar's lock.
        return new ArrayList<>(cookies);
    }

    public synchronized void clear() {
        cookies.clear();
        // Empties both the list and the whole preferences file.
        preferences.edit().clear().apply();
    }
}
