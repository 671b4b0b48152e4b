/*
 * Stand-in for the guidance SDK's server (its config, sounds and analytics endpoints), which cannot be had here.
 * A small HTTP server on this machine: it serves the config for a client key and the sound lists per locale from
 * JSON data files and pages from its www folder, generates short WAV files for the audio URLs, and keeps every
 * request it receives (path, headers, body) where a run can read it. A path can be made to fail with a status, and
 * the server can be stopped and started again.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private int port;
    private final Path dataDir;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private HttpServer server;

    /** Port 0 takes a free port; {@link #baseUrl()} then names the one taken. Serves the files of {@code dataDir}: config.json (or config-&lt;client id&gt;.json) and sounds.json. */
    public SdkServer(int port, Path dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    public static Path defaultDataDir() {
        return Paths.get(System.getProperty("sdkserver.data", "stubs/sdkserver/data"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Answers every request whose path ends with {@code pathEnd} with {@code status}; a negative status answers with
     * that status and no body; 0 drops the connection with no answer (a transport failure); null clears it.
     */
    public void failWith(String pathEnd, Integer status) {
        synchronized (failures) {
            if (status == null) failures.remove(pathEnd); else failures.put(pathEnd, status);
        }
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public List<Request> requests(String pathEnd) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) if (request.path.endsWith(pathEnd)) found.add(request);
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), path, headers, body);
        requests.add(request);
        String log = System.getProperty("sdkserver.log");
        if (log != null) {
            Files.write(Paths.get(log), (request.method + " " + path + " " + headers + " " + body + "\n")
                    .getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.CREATE,
                    java.nio.file.StandardOpenOption.APPEND);
        }
        Integer failure = null;
        synchronized (failures) {
            for (Map.Entry<String, Integer> entry : failures.entrySet()) {
                if (path.endsWith(entry.getKey())) failure = entry.getValue();
            }
        }
        try {
            if (failure != null && failure == 0) {
                exchange.close();
            } else if (failure != null) {
                send(exchange, Math.abs(failure), "application/json",
                        failure < 0 ? new byte[0] : "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/getConfig")) {
                Path file = dataDir.resolve("config-" + request.header("x-client-id") + ".json");
                if (!Files.exists(file)) file = dataDir.resolve("config.json");
                send(exchange, 200, "application/json", withBase(Files.readAllBytes(file)));
            } else if (path.endsWith("/getSounds")) {
                JSONObject all = new JSONObject(new String(withBase(Files.readAllBytes(dataDir.resolve("sounds.json"))),
                        StandardCharsets.UTF_8));
                JSONObject forLocale = all.optJSONObject(String.valueOf(request.header("locale")));
                byte[] out = (forLocale == null ? new JSONObject() : forLocale).toString()
                        .getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", out);
            } else if (path.startsWith("/audio/")) {
                send(exchange, 200, "audio/wav", wav());
            } else if (Files.isRegularFile(dataDir.resolve("www" + path))) {
                Path file = dataDir.resolve("www" + path);
                send(exchange, 200, path.endsWith(".html") ? "text/html" : "application/octet-stream",
                        Files.readAllBytes(file));
            } else if ("POST".equals(request.method)) {
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data files name this server's address as ${base}. */
    private byte[] withBase(byte[] json) {
        return new String(json, StandardCharsets.UTF_8).replace("${base}", baseUrl().replaceAll("/$", ""))
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A tenth of a second of silence, 8 kHz mono 8-bit PCM. */
    private static byte[] wav() {
        int samples = 800;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) b.put((byte) 128);
        return b.array();
    }

    /** Runs the server alone: {@code java sdkserver.SdkServer [port]}. */
    public static void main(String[] args) throws Exception {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080, defaultDataDir());
        server.start();
        System.out.println("SDK server stand-in at " + server.baseUrl());
    }
}
