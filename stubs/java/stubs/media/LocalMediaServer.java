// Stand-in for the video CDN, ad server and analytics (Youbora, Adobe media collection) endpoints: serves media made here in code (AAC audio as HLS packed-audio segments, recorded and live, and as a progressive MP4, WebVTT captions), a VAST response and plain beacon answers, on 127.0.0.1.
package stubs.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * A small HTTP/1.1 server. Paths:
 * /hls/index.m3u8 (VOD media playlist, 3 segments of 2 s, English WebVTT captions in /hls/master.m3u8),
 * /hls/seg0.aac ..., /hls/live.m3u8 (live: a sliding window of {@link #LIVE_WINDOW} segments, live0.aac ...,
 * one more every 2 s, no end tag), /media/video.mp4 (6 s), /captions/en.vtt, /ads/vast.xml (one 4 s linear ad, /media/ad.mp4),
 * /data and /infinity/... (the Youbora analytics endpoints, answered plainly), /adobe/sessions (Adobe's media collection
 * service: a session opens with its URL in Location, and its /adobe/sessions/ID/events are taken).
 * Any other path answers 404. Requests are recorded (see {@link #requests()}).
 */
public final class LocalMediaServer {

    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNELS = 2;
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int FRAME_PAYLOAD = 32;
    private static final int SEGMENT_FRAMES = framesFor(2000);
    /** Segments in the live playlist's window; the live stream began this many segments before the server started. */
    public static final int LIVE_WINDOW = 5;

    private final ServerSocket serverSocket;
    private final Map<String, byte[]> content = new LinkedHashMap<>();
    private final Map<String, String> types = new LinkedHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Thread thread;
    private final long startedAt = System.currentTimeMillis();

    public LocalMediaServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        int segments = 3;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < segments; i++) {
            playlist.append("#EXTINF:2.0,\nseg").append(i).append(".aac\n");
            put("/hls/seg" + i + ".aac", segment(i), "audio/aac");
        }
        playlist.append("#EXT-X-ENDLIST\n");
        put("/hls/index.m3u8", playlist.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        String master = "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,AUTOSELECT=YES,URI=\"subs_en.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=128000,CODECS=\"mp4a.40.2\",SUBTITLES=\"subs\"\n"
                + "index.m3u8\n";
        put("/hls/master.m3u8", master.getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        put("/hls/subs_en.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:6.0,\nsubs_en.vtt\n#EXT-X-ENDLIST\n")
                .getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        byte[] vtt = ("WEBVTT\n\n00:00:00.000 --> 00:00:03.000\nHello from the local stand-in\n\n"
                + "00:00:03.000 --> 00:00:06.000\nSecond caption\n").getBytes(StandardCharsets.UTF_8);
        put("/hls/subs_en.vtt", vtt, "text/vtt");
        put("/captions/en.vtt", vtt, "text/vtt");
        put("/media/video.mp4", mp4(framesFor(6000)), "video/mp4");
        put("/media/ad.mp4", mp4(framesFor(4000)), "video/mp4");
        thread = new Thread(this::serve, "LocalMediaServer");
        thread.setDaemon(true);
        thread.start();
    }

    private void put(String path, byte[] body, String type) {
        content.put(path, body);
        types.put(path, type);
    }

    /** Base URL, e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public String url(String path) {
        return baseUrl() + path;
    }

    /** The request paths received so far, in order. */
    public List<String> requests() {
        return requests;
    }

    /** The VAST document for the given base URL: one linear 4 s ad whose media file is /media/ad.mp4, with its impression and quartile tracking. */
    public String vast() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<VAST version=\"3.0\"><Ad id=\"local-ad-1\"><InLine><AdSystem>LocalMediaServer</AdSystem>"
                + "<AdTitle>Local ad</AdTitle><Impression><![CDATA[" + url("/ads/impression") + "]]></Impression>"
                + "<Creatives><Creative id=\"c1\" sequence=\"1\"><Linear><Duration>00:00:04.000</Duration>"
                + "<TrackingEvents><Tracking event=\"start\"><![CDATA[" + url("/ads/start") + "]]></Tracking>"
                + "<Tracking event=\"firstQuartile\"><![CDATA[" + url("/ads/firstQuartile") + "]]></Tracking>"
                + "<Tracking event=\"midpoint\"><![CDATA[" + url("/ads/midpoint") + "]]></Tracking>"
                + "<Tracking event=\"thirdQuartile\"><![CDATA[" + url("/ads/thirdQuartile") + "]]></Tracking>"
                + "<Tracking event=\"complete\"><![CDATA[" + url("/ads/complete") + "]]></Tracking></TrackingEvents>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\" bitrate=\"128\">"
                + "<![CDATA[" + url("/media/ad.mp4") + "]]></MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "</InLine></Ad></VAST>";
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing
        }
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> handle(socket), "LocalMediaServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            String method = requestLine[0];
            String path = requestLine.length > 1 ? requestLine[1] : "/";
            int q = path.indexOf('?');
            String bare = q >= 0 ? path.substring(0, q) : path;
            requests.add(bare);
            String range = null;
            for (String line : lines) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                } else if (line.toLowerCase().startsWith("content-length:")) {
                    in.readNBytes(Integer.parseInt(line.substring(15).trim())); // a posted beacon's body, not kept
                }
            }
            byte[] body = bare.equals("/ads/vast.xml") ? vast().getBytes(StandardCharsets.UTF_8) : content.get(bare);
            String type = bare.equals("/ads/vast.xml") ? "application/xml" : types.get(bare);
            if (bare.equals("/hls/live.m3u8")) {
                body = livePlaylist().getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.apple.mpegurl";
            } else if (bare.matches("/hls/live\\d+\\.aac")) {
                body = segment(Long.parseLong(bare.substring(9, bare.length() - 4)));
                type = "audio/aac";
            } else if (bare.equals("/data")) {
                // analytics (Youbora) data call: the host to report to, ping time in seconds, session code
                body = "{\"q\":{\"h\":\"127.0.0.1\",\"pt\":\"5\",\"c\":\"local-session\"}}".getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (bare.startsWith("/infinity/")) {
                body = new byte[0];
                type = "application/json";
            }
            OutputStream out = s.getOutputStream();
            if (body == null) {
                boolean beacon = bare.startsWith("/ads/") || bare.startsWith("/adobe/sessions/");
                String status = beacon ? "204 No Content" : "404 Not Found";
                if (bare.equals("/adobe/sessions")) {
                    // the media collection service opens a session: its URL comes back in Location
                    status = "201 Created\r\nLocation: " + url("/adobe/sessions/session-" + requests.size());
                }
                out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            int start = 0;
            int end = body.length - 1;
            String status = "200 OK";
            String extra = "";
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", -1);
                start = Integer.parseInt(se[0]);
                if (se.length > 1 && se[1].length() > 0) {
                    end = Math.min(end, Integer.parseInt(se[1]));
                }
                status = "206 Partial Content";
                extra = "Content-Range: bytes " + start + "-" + end + "/" + body.length + "\r\n";
            }
            int length = Math.max(0, end - start + 1);
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                    + "\r\nAccept-Ranges: bytes\r\n" + extra + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (!"HEAD".equals(method)) {
                out.write(body, start, length);
            }
            out.flush();
        } catch (IOException ignored) {
            // client went away
        }
    }

    /** The live playlist as a live origin serves it now: the last LIVE_WINDOW segments made so far, no end tag. */
    private String livePlaylist() {
        long next = LIVE_WINDOW + (System.currentTimeMillis() - startedAt) / 2000;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:")
                .append(next - LIVE_WINDOW).append('\n');
        for (long i = next - LIVE_WINDOW; i < next; i++) {
            playlist.append("#EXTINF:2.0,\nlive").append(i).append(".aac\n");
        }
        return playlist.toString();
    }

    /**
     * Segment number {@code index} of a stream as HLS packed audio: an ID3 tag whose PRIV frame carries the 90 kHz
     * transport-stream timestamp of the segment's first sample, then its ADTS frames.
     */
    static byte[] segment(long index) {
        long timestamp = index * SEGMENT_FRAMES * SAMPLES_PER_FRAME * 90000L / SAMPLE_RATE;
        byte[] priv = concat(ascii("com.apple.streaming.transportStreamTimestamp\0"), u32((int) (timestamp >>> 32)), u32((int) timestamp));
        byte[] frame = concat(ascii("PRIV"), u32(priv.length), new byte[2], priv); // sizes under 128 read the same synchsafe
        return concat(ascii("ID3"), new byte[]{4, 0, 0}, u32(frame.length), frame, adts(SEGMENT_FRAMES));
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        int state = 0;
        while ((b = in.read()) != -1) {
            buf.write(b);
            state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (state == 4) {
                return buf.toString("US-ASCII");
            }
        }
        return null;
    }

    private static int framesFor(long durationMs) {
        return (int) (durationMs * SAMPLE_RATE / 1000 / SAMPLES_PER_FRAME);
    }

    /** AAC-LC frames (44.1 kHz stereo) with ADTS headers; the payload bytes are silence-like filler. */
    static byte[] adts(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int frameLength = 7 + FRAME_PAYLOAD;
        for (int i = 0; i < frames; i++) {
            out.write(0xFF);
            out.write(0xF1); // MPEG-4, layer 0, no CRC
            out.write((1 << 6) | (4 << 2) | (CHANNELS >> 2)); // AAC LC, 44.1 kHz
            out.write(((CHANNELS & 3) << 6) | ((frameLength >> 11) & 3));
            out.write((frameLength >> 3) & 0xFF);
            out.write(((frameLength & 7) << 5) | 0x1F);
            out.write(0xFC);
            out.write(new byte[FRAME_PAYLOAD], 0, FRAME_PAYLOAD);
        }
        return out.toByteArray();
    }

    /** An MP4 (ISO BMFF) file holding one AAC-LC audio track of the given number of frames. */
    static byte[] mp4(int frames) {
        int timescale = SAMPLE_RATE;
        long duration = (long) frames * SAMPLES_PER_FRAME;
        long durationMs = duration * 1000 / timescale;
        byte[] ftyp = box("ftyp", concat(ascii("isom"), u32(512), ascii("isomiso2mp41")));
        byte[] esds = fullBox("esds", 0, 0, concat(
                descriptor(0x03, concat(u16(1), new byte[]{0},
                        descriptor(0x04, concat(new byte[]{0x40, 0x15}, u24(0), u32(128000), u32(128000),
                                descriptor(0x05, new byte[]{0x12, 0x10}))),
                        descriptor(0x06, new byte[]{0x02})))));
        byte[] mp4a = box("mp4a", concat(new byte[6], u16(1), new byte[8], u16(CHANNELS), u16(16), u16(0), u16(0),
                u32(timescale << 16), esds));
        byte[] stsd = fullBox("stsd", 0, 0, concat(u32(1), mp4a));
        byte[] stts = fullBox("stts", 0, 0, concat(u32(1), u32(frames), u32(SAMPLES_PER_FRAME)));
        byte[] stsc = fullBox("stsc", 0, 0, concat(u32(1), u32(1), u32(frames), u32(1)));
        byte[] stsz = fullBox("stsz", 0, 0, concat(u32(FRAME_PAYLOAD), u32(frames)));
        // stco is filled in once the moov size is known
        byte[] dref = fullBox("dref", 0, 0, concat(u32(1), fullBox("url ", 0, 1, new byte[0])));
        byte[] mvhdBody = concat(u32(0), u32(0), u32(1000), u32((int) durationMs), u32(0x00010000), u16(0x0100),
                new byte[10], matrix(), new byte[24], u32(2));
        byte[] tkhdBody = concat(u32(0), u32(0), u32(1), u32(0), u32((int) durationMs), new byte[8], u16(0), u16(0),
                u16(0x0100), u16(0), matrix(), u32(0), u32(0));
        byte[] mdhd = fullBox("mdhd", 0, 0, concat(u32(0), u32(0), u32(timescale), u32((int) duration), u16(0x55C4), u16(0)));
        byte[] hdlr = fullBox("hdlr", 0, 0, concat(u32(0), ascii("soun"), new byte[12], ascii("SoundHandler"), new byte[]{0}));
        byte[] smhd = fullBox("smhd", 0, 0, concat(u16(0), u16(0)));
        for (int pass = 0; pass < 2; pass++) {
            int offset = pass == 0 ? 0 : OFFSET_HOLDER[0];
            byte[] stco = fullBox("stco", 0, 0, concat(u32(1), u32(offset)));
            byte[] stbl = box("stbl", concat(stsd, stts, stsc, stsz, stco));
            byte[] minf = box("minf", concat(smhd, box("dinf", dref), stbl));
            byte[] mdia = box("mdia", concat(mdhd, hdlr, minf));
            byte[] trak = box("trak", concat(fullBox("tkhd", 0, 3, tkhdBody), mdia));
            byte[] moov = box("moov", concat(fullBox("mvhd", 0, 0, mvhdBody), trak));
            if (pass == 0) {
                OFFSET_HOLDER[0] = ftyp.length + moov.length + 8;
                continue;
            }
            byte[] samples = new byte[frames * FRAME_PAYLOAD];
            return concat(ftyp, moov, box("mdat", samples));
        }
        throw new IllegalStateException();
    }

    private static final int[] OFFSET_HOLDER = new int[1];

    private static byte[] matrix() {
        return concat(u32(0x00010000), u32(0), u32(0), u32(0), u32(0x00010000), u32(0), u32(0), u32(0), u32(0x40000000));
    }

    private static byte[] descriptor(int tag, byte[] body) {
        return concat(new byte[]{(byte) tag, (byte) body.length}, body);
    }

    private static byte[] box(String type, byte[] body) {
        return concat(u32(8 + body.length), ascii(type), body);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[] body) {
        return box(type, concat(new byte[]{(byte) version}, u24(flags), body));
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private static byte[] u24(int v) {
        return new byte[]{(byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] u32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
