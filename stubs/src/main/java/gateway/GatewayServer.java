// Stands in for the driver gateway that api/AppConfig names (its host can't be reached here): a
// small HTTP server on this machine's loopback that answers /api/auth/*, /api/gateway (by its
// "method" header) and /api/attachment from the data in GatewayStore. The app reaches it when the
// system property gateway.url is http://127.0.0.1:<port>/ (see utils/RetroFactory).
//   start: java -cp <class path> gateway.GatewayServer [port]   (port 8090 by default)
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GatewayServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final GatewayStore store;

    private GatewayServer(HttpServer http, GatewayStore store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the port (0 takes any free one) with the seed data freshly loaded. */
    public static GatewayServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            GatewayServer server = new GatewayServer(http, GatewayStore.load());
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public GatewayStore store() {
        return store;
    }

    public static void main(String[] args) {
        GatewayServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("gateway on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        // AppConfig writes some URLs with a double slash ("//api/auth/register"); read as a URI,
        // that would make "api" a host, so the path is taken from the raw request target.
        String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        if (path.equals("/h5/sop.html") || path.equals("/h5/photo.html")) {
            page(ex, path);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^(?i)bearer\\s+", "").trim();
        try {
            byte[] body = readAll(ex.getRequestBody());
            JsonElement data;
            synchronized (store) {
                if (path.equals("/api/attachment")) {
                    store.caller(token);
                    if ("GET".equals(ex.getRequestMethod())) {
                        download(ex);
                        return;
                    }
                    data = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    JsonObject params = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
                    if (path.startsWith("/api/auth/")) data = store.auth(path.substring("/api/auth/".length()), params, token);
                    else if (path.equals("/api/gateway")) data = store.gateway(ex.getRequestHeaders().getFirst("method"), params, token);
                    else throw new GatewayStore.Refused(404, "no such path " + path);
                }
            }
            reply(ex, 200, "success", true, data);
        } catch (GatewayStore.Refused r) {
            reply(ex, r.code, r.getMessage(), false, null);
        } catch (RuntimeException e) {
            reply(ex, 500, "bad request: " + e, false, null);
        }
    }

    private static void reply(HttpExchange ex, int code, String message, boolean success, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", success);
        o.add("data", data);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** The SOP and photo-type pages that the app opens in WebInfoActivity, in the ?lang= asked for. */
    private static void page(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String lang = query != null && query.matches("lang=[a-z]{2}") ? query.substring(5) : "en";
        String title = path.contains("sop") ? "SOP" : "Photo types";
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(ex, 200, ("<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void download(HttpExchange ex) throws IOException {
        String name = null;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String pair : query.split("&"))
            if (pair.startsWith("fileName=")) name = URLDecoder.decode(pair.substring(9), "UTF-8");
        byte[] bytes = name == null ? null : store.files.get(name);
        if (bytes == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        send(ex, 200, bytes);
    }

    /** Keeps the multipart part named "file" under its file name and answers with that name. */
    private JsonElement upload(String contentType, byte[] body) {
        GatewayStore.need(contentType != null && contentType.contains("boundary="), 500, "multipart body expected");
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, boundary, 0); at >= 0; ) {
            int next = indexOf(body, boundary, at + boundary.length);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
                if (head.contains("name=\"file\"")) {
                    String name = head.contains("filename=\"") ? head.split("filename=\"")[1].split("\"")[0] : "";
                    if (name.isEmpty()) name = UUID.randomUUID() + ".png";
                    byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                    System.arraycopy(body, headEnd + 4, content, 0, content.length);
                    store.files.put(name, content);
                    JsonObject r = new JsonObject();
                    r.addProperty("fileName", name);
                    r.addProperty("size", content.length);
                    return r;
                }
            }
            at = next;
        }
        throw new GatewayStore.Refused(500, "no file part");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
