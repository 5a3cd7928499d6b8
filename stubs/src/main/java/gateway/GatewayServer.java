// Stands in for the driver gateway that api/AppConfig names (its host can't be reached here): a
// small HTTP server (okhttp's MockWebServer, which takes the request target as sent) on this
// machine's loopback that answers /api/auth/*, /api/gateway (by its
// "method" header) and /api/attachment from the data in GatewayStore. The app reaches it when the
// system property gateway.url is http://127.0.0.1:<port>/ (see utils/RetroFactory).
//   start: java -cp <class path> gateway.GatewayServer [port]   (port 8090 by default)
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GatewayServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final MockWebServer http;
    private final GatewayStore store;

    private GatewayServer(MockWebServer http, GatewayStore store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the port (0 takes any free one) with the seed data freshly loaded. */
    public static GatewayServer start(int port) {
        try {
            MockWebServer http = new MockWebServer();
            GatewayServer server = new GatewayServer(http, GatewayStore.load());
            http.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return server.handle(request);
                }
            });
            http.start(InetAddress.getLoopbackAddress(), port);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getPort();
    }

    public void stop() {
        try {
            http.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public GatewayStore store() {
        return store;
    }

    public static void main(String[] args) {
        GatewayServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("gateway on http://127.0.0.1:" + server.port() + "/");
    }

    private MockResponse handle(RecordedRequest request) {
        // AppConfig writes some URLs with a double slash ("//api/auth/register"), so the path is
        // taken from the request target as sent, with its slashes collapsed.
        String[] target = request.getPath().split("\\?", 2);
        String path = target[0].replaceAll("/+", "/");
        String query = target.length > 1 ? target[1] : null;
        if (path.equals("/h5/sop.html") || path.equals("/h5/photo.html")) return page(path, query);
        String auth = request.getHeader("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^(?i)bearer\\s+", "").trim();
        try {
            byte[] body = request.getBody().readByteArray();
            JsonElement data;
            synchronized (store) {
                if (path.equals("/api/attachment")) {
                    store.caller(token);
                    if ("GET".equals(request.getMethod())) return download(request.getRequestUrl().queryParameter("fileName"));
                    data = upload(request.getHeader("Content-Type"), body);
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    JsonObject params = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
                    if (path.startsWith("/api/auth/")) data = store.auth(path.substring("/api/auth/".length()), params, token);
                    else if (path.equals("/api/gateway")) data = store.gateway(request.getHeader("method"), params, token);
                    else throw new GatewayStore.Refused(404, "no such path " + path);
                }
            }
            return reply(200, "success", true, data);
        } catch (GatewayStore.Refused r) {
            return reply(r.code, r.getMessage(), false, null);
        } catch (RuntimeException e) {
            return reply(500, "bad request: " + e, false, null);
        }
    }

    private static MockResponse reply(int code, String message, boolean success, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", success);
        o.add("data", data);
        return send(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** The SOP and photo-type pages that the app opens in WebInfoActivity, in the ?lang= asked for. */
    private static MockResponse page(String path, String query) {
        String lang = query != null && query.matches("lang=[a-z]{2}") ? query.substring(5) : "en";
        String title = path.contains("sop") ? "SOP" : "Photo types";
        return send(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static MockResponse send(int status, String contentType, byte[] bytes) {
        MockResponse response = new MockResponse().setResponseCode(status).setBody(new Buffer().write(bytes));
        return contentType == null ? response : response.setHeader("Content-Type", contentType);
    }

    private MockResponse download(String name) {
        byte[] bytes = name == null ? null : store.files.get(name);
        if (bytes == null) return send(404, null, new byte[0]);
        return send(200, name.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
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
}
