/*
 * Keeps one player's OkHttp cookies in memory and hands them back for outgoing requests.
 * saveFromResponse files each cookie under its domain. loadForRequest picks the groups whose
 * domain covers the request host, prunes expired cookies as it scans, and keeps only those that
 * cookie.matches accepts. getInstance is the only way to obtain a jar, and every read or write of
 * the map locks on the map.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar for one player, kept in ObjectStore under "AVIA.cookieJar_" + playerId. Cookies are
 * grouped by cookie.domain() into maps keyed by cookie.name().
 */
public final class OkHttpCookieJar implements CookieJar {
    private static final String TAG = OkHttpCookieJar.class.getName();

    private final String playerId;

    private final Map<String, Map<String, Cookie>> cookieMap;

    /**
     * Returned when the jar holds no cookies at all; the same instance each time.
     */
    private final List<Cookie> emptyList;

    private OkHttpCookieJar(String playerId) {
        this.playerId = playerId;
        cookieMap = new HashMap<>();
        emptyList = new ArrayList<>();
    }

    public static OkHttpCookieJar getInstance(String playerId) {
        OkHttpCookieJar okHttpCookieJar;
        // The class lock lets concurrent first calls for one player share a single jar.
        synchronized (OkHttpCookieJar.class) {
            Object cookieJarObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.cookieJar_", playerId));
            if (cookieJarObj == null) {
                okHttpCookieJar = new OkHttpCookieJar(playerId);
                ObjectStore.getInstance().put(Util.concatenate("AVIA.cookieJar_", playerId), okHttpCookieJar);
            } else {
                okHttpCookieJar = ((OkHttpCookieJar) cookieJarObj);
            }
        }
        AviaLog.d("CookieJar for '" + playerId + "'");
        return okHttpCookieJar;
    }

    /**
     * Empties every domain group; the jar itself stays in ObjectStore and can be filled again.
     */
    public void cleanup() {
        synchronized (cookieMap) {
            cookieMap.clear();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        synchronized (cookieMap) {
            // When cookies exist but none fit the URL, a new empty list is returned instead of
            // emptyList.
            if (cookieMap.size() > 0) {
                List<Cookie> cookies = new ArrayList<>();
                String host = hostOf(httpUrl);
                long cur = System.currentTimeMillis();
                for (String key : cookieMap.keySet()) {
                    // Each key is a domain group name, tested against the request host before its
                    // cookies are looked at.
                    if (host != null && domainMatches(host, key) && cookieMap.get(key) != null) {
                        Map<String, Cookie> map = cookieMap.get(key);
                        if (map != null) {
                            for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
                                String k = iterator.next();
                                Cookie cookie = map.get(k);
                                if (cookie != null) {
                                    long mills = cookie.expiresAt();
                                    // Drop expired cookies, keep session cookies (negative expiry)
                                    if (mills < 0 || mills >= cur) {
                                        // cookie.matches applies OkHttp's own domain, path and
                                        // secure checks to the full URL.
                                        if (cookie.matches(httpUrl)) {
                                            cookies.add(cookie);
                                        }
                                    } else {
                                        // Removing through the iterator deletes the expired cookie
                                        // from the map during the scan; a group emptied this way
                                        // stays behind as an empty map.
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
                return cookies;
            }
        }
        return emptyList;
    }

    /**
     * The host comes from java.net.URL, lowercased in Locale.US. An empty or malformed host yields
     * null, and then loadForRequest matches no group.
     */
    private static String hostOf(HttpUrl httpUrl) {
        try {
            String host = new URL(httpUrl.toString()).getHost();
            return host == null || host.isEmpty() ? null : host.toLowerCase(Locale.US);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * A leading dot is ignored, and the host must equal the domain or end with "." plus it.
     * Example: ".example.com" becomes "example.com", which matches "example.com" and
     * "cdn.example.com" but not "myexample.com". An empty domain matches nothing.
     */
    private static boolean domainMatches(String host, String domain) {
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        // An empty list leaves the jar unchanged and takes no lock.
        if (cookies.size() > 0) {
            synchronized (cookieMap) {
                for (Cookie cookie : cookies) {
                    String key = cookie.domain();
                    // Cookies with a null domain() or name() are skipped. A later cookie with the same domain()
                    // and name() replaces the earlier one.
                    if (key != null && cookie.name() != null) {
                        Map<String, Cookie> map = cookieMap.get(cookie.domain());
                        if (map == null) {
                            map = new HashMap<>();
                            cookieMap.put(cookie.domain(), map);
                        }
                        map.put(cookie.name(), cookie);
                    }
                }
            }
        }
    }

}
