// Stand-in for the ad SDKs' servers, ad services that are not rebuilt here: a small HTTP server on
// 127.0.0.1 that answers ad requests with the ads it was given for their type and zone, serves the
// files and answers it was given (404 for any other path; a file may be held or cut off after its
// first bytes), and records every request it receives.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AdServer implements Closeable {
    /** Where the SDK asks for ads; its form carries "type" and, for a zone, "zone". */
    public static final String AD_REQUEST = "/v1/req.php";

    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final HttpServer http;
    private final Map<String, List<String>> ads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> firstParts = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> rests = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Adds an ad, a JSON object, to the answer for its type and zone ("" for none). */
    public void addAd(String type, String zone, String adJson) {
        ads.computeIfAbsent(type + "/" + zone, k -> new CopyOnWriteArrayList<>()).add(adJson);
    }

    /** Serves the body at the path (an ad's image, page or video, or a fixed answer). */
    public void put(String path, byte[] body) {
        files.put(path, body);
    }

    /**
     * Serves the body at the path in two parts: the first bytes, then the rest once the latch opens
     * (10 s at most). With no latch the connection drops after the first bytes.
     */
    public void put(String path, byte[] body, int first, CountDownLatch rest) {
        firstParts.put(path, first);
        if (rest != null) rests.put(path, rest);
        put(path, body);
    }

    public List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) found.add(r);
        return found;
    }

    /** Waits up to 10 s for count requests at the path. */
    public List<Request> await(String path, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && received(path).size() < count; i++) Thread.sleep(10);
        return received(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        parse(body.toString(StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(path, params));
        byte[] answer = files.get(path);
        if (path.equals(AD_REQUEST)) {
            List<String> list = ads.getOrDefault(params.get("type") + "/" + params.getOrDefault("zone", ""), List.of());
            answer = ("{\"ad\":[" + String.join(",", list) + "]}").getBytes(StandardCharsets.UTF_8);
        } else if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (firstParts.containsKey(path) && !rests.containsKey(path)) {
            // Chunked, so that the client sees the body end too soon when the connection drops.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(answer, 0, firstParts.get(path));
            exchange.getResponseBody().flush();
            throw new IOException("dropped");
        }
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int first = firstParts.getOrDefault(path, 0);
            out.write(answer, 0, first);
            out.flush();
            if (first > 0) rests.get(path).await(10, TimeUnit.SECONDS);
            out.write(answer, first, answer.length - first);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
