// Stand-in for the sports app's servers (VMS catalog/diff/short-code/QR-code API and the AllAccess account API), serving on 127.0.0.1.
package stubs.catalog;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CatalogStandIn {
    /** A device code handed out by the short-code call; signed in once {@link #approve} is called for it. */
    private static final class Code {
        final String code;
        String refreshToken;
        boolean paramountplus;
        boolean adobe;
        Code(String code) { this.code = code; }
    }

    /** An issued access or refresh token and the account it belongs to. */
    private static final class Token {
        final String account;
        final long expiresAt;
        Token(String account, long expiresAt) { this.account = account; this.expiresAt = expiresAt; }
    }

    private final HttpServer server;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> subscribed = new ConcurrentHashMap<>();
    private final AtomicLong codeSeq = new AtomicLong(1000);
    /** Rows of each menu (page) by id, each with its current content token. */
    private final Map<String, Map<String, Map<String, Object>>> menus = new ConcurrentHashMap<>();
    /** Items of each "menu/row", by item id in the order added. */
    private final Map<String, Map<String, Map<String, Object>>> items = new ConcurrentHashMap<>();
    /** Tag rows of each menu: group ("sports", "shows") to tags by id in the order added. */
    private final Map<String, Map<String, Map<String, Map<String, Object>>>> tagRows = new ConcurrentHashMap<>();
    private volatile String fullRefreshToken = UUID.randomUUID().toString();
    private volatile long tokenLifetimeSeconds = 3600;
    /** The account API client the catalog names, and the diff poll's longest back-off it gives. */
    private final String clientId = UUID.randomUUID().toString();
    private final String clientSecret = UUID.randomUUID().toString();
    private volatile long maxBackoffSeconds = 300;
    /** The pages' playback block ("hls_encryption", "fullDRM"); empty until {@link #setPlayback}. */
    private volatile Map<String, Object> playback = map();
    /** The pages' player config ("config"); null serves pages without one. */
    private volatile Map<String, Object> config = map("modules", list());
    /** Rows ("menu/row") served with no layout; the others are "fiveacross". */
    private final java.util.Set<String> rowsWithoutLayout = ConcurrentHashMap.newKeySet();

    /** The Adobe-Pass API, served under /api/v1/. */
    public final PassStandIn pass = new PassStandIn();
    /** The app's config service on the same host (config/v1/app: the player's tracking configuration). */
    public final stubs.appconfig.AppConfigStandIn appConfig = new stubs.appconfig.AppConfigStandIn();

    public CatalogStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/api/v1/", pass::handle);
        QrCodeStandIn qrCodes = new QrCodeStandIn(baseUrl());
        server.createContext("/vms/qrcode/v1", qrCodes::create);
        server.createContext("/qr/", qrCodes::image);
        server.createContext("/images/", ex -> {
            byte[] png = stubs.feeds.FeedServer.png(ex.getRequestURI().getPath());
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (java.io.OutputStream out = ex.getResponseBody()) { out.write(png); }
        });
        server.createContext("/config/v1/app", appConfig::handle);
    }

    public CatalogStandIn start() { server.start(); return this; }

    public void stop() { server.stop(0); appConfig.stop(); }

    /** Base URL for the app's settings, ending in '/'. */
    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /** Lifetime of the tokens handed out from now on (0 makes them expire at once). */
    public void setTokenLifetimeSeconds(long seconds) { tokenLifetimeSeconds = seconds; }

    /** Adds a row to a menu's page, or changes its title; either gives the row a new content token. */
    public void putRow(String menu, String rowId, String type, String title) {
        menus.computeIfAbsent(menu, m -> new java.util.concurrent.ConcurrentSkipListMap<>())
                .put(rowId, map("id", rowId, "slug", rowId, "title", title, "type", type, "token", UUID.randomUUID().toString()));
    }

    /**
     * Adds a video item to a menu's row, or changes its title; the row gets a new content token.
     * The item is a VOD clip for subscribers (its HLS URL and its image, a plain placeholder, are on this server).
     */
    public void putItem(String menu, String rowId, String itemId, String title) {
        Map<String, Object> row = menus.get(menu).get(rowId);
        Map<String, Map<String, Object>> rowItems = items.computeIfAbsent(menu + "/" + rowId, k -> new LinkedHashMap<>());
        rowItems.put(itemId, map("id", itemId, "video", map(
                "about", map("title", title, "duration", 60.0, "images", map("baseImage16X9", baseUrl() + "images/" + itemId + ".jpg")),
                "authentication", list("paramountplus"),
                "properties", map("type", "vod"),
                "identifiers", map("trackingId", itemId),
                "sources", map("hls", map("url", baseUrl() + "media/" + itemId + ".m3u8")))));
        row.put("token", UUID.randomUUID().toString());
    }

    /**
     * Adds a live event to a menu's row, for subscribers: its status ("upcoming", "active", ...), its start (epoch
     * seconds) and its HLS URL; the row gets a new content token.
     */
    public void putLiveItem(String menu, String rowId, String itemId, String title, String status, long startSeconds, String hlsUrl) {
        items.computeIfAbsent(menu + "/" + rowId, k -> new LinkedHashMap<>()).put(itemId, map("id", itemId, "video", map(
                "about", map("title", title),
                "authentication", list("paramountplus"),
                "properties", map("type", "live", "gameId", itemId),
                "identifiers", map("trackingId", itemId),
                "schedule", map("videoStartDate", startSeconds),
                "event", map("status", status),
                "sources", map("hls", map("url", hlsUrl)))));
        menus.get(menu).get(rowId).put("token", UUID.randomUUID().toString());
    }

    /**
     * Adds a video item of a type ("vod", "live") to a menu's row, streaming from the given URL, free or
     * for subscribers, with no preroll; the row gets a new content token.
     */
    public void putVideo(String menu, String rowId, String itemId, String title, String type, String url, boolean free) {
        items.computeIfAbsent(menu + "/" + rowId, k -> new LinkedHashMap<>()).put(itemId, map("id", itemId, "video", map(
                "about", map("title", title, "duration", 60.0),
                "authentication", free ? list() : list("paramountplus"),
                "flags", map("suppressPreroll", true),
                "properties", map("type", type),
                "identifiers", map("trackingId", itemId),
                "sources", map("hls", map("url", url)))));
        menus.get(menu).get(rowId).put("token", UUID.randomUUID().toString());
    }

    /**
     * Adds a tag to a menu page's tag rows ("tag_rows"): group "sports" (a sport, or with parentId one
     * of that sport's leagues) or "shows". The tag's key is its id; its logo and focused logo are on this server.
     */
    public void putTag(String menu, String group, String parentId, String tagId, String name) {
        Map<String, Object> tag = map("id", tagId, "name", name, "displayName", name, "tag", map("key", tagId, "name", name),
                "staticImageUrl", baseUrl() + "images/tag-" + tagId + ".png", "staticActiveImageUrl", baseUrl() + "images/tag-" + tagId + "-active.png");
        Map<String, Map<String, Object>> tags = tagRows.computeIfAbsent(menu, m -> new ConcurrentHashMap<>())
                .computeIfAbsent(group, g -> new LinkedHashMap<>());
        if (parentId == null) {
            tags.put(tagId, tag);
        } else {
            @SuppressWarnings("unchecked")
            List<Object> leagues = (List<Object>) tags.get(parentId).computeIfAbsent("leagues", k -> new ArrayList<>());
            leagues.add(tag);
        }
    }

    /** Takes every item out of a menu's row; the row gets a new content token. */
    public void clearItems(String menu, String rowId) {
        items.remove(menu + "/" + rowId);
        menus.get(menu).get(rowId).put("token", UUID.randomUUID().toString());
    }

    /** Menus' hero rows: a row added with putRow/putItem that the page serves as its "hero" (the carousel), not among its rows. */
    private final Map<String, String> heroRows = new ConcurrentHashMap<>();

    public void setHeroRow(String menu, String rowId) { heroRows.put(menu, rowId); }

    /** The catalog ("kitchen sink") page of a menu: its rows in order with their items; only the named rows when given. */
    private Map<String, Object> page(String menu, Map<String, Map<String, Object>> rows, String only) {
        List<Object> order = new ArrayList<>();
        Map<String, Object> rowItems = new LinkedHashMap<>();
        List<String> wanted = only == null || only.isEmpty() ? null : java.util.Arrays.asList(only.split(","));
        Map<String, Object> hero = null;
        for (Map<String, Object> row : rows.values()) {
            String id = (String) row.get("id");
            if (wanted != null && !wanted.contains(id)) continue;
            Map<String, Object> meta = new LinkedHashMap<>(row);
            if (!rowsWithoutLayout.contains(menu + "/" + id)) meta.put("layout", "fiveacross");
            Map<String, Map<String, Object>> its = items.get(menu + "/" + id);
            if (id.equals(heroRows.get(menu))) {
                hero = map("properties", meta, "data", its == null ? list() : new ArrayList<Object>(its.values()));
                continue;
            }
            order.add(meta);
            rowItems.put(id, its == null ? list() : new ArrayList<Object>(its.values()));
        }
        Map<String, Object> tags = new LinkedHashMap<>();
        tagRows.getOrDefault(menu, java.util.Collections.emptyMap()).forEach((group, byId) -> tags.put(group, new ArrayList<Object>(byId.values())));
        Map<String, Object> page = map("fullRefreshToken", fullRefreshToken, "menuId", menu, "order", order, "rows", rowItems, "tag_rows", tags,
                "providers", map("paramountplus", map("clientId", clientId, "clientSecret", clientSecret),
                        "adobe", map("authPublicKey", PassStandIn.KEY_ID)), "playback", playback,
                "globalSettings", map("max429Length", (double) maxBackoffSeconds));
        if (config != null) page.put("config", config);
        if (hero != null) page.put("hero", hero);
        return map("page", page);
    }

    /** Tag pages (the by-tag API) by tag: title, content rows in order and related leagues. */
    private final Map<String, Map<String, Object>> tagPages = new ConcurrentHashMap<>();

    /** Adds a tag page (a show or league), or changes its title and description. */
    @SuppressWarnings("unchecked")
    public void putTagPage(String tag, String title, String description) {
        Map<String, Object> page = tagPages.computeIfAbsent(tag, t -> map("title", title, "description", description,
                "content", new ArrayList<Object>(), "relatedLeagues", new ArrayList<Object>()));
        page.put("title", title);
        page.put("description", description);
    }

    /** Adds a content row to a tag page, after its other rows. */
    @SuppressWarnings("unchecked")
    public void putTagRow(String tag, String rowId, String title) {
        ((List<Object>) tagPages.get(tag).get("content")).add(map("id", rowId, "type", "playlist", "layout", "fiveacross",
                "title", title, "description", "", "row", new ArrayList<Object>()));
    }

    /** Adds a video item (a VOD clip, as in {@link #putItem}) to a tag page's row. */
    @SuppressWarnings("unchecked")
    public void putTagItem(String tag, String rowId, String itemId, String title, boolean free) {
        for (Object o : (List<Object>) tagPages.get(tag).get("content")) {
            Map<String, Object> row = (Map<String, Object>) o;
            if (!rowId.equals(row.get("id"))) continue;
            ((List<Object>) row.get("row")).add(map("id", itemId, "video", map(
                    "about", map("title", title, "duration", 60.0),
                    "authentication", free ? list() : list("paramountplus"),
                    "properties", map("type", "vod"),
                    "identifiers", map("trackingId", itemId),
                    "sources", map("hls", map("url", baseUrl() + "media/" + itemId + ".m3u8")))));
        }
    }

    /** Adds a related league to a tag page (shown in its "Related Leagues" row). */
    @SuppressWarnings("unchecked")
    public void putRelatedLeague(String tag, String leagueId, String name) {
        ((List<Object>) tagPages.get(tag).get("relatedLeagues")).add(map("id", leagueId, "name", name, "displayName", name,
                "tag", map("id", leagueId, "name", name, "key", name.toLowerCase(java.util.Locale.ROOT))));
    }

    /** The account API client id the catalog pages carry. */
    public String clientId() { return clientId; }

    /** A new full-refresh token from now on, so the next diff poll asks for a full sync. */
    public void renewFullRefreshToken() { fullRefreshToken = UUID.randomUUID().toString(); }

    /** The longest diff-poll back-off (seconds) the catalog pages give from now on. */
    public void setMaxBackoffSeconds(long seconds) { maxBackoffSeconds = seconds; }

    /**
     * The playback block the catalog pages carry from now on: the clearkey HLS token URL (a token
     * service) and the Widevine licence template (its certificate URL is on this server).
     */
    public void setPlayback(String tokenUrl, String licenseTemplate) {
        playback = map("hls_encryption", map("tokenUrl", tokenUrl),
                "fullDRM", map("tokenUrl", licenseTemplate, "widevine", map("license", baseUrl() + "widevine/certificate")));
    }

    /** The player config the catalog pages carry from now on (null: pages come without one). */
    public void setConfig(Map<String, Object> config) { this.config = config; }

    /** Serves a menu's row with no layout from now on. */
    public void dropRowLayout(String menu, String rowId) { rowsWithoutLayout.add(menu + "/" + rowId); }

    /** Hands out a new device code, as the short-code call does. */
    public String newCode() {
        Code c = new Code(String.valueOf(codeSeq.incrementAndGet()));
        codes.put(c.code, c);
        return c.code;
    }

    /** The refresh token the status call reports for an approved code (null before approval). */
    public String refreshTokenFor(String code) { return codes.get(code).refreshToken; }

    /** The stand-in's own approval call: the user signs in on another device with this code. */
    public void approve(String code, String account, boolean paramountplus, boolean adobe) {
        Code c = codes.get(code);
        if (c == null) throw new IllegalArgumentException("unknown code " + code);
        c.paramountplus = paramountplus;
        c.adobe = adobe;
        c.refreshToken = issue(refreshTokens, account);
        subscribed.putIfAbsent(account, Boolean.TRUE);
    }

    /** Marks an account as having no (or an active) subscription. */
    public void setSubscribed(String account, boolean value) { subscribed.put(account, value); }

    private String issue(Map<String, Token> into, String account) {
        String t = UUID.randomUUID().toString();
        into.put(t, new Token(account, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L));
        return t;
    }

    private static boolean live(Token t) { return t != null && t.expiresAt > System.currentTimeMillis(); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.endsWith("/vms/diff/v5")) {
                Map<String, Map<String, Object>> rows = menus.get(q.getOrDefault("menu", ""));
                if (rows == null) { send(ex, 404, map("success", false)); return; }
                send(ex, 200, map("diff", map("data", new ArrayList<Object>(rows.values()),
                        "dataToken", String.valueOf(rows.hashCode()), "fullRefreshToken", fullRefreshToken)));
            } else if (path.endsWith("/vms/kitchen-sink/v5")) {
                Map<String, Map<String, Object>> rows = menus.get(q.getOrDefault("menu", ""));
                if (rows == null) { send(ex, 404, map("success", false)); return; }
                send(ex, 200, page(q.get("menu"), rows, q.get("rows")));
            } else if (path.endsWith("/vms/content/by-tag/v1")) {
                Map<String, Object> page = tagPages.get(q.getOrDefault("tag", ""));
                if (page == null) { send(ex, 404, map("success", false)); return; }
                send(ex, 200, page);
            } else if (path.endsWith("/vms/vod/scoring/v1")) {
                send(ex, 200, map()); // no game is being scored
            } else if (path.endsWith("/vms/shortcode/v1/status")) {
                Code c = codes.get(q.getOrDefault("shortcode", ""));
                if (c == null) { send(ex, 404, map("success", false)); return; }
                Map<String, Object> subs = map("paramountplus", c.paramountplus ? "y" : "n", "adobe", c.adobe ? "y" : "n");
                send(ex, 200, c.refreshToken == null ? map() : map("refreshToken", c.refreshToken, "subscriptions", subs));
            } else if (path.endsWith("/vms/shortcode/v1")) {
                send(ex, 200, map("code", newCode()));
            } else if (path.endsWith("/oauth/token")) {
                String grant = q.getOrDefault("grant_type", "");
                Token t = "refresh_token".equals(grant) ? refreshTokens.get(q.getOrDefault("token", "")) : null;
                if (!live(t)) {
                    send(ex, 401, map("success", false, "oauth_errors", list("invalid_grant")));
                    return;
                }
                String access = issue(accessTokens, t.account);
                send(ex, 200, map("access_token", access, "expires_in", String.valueOf(tokenLifetimeSeconds),
                        "token_type", "bearer", "success", true));
            } else if (path.endsWith("/v1/user")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Token t = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
                if (!live(t)) {
                    send(ex, 401, map("success", false, "oauth_errors", list("invalid_token")));
                    return;
                }
                boolean sub = subscribed.getOrDefault(t.account, Boolean.FALSE);
                send(ex, 200, map("email", t.account, "packageStatusTracking", sub ? "SUBSCRIBER" : "EX_SUBSCRIBER",
                        "subscriber", sub, "success", true, "userId", (double) Math.abs(t.account.hashCode()),
                        "userPackage", sub ? "ALL_ACCESS" : "", "userStatus", map("description", sub ? "SUBSCRIBER" : "EX_SUBSCRIBER")));
            } else {
                send(ex, 404, map("success", false));
            }
        } catch (RuntimeException e) {
            send(ex, 500, map("success", false, "error", String.valueOf(e)));
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException { return in.readAllBytes(); }

    void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = json.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
