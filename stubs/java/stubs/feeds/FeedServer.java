// Stand-in for the news app's feed hosts (door/component/playlist/rundown/VPA/EPG/feature/min-version JSON and thumbnails), served on 127.0.0.1.
package stubs.feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubs.media.LocalMediaServer;

/**
 * A small HTTP server on 127.0.0.1 that answers the feed paths the app requests, in the shape its
 * parsers read:
 * <ul>
 * <li>{@code /api/v2/ott/main/} news door (lazy rows, each row fetched from its component feed)</li>
 * <li>{@code /api/v2/ott/component/<slug>/} one row of videos / shows / playlists</li>
 * <li>{@code /api/v2/ott/shows/}, {@code /api/v2/ott/show/<slug>/} shows door and a show page</li>
 * <li>{@code /api/v2/ott/live/} live door (channels, each fetching its rundown)</li>
 * <li>{@code /api/v2/playlists/}, {@code /api/v2/playlist/<slug>/} playlists door and a playlist</li>
 * <li>{@code /2.0/rundown/}, {@code /2.1/rundown/videoPushAlert/}, {@code /2.1/rundown/epg-live}</li>
 * <li>{@code /feedfiles/features-ott.json}, {@code /2.1/ott/minversion/}</li>
 * <li>{@code /gampad/adx} sponsor banner slot: always a blank banner (no ad sold)</li>
 * <li>{@code /api/v2/ott/empty/} a door with no rows; {@code /i/...png} placeholder thumbnails</li>
 * </ul>
 * Video items and rundown entries point at the HLS streams of a {@link LocalMediaServer} started with it
 * ({@code /hls/index.m3u8?video=<id>}, live ones at {@code /hls/live.m3u8?video=<id>}); stories carry its WebVTT
 * file as their transcript.
 * Query strings are ignored but for the rundown's {@code edition} (its channel); unknown paths answer 404. Usage: {@code FeedServer.start()} then
 * point the app's base URL settings at {@link #url()} (e.g. {@code CNBSettings.setFrontDoorUrl(
 * FeedServer.url("/api/v2/ott/main/"))}).
 */
public final class FeedServer {

    /** System property giving a fixed port; 0 or absent picks a free port. */
    public static final String PORT_PROPERTY = "caldelin.feeds.port";

    private static HttpServer server;
    private static LocalMediaServer media;

    private FeedServer() {
    }

    /** Starts the server once (port from {@link #PORT_PROPERTY}, else free) and returns its base URL. */
    public static synchronized String start() {
        return start(Integer.getInteger(PORT_PROPERTY, 0));
    }

    /** Starts the server once on the given port (0 = free port) and returns its base URL. */
    public static synchronized String start(int port) {
        if (server == null) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
                s.createContext("/", FeedServer::handle);
                s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "FeedServer");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                media = new LocalMediaServer();
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException("feed server could not start on port " + port, e);
            }
        }
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            media.stop();
        }
    }

    /** Base URL, e.g. http://127.0.0.1:34567 (no trailing slash). */
    public static synchronized String url() {
        if (server == null) throw new IllegalStateException("FeedServer not started");
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Base URL plus path. */
    public static String url(String path) {
        return url() + path;
    }

    // ------------------------------------------------------------------------------------------
    // Catalog: rows of the news door and the items each row holds.

    private static final String[][] NEWS_ROWS = {
            // slug, title, viewType, item kind
            {"top-stories", "Top Stories", "ott_vod_row", "video"},
            {"us", "U.S.", "ott_vod_row", "video"},
            {"world", "World", "ott_vod_row", "video"},
            {"shows", "Shows", "ott_shows", "show"},
            {"playlists", "Playlists", "ott_playlist", "playlist"},
    };
    private static final String[] SHOWS = {"Evening News", "Sunday Morning", "Face the Nation", "48 Hours", "60 Minutes", "Reports"};
    private static final String[] PLAYLISTS = {"In Depth", "Politics", "Health", "Science"};
    private static final String[] CHANNELS = {"national", "new-york", "los-angeles"};
    private static final int ITEMS_PER_ROW = 4;

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/i/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            Object body = feed(path, ex.getRequestURI().getQuery());
            if (body == null) {
                send(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON for a feed path (and query), or null when the path is not a feed. */
    static Object feed(String path, String query) throws JSONException {
        if (path.equals("/api/v2/ott/main/")) return newsDoor();
        if (path.equals("/api/v2/ott/empty/")) return door("door", false, new JSONArray());
        if (path.startsWith("/api/v2/ott/component/")) return componentFeed(slugAfter(path, "/api/v2/ott/component/"));
        if (path.equals("/api/v2/ott/shows/")) return showsDoor();
        if (path.startsWith("/api/v2/ott/show/")) return showPage(slugAfter(path, "/api/v2/ott/show/"));
        if (path.equals("/api/v2/ott/live/")) return liveDoor();
        if (path.equals("/api/v2/playlists/")) return playlistsDoor();
        if (path.startsWith("/api/v2/playlist/")) return playlistFeed(slugAfter(path, "/api/v2/playlist/"));
        if (path.equals("/2.0/rundown/")) return rundown(edition(query));
        if (path.equals("/2.1/rundown/videoPushAlert/")) return videoPushAlerts();
        if (path.equals("/2.1/rundown/epg-live")) return epgLive();
        if (path.equals("/feedfiles/features-ott.json")) return features();
        if (path.equals("/2.1/ott/minversion/")) return minVersion();
        if (path.equals("/gampad/adx")) return new JSONObject().put("id", "sponsor-none").put("type", "blank");
        return null;
    }

    /** The {@code edition} parameter of a query (a channel slug), else the first channel. */
    private static String edition(String query) {
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("edition=")) return param.substring("edition=".length()).toLowerCase();
            }
        }
        return CHANNELS[0];
    }

    private static String slugAfter(String path, String prefix) {
        String slug = path.substring(prefix.length());
        return slug.endsWith("/") ? slug.substring(0, slug.length() - 1) : slug;
    }

    // ------------------------------------------------------------------------------------------
    // Doors and rows

    private static JSONObject door(String apiType, boolean lazy, JSONArray components) throws JSONException {
        JSONObject meta = new JSONObject().put("apiType", apiType).put("numReturned", components.length());
        if (lazy) meta.put("lazyFetchChildren", "true");
        return new JSONObject().put("response", new JSONObject().put("metaData", meta).put("data", components));
    }

    private static JSONObject componentMeta(String slug, String title, String viewType, int index, String apiEndpoint) throws JSONException {
        JSONObject meta = new JSONObject()
                .put("viewType", viewType)
                .put("componentSlug", slug)
                .put("componentTitle", title)
                .put("typeName", "component")
                .put("index", index);
        if (apiEndpoint != null) meta.put("apiEndpoint", apiEndpoint);
        return meta;
    }

    private static JSONObject newsDoor() throws JSONException {
        JSONArray components = new JSONArray();
        for (int i = 0; i < NEWS_ROWS.length; i++) {
            String[] row = NEWS_ROWS[i];
            components.put(new JSONObject()
                    .put("metaData", componentMeta(row[0], row[1], row[2], i, url("/api/v2/ott/component/" + row[0] + "/?start=0&limit=10")))
                    .put("data", new JSONArray()));
        }
        return door("door", true, components);
    }

    private static JSONObject componentFeed(String slug) throws JSONException {
        for (int i = 0; i < NEWS_ROWS.length; i++) {
            String[] row = NEWS_ROWS[i];
            if (!row[0].equals(slug)) continue;
            JSONArray items = new JSONArray();
            for (int n = 0; n < ITEMS_PER_ROW; n++) {
                switch (row[3]) {
                    case "show":
                        items.put(show(n));
                        break;
                    case "playlist":
                        items.put(playlist(n));
                        break;
                    default:
                        items.put(video(slug + "-" + (n + 1), row[1] + " story " + (n + 1), "vod"));
                }
            }
            JSONObject component = new JSONObject()
                    .put("metaData", componentMeta(row[0], row[1], row[2], i, url("/api/v2/ott/component/" + slug + "/")))
                    .put("data", items);
            return door("component", false, new JSONArray().put(component));
        }
        return null;
    }

    private static JSONObject showsDoor() throws JSONException {
        JSONArray items = new JSONArray();
        for (int n = 0; n < SHOWS.length; n++) items.put(show(n));
        JSONObject component = new JSONObject()
                .put("metaData", componentMeta("all-shows", "All Shows", "ott_shows", 0, null))
                .put("data", items);
        return door("showList", false, new JSONArray().put(component));
    }

    private static JSONObject showPage(String slug) throws JSONException {
        int n = indexOfSlug(SHOWS, slug);
        if (n < 0) return null;
        JSONArray items = new JSONArray();
        for (int e = 0; e < ITEMS_PER_ROW; e++) {
            items.put(video(slug + "-ep" + (e + 1), SHOWS[n] + " episode " + (e + 1), "vod"));
        }
        JSONObject component = new JSONObject()
                .put("metaData", componentMeta(slug + "-episodes", SHOWS[n], "ott_vod_row", 0, null))
                .put("data", items);
        return door("show", false, new JSONArray().put(component));
    }

    private static JSONObject playlistsDoor() throws JSONException {
        JSONArray items = new JSONArray();
        for (int n = 0; n < PLAYLISTS.length; n++) items.put(playlist(n));
        JSONObject component = new JSONObject()
                .put("metaData", componentMeta("all-playlists", "Playlists", "ott_playlist", 0, null))
                .put("data", items);
        return door("playlistList", false, new JSONArray().put(component));
    }

    private static JSONObject playlistFeed(String slug) throws JSONException {
        int n = indexOfSlug(PLAYLISTS, slug);
        if (n < 0) return null;
        JSONArray videos = new JSONArray();
        for (int v = 0; v < ITEMS_PER_ROW; v++) {
            videos.put(video(slug + "-" + (v + 1), PLAYLISTS[n] + " video " + (v + 1), "vod"));
        }
        JSONObject meta = new JSONObject().put("apiType", "playlist").put("numReturned", videos.length());
        return new JSONObject().put("response", new JSONObject().put("metaData", meta).put("data", videos));
    }

    private static JSONObject liveDoor() throws JSONException {
        JSONArray channels = new JSONArray();
        for (int c = 0; c < CHANNELS.length; c++) {
            String slug = CHANNELS[c];
            JSONObject channel = video("live-" + slug, "Live: " + title(slug), "live");
            channel.put("typeName", "content_channel");
            channel.getJSONObject("metaData").put("fusionRundown", url("/2.0/rundown/?edition=" + slug));
            channels.put(channel);
        }
        JSONObject component = new JSONObject()
                .put("metaData", componentMeta("live-channels", "Live", "ott_live_page", 0, null))
                .put("data", channels);
        return door("liveDoor", true, new JSONArray().put(component));
    }

    // ------------------------------------------------------------------------------------------
    // Items

    private static JSONObject video(String id, String title, String videoType) throws JSONException {
        JSONObject meta = new JSONObject()
                .put("id", id)
                .put("url", media.url(stream(videoType) + "?video=" + id))
                .put("video_type", videoType)
                .put("duration", 60 + 30 * (id.length() % 5))
                .put("mpxRefId", "ref-" + id);
        if (videoType.equals("vod")) meta.put("transcriptUri", media.url("/captions/en.vtt"));
        return renderable(id, "content_video", title)
                .put("headline", title)
                .put("metaData", meta);
    }

    /** The media stand-in's stream for a video type: the live playlist for a live item, else the recorded one. */
    private static String stream(String videoType) {
        return videoType.equals("live") ? "/hls/live.m3u8" : "/hls/index.m3u8";
    }

    private static JSONObject show(int n) throws JSONException {
        String slug = slug(SHOWS[n]);
        JSONObject meta = new JSONObject()
                .put("apiEndpoint", url("/api/v2/ott/show/" + slug + "/"))
                .put("ottShowMetaData", new JSONObject()
                        .put("componentId", "show-" + slug)
                        .put("color", color(slug))
                        .put("name", SHOWS[n])
                        .put("logo", new JSONObject().put("path", url("/i/logo-" + slug + ".png"))));
        return renderable("show-" + slug, "content_show", SHOWS[n]).put("metaData", meta);
    }

    private static JSONObject playlist(int n) throws JSONException {
        String slug = slug(PLAYLISTS[n]);
        JSONObject meta = new JSONObject().put("apiEndpoint", url("/api/v2/playlist/" + slug + "/"));
        return renderable("playlist-" + slug, "content_playlist", PLAYLISTS[n]).put("metaData", meta);
    }

    private static JSONObject renderable(String id, String typeName, String title) throws JSONException {
        String imageId = "img-" + id;
        return new JSONObject()
                .put("id", id)
                .put("typeName", typeName)
                .put("title", title)
                .put("promoTitle", title)
                .put("slug", slug(title))
                .put("description", title + ".")
                .put("topic", new JSONObject().put("id", "topic-news").put("name", "News").put("slug", "news"))
                .put("image", new JSONObject()
                        .put("id", imageId)
                        .put("path", url("/i/" + imageId + ".png"))
                        .put("width", 1920)
                        .put("height", 1080))
                .put("displayDate", new JSONObject().put("date", "2026-01-01 12:00:00").put("timezone", "UTC").put("updated", false));
    }

    // ------------------------------------------------------------------------------------------
    // Rundown, alerts, EPG, features, min-version

    /** A channel's rundown: its live stream (slug = the channel's slug) then recorded stories. */
    private static JSONObject rundown(String channel) throws JSONException {
        JSONArray data = new JSONArray();
        String[] types = {"live", "dvr", "dvr"};
        for (int i = 0; i < types.length; i++) {
            String id = channel + "-rundown-" + (i + 1);
            JSONObject entry = new JSONObject()
                    .put("id", id)
                    .put("sequence", String.valueOf(i + 1))
                    .put("type", types[i])
                    .put("headline", "Rundown story " + (i + 1))
                    .put("headlineshort", "Story " + (i + 1))
                    .put("dvr_slug", i == 0 ? channel : channel + "-story-" + (i + 1))
                    .put("channelSlug", channel)
                    .put("duration", String.valueOf(90 + i * 30))
                    .put("images", new JSONObject().put("thumbnail_url_sd", url("/i/img-" + id + ".png")))
                    .put("videoUrl", new JSONObject().put("base", media.url(stream(types[i]) + "?video=" + id)));
            data.put(entry);
        }
        return new JSONObject().put("navigation", new JSONObject()
                .put("data", data)
                .put("dateUpdated", new JSONObject().put("timezone", "UTC")));
    }

    private static JSONObject videoPushAlerts() throws JSONException {
        JSONArray alerts = new JSONArray();
        for (int i = 0; i < 2; i++) {
            String slug = CHANNELS[i];
            alerts.put(new JSONObject()
                    .put("id", i + 1)
                    .put("destinationChannel", title(slug))
                    .put("destinationChannelSlug", slug)
                    .put("destinationURL", url("/2.0/rundown/?edition=" + slug))
                    .put("headline", "Alert " + (i + 1) + ": " + title(slug))
                    .put("label", "LIVE")
                    .put("image", new JSONObject().put("url", url("/i/img-alert-" + slug + ".png"))));
        }
        return new JSONObject()
                .put("label", "Breaking")
                .put("autoDismissDelay", "10")
                .put("triggerDelay", "5")
                .put("enabledChannels", new JSONArray().put(CHANNELS[0]).put(CHANNELS[1]))
                .put("dateUpdated", new JSONObject().put("date", "2026-01-01 12:00:00"))
                .put("alerts", alerts);
    }

    private static JSONObject epgLive() throws JSONException {
        JSONArray data = new JSONArray();
        for (String slug : CHANNELS) {
            JSONArray epg = new JSONArray();
            for (int h = 0; h < 3; h++) {
                epg.put(new JSONObject()
                        .put("from", String.format("2026-01-01T%02d:00:00Z", 12 + h))
                        .put("to", String.format("2026-01-01T%02d:00:00Z", 13 + h)));
            }
            data.put(new JSONObject().put("metaData", new JSONObject().put("channelSlug", slug)).put("epgData", epg));
        }
        return new JSONObject().put("response", new JSONObject().put("data", data));
    }

    private static JSONObject features() throws JSONException {
        return new JSONObject()
                .put("freewheel", false)
                .put("freewheel-android", true)
                .put("allow-ott-live-row-tall-boolean-android", false)
                // The still-watching prompt's settings, under the viewability experiment's default
                // variation key: times in seconds, as strings.
                .put("viewability-prompt-a", new JSONObject()
                        .put("enable", "true")
                        .put("idle-timeout", "1800")
                        .put("playback-timeout", "60")
                        .put("idle-copy", "Are you still watching?")
                        .put("playback-copy", "Playback paused. Press any button to keep watching."));
    }

    private static JSONObject minVersion() throws JSONException {
        JSONObject response = new JSONObject();
        for (String device : new String[]{"Android", "AndroidFireTV", "Amazon"}) {
            response.put(device, new JSONObject()
                    .put("minOS", "5.0")
                    .put("apiLevel", "21")
                    .put("minAppVersion", "1.0.0")
                    .put("currentAppVersion", "1.0.0")
                    .put("forcedUpdateLanguage", "A new version of the app is available.")
                    .put("OSNotSupportedLanguage", "This device is no longer supported."));
        }
        return new JSONObject().put("response", response);
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private static int indexOfSlug(String[] names, String slug) {
        for (int i = 0; i < names.length; i++) if (slug(names[i]).equals(slug)) return i;
        return -1;
    }

    private static String slug(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    private static String title(String slug) {
        StringBuilder sb = new StringBuilder();
        for (String part : slug.split("-")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    /** "#RRGGBB" from a name, mid-dark so white text stays readable. */
    private static String color(String name) {
        int rgb = rgbFor(name);
        return String.format("#%06X", rgb);
    }

    private static int rgbFor(String name) {
        int h = name.hashCode();
        int r = 40 + (h & 0x7F), g = 40 + ((h >> 8) & 0x7F), b = 40 + ((h >> 16) & 0x7F);
        return (r << 16) | (g << 8) | b;
    }

    /** A 64x36 PNG of one solid colour taken from the path. */
    public static byte[] png(String path) throws IOException {
        int w = 64, h = 36, rgb = rgbFor(path);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                raw.write((rgb >> 16) & 0xFF);
                raw.write((rgb >> 8) & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write(v & 0xFF);
    }
}
