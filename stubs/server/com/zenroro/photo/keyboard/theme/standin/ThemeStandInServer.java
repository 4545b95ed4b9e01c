package com.zenroro.photo.keyboard.theme.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's theme server, which is not part of this project and not reachable from
 * here. It answers the four paged lists of network.LovePhotoKeyboardApi (themes, backgrounds,
 * animated backgrounds, keys) and serves every picture, GIF and key image they name.
 *
 * The data is the catalogue in stubs/server/catalogue: catalogue.json (media paths relative to the
 * catalogue folder) and the small placeholder images under media/. Each page is cut from the
 * catalogue by the request's page (from 1) and limit; a page past the end is empty. A request
 * without the right API key (header X-Api-Key or query api_key) is refused with 401. Media paths
 * in the answers become absolute URLs on the host and port the request was sent to.
 *
 * Run: ThemeStandInServer [port [catalogueDir]] (port 0 = a free port); tests call start(0).
 */
public class ThemeStandInServer {

    public static final String DEFAULT_API_KEY = "photo-keyboard-local-key";

    private static final String[][] LISTS = {
            {"/api/keyboards", "keyboards"},
            {"/api/backgrounds", "backgrounds"},
            {"/api/animated-backgrounds", "animatedBackgrounds"},
            {"/api/keys", "keys"},
    };

    private static ThemeStandInServer running;

    private final HttpServer server;
    private final File catalogueDir;
    private final JsonObject catalogue;
    private final String apiKey;

    public ThemeStandInServer(int port, File catalogueDir, String apiKey) throws IOException {
        this.catalogueDir = catalogueDir.getCanonicalFile();
        this.apiKey = apiKey;
        try (Reader reader = new FileReader(new File(this.catalogueDir, "catalogue.json"))) {
            this.catalogue = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String[] list : LISTS) {
            server.createContext(list[0], exchange -> servePage(exchange, list[1]));
        }
        server.createContext("/media/", this::serveMedia);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "theme-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Starts the server once per process (port 0 = a free port) with the catalogue in
     * stubs/server/catalogue and returns its base URL; later calls return the running one.
     */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            running = new ThemeStandInServer(port, findCatalogue(), DEFAULT_API_KEY);
        }
        return running.getBaseUrl();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = args.length > 1 ? new File(args[1]) : findCatalogue();
        ThemeStandInServer s = new ThemeStandInServer(port, dir, DEFAULT_API_KEY);
        System.out.println("Theme stand-in server at " + s.getBaseUrl());
    }

    private static File findCatalogue() {
        String configured = System.getProperty("theme.server.catalogue");
        if (configured != null) {
            return new File(configured);
        }
        File fromWorkingDir = new File("stubs/server/catalogue");
        if (fromWorkingDir.isDirectory()) {
            return fromWorkingDir;
        }
        // target/test-classes -> project folder
        try {
            File classes = new File(ThemeStandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes.getParentFile().getParentFile(), "stubs/server/catalogue");
        } catch (URISyntaxException | RuntimeException e) {
            return fromWorkingDir;
        }
    }

    private void servePage(HttpExchange exchange, String listName) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendJson(exchange, 405, error("only GET"));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI());
            String key = exchange.getRequestHeaders().getFirst("X-Api-Key");
            if (key == null) {
                key = query.get("api_key");
            }
            if (!apiKey.equals(key)) {
                sendJson(exchange, 401, error("invalid api key"));
                return;
            }
            int page;
            int limit;
            try {
                page = Integer.parseInt(query.getOrDefault("page", "1"));
                limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            } catch (NumberFormatException e) {
                sendJson(exchange, 400, error("page and limit must be numbers"));
                return;
            }
            if (page < 1 || limit < 1) {
                sendJson(exchange, 400, error("page and limit start at 1"));
                return;
            }
            JsonArray all = catalogue.getAsJsonArray(listName);
            JsonArray items = new JsonArray();
            long from = (long) (page - 1) * limit;
            for (long i = from; i < Math.min(all.size(), from + limit); i++) {
                items.add(all.get((int) i).deepCopy());
            }
            String base = "http://" + hostOf(exchange) + "/";
            JsonObject answer = new JsonObject();
            answer.add(listName, withAbsoluteUrls(items, base));
            answer.addProperty("page", page);
            answer.addProperty("limit", limit);
            answer.addProperty("total", all.size());
            sendJson(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    private void serveMedia(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            File file = new File(catalogueDir, path).getCanonicalFile();
            File media = new File(catalogueDir, "media");
            if (!file.getPath().startsWith(media.getPath() + File.separator) || !file.isFile()) {
                sendJson(exchange, 404, error("no such file"));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String name = file.getName();
            String type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            exchange.getResponseHeaders().set("Content-Type", type);
            send(exchange, 200, body);
        } finally {
            exchange.close();
        }
    }

    /** Host and port the client addressed, so the URLs work from wherever it connected. */
    private static String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            InetSocketAddress local = exchange.getLocalAddress();
            host = local.getAddress().getHostAddress() + ":" + local.getPort();
        }
        return host;
    }

    /** Every catalogue string that names a media file becomes an absolute URL on base. */
    private static JsonElement withAbsoluteUrls(JsonElement element, String base) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withAbsoluteUrls(array.get(i), base));
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(withAbsoluteUrls(entry.getValue(), base));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("media/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private static Map<String, String> parseQuery(URI uri) {
        Map<String, String> query = new HashMap<>();
        String raw = uri.getQuery();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return query;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
