/*
 * Stand-in for the project's backend (the login API and the data API). It is NOT the real server:
 * a small HTTP server of the project's own, written from the app's calls, on 127.0.0.1:8765, that
 * keeps in memory what it is sent. Started by the start command and by the tests that need it.
 *
 * Data: seeded from the offline data file src/main/assets/data/offline.json ({"Entity":[{..}]}).
 * Sign-in: every User object of that file that has an email signs in with its "password" field,
 * or with the password "showguide" when it has none.
 * Reservations: the Ticket objects whose user_id is the signed-in user's inside_id.
 * News feed: the FeedItem objects (title, link, description, pub_date in ms), three seeded in
 * code when the file has none.
 *
 * Paths:  POST /login/signin {"email","password"} -> {"token","user"} or 401
 *         /data/: GET objects/<Entity> -> {"objects":[..]}, GET objects/<Entity>/<inside_id>,
 *         POST objects/<Entity> (stored and returned), DELETE objects/<Entity>/<inside_id> -> {}
 *         (404 when there is none), GET|PUT userdata ({"entries":{key: {"value","time"}}}, per
 *         user, newer time wins), GET reservations -> {"objects":[..]},
 *         GET|POST chats/<userId>/messages -> {"messages":[..]} / the stored message, GET feed.xml.
 *         /webapp/<path>: a minimal HTML page naming the path.
 *         GET /images/<name>.png, /tickets/..: the files that the offline data names, kept as plain
 *         placeholders (one solid shape each; a one-page PDF) under files/ beside this class, or 404.
 */
package com.talmevo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * seed fills one map per entity before the server binds, so the first request already sees the
 * data, and start() turns a JSONException from that data into an IOException. Each request goes
 * through handle, which strips the bearer prefix from the Authorization header to look up the
 * user, then dispatches on the path; a JSONException anywhere below becomes a 400 reply carrying
 * the exception text. The json and reply methods both end in send, which sets the content type and
 * length before writing the body. Objects, tokens, user data and chats stay in this instance's
 * maps, and nextId numbers both generated object ids and chat messages.
 */
public class StubBackend {

    public static final int PORT = 8765;
    private static final String OFFLINE_DATA = "src/main/assets/data/offline.json";
    private static final String DEFAULT_PASSWORD = "showguide";
    private static final String FILES = "stubs/com/talmevo/backend/files";

    private final HttpServer server;
    /** objects by entity name, then by inside_id **/
    private final Map<String, Map<String, JSONObject>> objects = new HashMap<>();
    private final Map<String, JSONObject> usersByToken = new HashMap<>();
    private final Map<String, JSONObject> userData = new HashMap<>();
    private final Map<String, JSONArray> chats = new HashMap<>();
    private int nextId = 1;

    private StubBackend() throws IOException, JSONException {
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // the default executor handles one exchange at a time, so the maps need no locking
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubBackend start() throws IOException {
        try {
            return new StubBackend();
        } catch (JSONException e) {
            throw new IOException("offline data not readable", e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void seed() throws IOException, JSONException {
        JSONObject data = new JSONObject(readOfflineData());
        for (Iterator<String> entities = data.keys(); entities.hasNext(); ) {
            String entity = entities.next();
            JSONArray array = data.optJSONArray(entity);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null && object.has("inside_id")) store(entity, object);
            }
        }
        if (entity("FeedItem").isEmpty()) {
            long now = System.currentTimeMillis();
            String[] titles = {"Doors open at nine", "New exhibitors in hall 2", "Guided tours every hour"};
            for (int i = 0; i < titles.length; i++) {
                store("FeedItem", new JSONObject().put("inside_id", "news-" + (i + 1)).put("title", titles[i])
                        .put("description", titles[i] + ".").put("pub_date", now - i * 3600000L)
                        .put("link", "http://127.0.0.1:" + PORT + "/webapp/news/" + (i + 1)));
            }
        }
    }

    private static String readOfflineData() throws IOException {
        return new String(Files.readAllBytes(Paths.get(OFFLINE_DATA)), StandardCharsets.UTF_8);
    }

    private Map<String, JSONObject> entity(String name) {
        return objects.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private void store(String entity, JSONObject object) throws JSONException {
        if (!object.has("inside_id")) object.put("inside_id", entity.toLowerCase(Locale.ROOT) + "-" + nextId++);
        entity(entity).put(object.getString("inside_id"), object);
    }

    private Map<String, JSONObject> users() {
        Map<String, JSONObject> byEmail = new HashMap<>();
        for (JSONObject user : entity("User").values()) {
            if (user.has("email")) byEmail.put(user.optString("email").toLowerCase(Locale.ROOT), user);
        }
        return byEmail;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject user = auth == null ? null : usersByToken.get(auth.replaceFirst("^Bearer ", ""));
            if (path.equals("/login/signin") && method.equals("POST")) {
                signIn(exchange, new JSONObject(read(exchange.getRequestBody())));
            } else if (path.startsWith("/data/")) {
                data(exchange, method, path.substring("/data/".length()).split("/"), user);
            } else if (path.startsWith("/webapp/")) {
                String query = exchange.getRequestURI().getQuery();
                reply(exchange, 200, "text/html", "<html><body><h1>" + xml(path.substring(8)) + "</h1><p>"
                        + xml(query == null ? "" : query) + "</p></body></html>");
            } else if ((path.startsWith("/images/") || path.startsWith("/tickets/"))
                    && Files.isRegularFile(Paths.get(FILES + path))) {
                send(exchange, 200, path.endsWith(".pdf") ? "application/pdf" : "image/png",
                        Files.readAllBytes(Paths.get(FILES + path)));
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private void signIn(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONObject user = users().get(body.optString("email").toLowerCase(Locale.ROOT));
        String password = user == null ? null : user.optString("password", DEFAULT_PASSWORD);
        if (password == null || !password.equals(body.optString("password"))) {
            reply(exchange, 401, "application/json", "{\"error\":\"wrong email or password\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JSONObject shown = new JSONObject(user.toString());
        shown.remove("password");
        json(exchange, new JSONObject().put("token", token).put("user", shown));
    }

    private void data(HttpExchange exchange, String method, String[] parts, JSONObject user)
            throws IOException, JSONException {
        String userId = user == null ? "anonymous" : user.getString("inside_id");
        boolean get = method.equals("GET");
        if (parts[0].equals("objects") && parts.length == 2 && get) {
            json(exchange, new JSONObject().put("objects", new JSONArray(entity(parts[1]).values())));
        } else if (parts[0].equals("objects") && parts.length == 3 && get && entity(parts[1]).containsKey(parts[2])) {
            json(exchange, entity(parts[1]).get(parts[2]));
        } else if (parts[0].equals("objects") && parts.length == 2 && method.equals("POST")) {
            JSONObject object = new JSONObject(read(exchange.getRequestBody()));
            if (!object.has("created_at")) object.put("created_at", System.currentTimeMillis());
            if (parts[1].equals("Post") && user != null && !object.has("author")) object.put("author", userId);
            store(parts[1], object);
            json(exchange, object);
        } else if (parts[0].equals("objects") && parts.length == 3 && method.equals("DELETE")
                && entity(parts[1]).remove(parts[2]) != null) {
            json(exchange, new JSONObject());
        } else if (parts[0].equals("userdata") && (get || method.equals("PUT"))) {
            JSONObject entries = userData.computeIfAbsent(userId, k -> new JSONObject());
            if (!get) mergeUserData(entries, new JSONObject(read(exchange.getRequestBody())).optJSONObject("entries"));
            json(exchange, new JSONObject().put("entries", entries));
        } else if (parts[0].equals("reservations") && get) {
            if (user == null) {
                reply(exchange, 401, "application/json", "{\"error\":\"not signed in\"}");
                return;
            }
            JSONArray tickets = new JSONArray();
            for (JSONObject ticket : entity("Ticket").values()) {
                if (userId.equals(ticket.optString("user_id"))) tickets.put(ticket);
            }
            json(exchange, new JSONObject().put("objects", tickets));
        } else if (parts[0].equals("chats") && parts.length == 3 && parts[2].equals("messages")) {
            // one conversation per pair of users
            String pair = userId.compareTo(parts[1]) < 0 ? userId + "|" + parts[1] : parts[1] + "|" + userId;
            JSONArray messages = chats.computeIfAbsent(pair, k -> new JSONArray());
            if (get) {
                json(exchange, new JSONObject().put("messages", messages));
                return;
            }
            JSONObject message = new JSONObject(read(exchange.getRequestBody()));
            message.put("inside_id", "message-" + nextId++).put("from", userId).put("to", parts[1])
                    .put("created_at", System.currentTimeMillis());
            messages.put(message);
            json(exchange, message);
        } else if (parts[0].equals("feed.xml") && get) {
            reply(exchange, 200, "application/rss+xml", feed());
        } else {
            reply(exchange, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    /** keeps, for each key, the entry with the newer time **/
    private static void mergeUserData(JSONObject entries, JSONObject incoming) throws JSONException {
        for (Iterator<String> keys = incoming == null ? null : incoming.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            JSONObject entry = incoming.getJSONObject(key);
            JSONObject known = entries.optJSONObject(key);
            if (known == null || entry.optLong("time") > known.optLong("time")) entries.put(key, entry);
        }
    }

    private String feed() {
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>News</title><link>http://127.0.0.1:" + PORT + "/webapp/news</link><description>News</description>");
        for (JSONObject item : entity("FeedItem").values()) {
            rss.append("<item><title>").append(xml(item.optString("title"))).append("</title><link>")
                    .append(xml(item.optString("link"))).append("</link><description>")
                    .append(xml(item.optString("description"))).append("</description><pubDate>")
                    .append(rfc822.format(new Date(item.optLong("pub_date")))).append("</pubDate><guid>")
                    .append(xml(item.optString("inside_id"))).append("</guid></item>");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        reply(exchange, 200, "application/json", body.toString());
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
