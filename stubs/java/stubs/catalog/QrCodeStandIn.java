// Stand-in for the VMS QR-code service (POST vms/qrcode/v1) and its image host, served by CatalogStandIn:
// encodes the request's data (an e-mail or a URL) at the requested QR version with ZXing and serves the PNG.
package stubs.catalog;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class QrCodeStandIn {
    private static final int MODULE_PIXELS = 4;

    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final String baseUrl;

    QrCodeStandIn(String baseUrl) { this.baseUrl = baseUrl; }

    /** POST vms/qrcode/v1: 200 with the image's URL, or 400 when the data does not fit the requested version. */
    @SuppressWarnings("unchecked")
    void create(HttpExchange ex) throws IOException {
        Map<String, Object> request = (Map<String, Object>) json.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String data = "email".equals(request.get("type"))
                ? "mailto:" + request.get("email") + "?subject=" + encode(request.get("subject")) + "&body=" + encode(request.get("body"))
                : String.valueOf(request.get("urldata"));
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        if (request.get("qrversion") instanceof Number) hints.put(EncodeHintType.QR_VERSION, ((Number) request.get("qrversion")).intValue());
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException e) {
            send(ex, 400, "application/json", json.toJson(Map.of("message", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id = UUID.randomUUID() + ".png";
        images.put(id, png(matrix));
        send(ex, 200, "application/json", json.toJson(Map.of("qrimageurl", baseUrl + "qr/" + id)).getBytes(StandardCharsets.UTF_8));
    }

    /** GET qr/{id}.png */
    void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] png = images.get(path.substring(path.lastIndexOf('/') + 1));
        if (png == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "image/png", png);
        }
    }

    private static String encode(Object value) {
        return URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Black modules on white, each MODULE_PIXELS square (the writer's matrix already has its quiet zone). */
    private static byte[] png(BitMatrix matrix) throws IOException {
        BufferedImage image = new BufferedImage(matrix.getWidth() * MODULE_PIXELS, matrix.getHeight() * MODULE_PIXELS, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x / MODULE_PIXELS, y / MODULE_PIXELS) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
