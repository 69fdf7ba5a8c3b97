// Stand-in for the news site's webservice, which can't be had here: a small HTTPS server on
// localhost that answers the paths the app calls, from the data it is started with
// (stubs/webservice-data.json) and the state it keeps (sign-ins, push tokens and their topics,
// asset lists, video markers). Tests and the host driver start it; its certificate comes from the
// build (target/webservice-tls.p12, given as -Dwebservice.keystore).
package com.callavia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebserviceStandIn {
    private static final String PREFIX = "/tncms/webservice/v1/";

    private final JsonObject data;
    private final HttpsServer server;
    /** auth token -> email of the signed-in user */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** push token -> subscribed topic ids */
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
    /** email -> list name -> asset ids */
    private final Map<String, Map<String, Set<String>>> assetLists = new ConcurrentHashMap<>();
    /** email -> asset id -> seconds watched */
    private final Map<String, Map<String, Long>> markers = new ConcurrentHashMap<>();

    private WebserviceStandIn(JsonObject data) throws Exception {
        this.data = data;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("webservice.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port with the bundled data. */
    public static WebserviceStandIn start() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/webservice-data.json")), StandardCharsets.UTF_8);
        return new WebserviceStandIn(JsonParser.parseString(json).getAsJsonObject());
    }

    public String baseUrl() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The topic ids that a push token is subscribed to. */
    public Set<String> topicsOf(String pushToken) {
        return subscriptions.getOrDefault(pushToken, Set.of());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Reply reply;
        try {
            reply = answer(path, params);
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        byte[] body = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply answer(String path, Map<String, String> p) {
        if (path.equals("/tncms/eedition/mergepdf")) return mergePdf(p.get("uuid"));
        if (!path.startsWith(PREFIX)) return error(404, "No such path: " + path);
        switch (path.substring(PREFIX.length())) {
            case "app/notification": return notification(p);
            case "editorial/get": return article(p.get("id"));
            case "editorial/search": return search(p);
            case "eedition/list_publications": return publications();
            case "eedition/list_editions": return editions(p.get("pub_id"));
            case "eedition/list_pages": return pages(p.get("edition_id"));
            case "eedition/get_page": return page(p.get("page_id"));
            case "video/set_marker": return setMarker(p);
            case "user/login": return login(p.get("email"), p.get("password"));
            case "user/send_login_link": return loginLink(p.get("email"));
            case "user/get_public_profile": return publicProfile(p.get("user"));
            case "assetlist/add_asset": return changeAssetList(p, true);
            case "assetlist/remove_asset": return changeAssetList(p, false);
            case "assetlist/get_lists": return lists(p);
            case "assetlist/get_assets": return assets(p);
            default: return error(404, "No such path: " + path);
        }
    }

    // --- push tokens and topics

    private Reply notification(Map<String, String> p) {
        String action = String.valueOf(p.get("action"));
        String token = p.get("token");
        switch (action) {
            case "register":
                subscriptions.putIfAbsent(required(token, "token"), ConcurrentHashMap.newKeySet());
                return ok("status", "registered");
            case "token_refresh":
                Set<String> topics = subscriptions.remove(required(p.get("old_token"), "old_token"));
                if (topics == null) return error(404, "Unknown token");
                subscriptions.put(required(p.get("new_token"), "new_token"), topics);
                return ok("status", "refreshed");
            case "topics":
                JsonArray list = new JsonArray();
                for (String id : topicsOf(required(token, "token"))) list.add(find("topics", "id", id));
                JsonObject reply = new JsonObject();
                reply.add("topics", list);
                return new Reply(200, reply);
            case "subscribe":
            case "unsubscribe":
                String topic = required(p.get("topic"), "topic");
                if (find("topics", "id", topic) == null) return error(404, "Unknown topic " + topic);
                Set<String> subscribed = subscriptions.computeIfAbsent(required(token, "token"), k -> ConcurrentHashMap.newKeySet());
                if (action.equals("subscribe")) subscribed.add(topic); else subscribed.remove(topic);
                return ok("status", action + "d");
            default:
                return error(400, "Unknown action " + action);
        }
    }

    // --- editorial

    private Reply article(String id) {
        JsonObject article = find("articles", "id", id);
        return article == null ? error(404, "No asset " + id) : new Reply(200, article);
    }

    /** c[]: sections, a: author id, t: types, nsa: a section to leave out; l and o page the result. */
    private Reply search(Map<String, String> p) {
        List<String> sections = csv(p.get("c[]"));
        List<String> types = csv(p.get("t"));
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            List<String> own = strings(tags(article).get("section"));
            boolean matches = (sections.isEmpty() || sections.stream().anyMatch(own::contains))
                    && (types.isEmpty() || types.contains(article.get("type").getAsString()))
                    && (p.get("a") == null || hasAuthor(article, p.get("a")))
                    && (p.get("nsa") == null || !own.contains(p.get("nsa")));
            if (matches) rows.add(article);
        }
        int offset = Integer.parseInt(p.getOrDefault("o", "0"));
        int limit = Integer.parseInt(p.getOrDefault("l", "25"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) page.add(rows.get(i));
        JsonObject reply = new JsonObject();
        reply.addProperty("total", rows.size());
        reply.add("rows", page);
        return new Reply(200, reply);
    }

    private static JsonObject tags(JsonObject article) {
        return article.has("tags") ? article.getAsJsonObject("tags") : new JsonObject();
    }

    private static boolean hasAuthor(JsonObject article, String authorId) {
        if (!article.has("authors")) return false;
        for (JsonElement author : article.getAsJsonArray("authors")) {
            if (authorId.equals(author.getAsJsonObject().get("id").getAsString())) return true;
        }
        return false;
    }

    // --- e-edition

    private Reply publications() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("publications")) {
            JsonObject publication = new JsonObject();
            publication.add("id", element.getAsJsonObject().get("id"));
            publication.add("title", element.getAsJsonObject().get("title"));
            list.add(publication);
        }
        return new Reply(200, list);
    }

    /** The editions of a publication; none for an unknown one. */
    private Reply editions(String pubId) {
        JsonArray list = new JsonArray();
        JsonObject publication = find("publications", "id", pubId);
        if (publication != null) {
            for (JsonElement element : publication.getAsJsonArray("editions")) {
                JsonObject edition = new JsonObject();
                edition.add("id", element.getAsJsonObject().get("id"));
                edition.add("date", element.getAsJsonObject().get("date"));
                edition.addProperty("pages", element.getAsJsonObject().getAsJsonArray("pages").size());
                list.add(edition);
            }
        }
        return new Reply(200, list);
    }

    private Reply pages(String editionId) {
        JsonObject edition = edition(editionId);
        if (edition == null) return error(404, "No edition " + editionId);
        JsonObject reply = new JsonObject();
        reply.addProperty("edition_id", editionId);
        reply.add("pages", edition.getAsJsonArray("pages"));
        return new Reply(200, reply);
    }

    private Reply page(String pageId) {
        for (JsonObject edition : allEditions()) {
            for (JsonElement page : edition.getAsJsonArray("pages")) {
                if (page.getAsJsonObject().get("id").getAsString().equals(pageId)) {
                    JsonObject reply = page.getAsJsonObject().deepCopy();
                    reply.add("edition_id", edition.get("id"));
                    reply.addProperty("image_url", baseUrl() + "eedition/pages/" + pageId + ".jpg");
                    return new Reply(200, reply);
                }
            }
        }
        return error(404, "No page " + pageId);
    }

    /** One PDF of all the edition's pages. */
    private Reply mergePdf(String editionId) {
        JsonObject edition = edition(editionId);
        if (edition == null) return error(404, "No edition " + editionId);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", baseUrl() + "eedition/pdf/" + editionId + ".pdf");
        reply.addProperty("pages", edition.getAsJsonArray("pages").size());
        return new Reply(200, reply);
    }

    private JsonObject edition(String editionId) {
        for (JsonObject edition : allEditions()) {
            if (edition.get("id").getAsString().equals(editionId)) return edition;
        }
        return null;
    }

    /** Every edition of every publication. */
    private List<JsonObject> allEditions() {
        List<JsonObject> editions = new ArrayList<>();
        for (JsonElement publication : data.getAsJsonArray("publications")) {
            publication.getAsJsonObject().getAsJsonArray("editions").forEach(e -> editions.add(e.getAsJsonObject()));
        }
        return editions;
    }

    // --- users

    private Reply login(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return error(400, "Enter your email address and password.");
        }
        JsonObject user = find("users", "email", email);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return error(401, "The email address or password is not correct.");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, email);
        JsonObject reply = new JsonObject();
        reply.addProperty("authtoken", token);
        reply.addProperty("email", email);
        reply.add("access_ids", user.get("access_ids"));
        return new Reply(200, reply);
    }

    private Reply loginLink(String email) {
        if (find("users", "email", email) == null) return error(404, "No account uses " + email + ".");
        return ok("message", "A login link was sent to " + email + ".");
    }

    private Reply publicProfile(String user) {
        JsonObject profile = find("profiles", "id", user);
        if (profile == null) profile = find("profiles", "screen_name", user);
        return profile == null ? error(404, "No user " + user) : new Reply(200, profile);
    }

    private Reply setMarker(Map<String, String> p) {
        String email = sessions.get(String.valueOf(p.get("authtoken")));
        if (email == null) return error(401, "Not signed in");
        String assetId = required(p.get("asset_id"), "asset_id");
        if (find("articles", "id", assetId) == null) return error(404, "No asset " + assetId);
        Map<String, Long> own = markers.computeIfAbsent(email, k -> new ConcurrentHashMap<>());
        own.put(assetId, Long.parseLong(required(p.get("seconds"), "seconds")));
        JsonObject reply = new JsonObject();
        reply.addProperty("asset_id", assetId);
        reply.addProperty("seconds", own.get(assetId));
        reply.addProperty("markers", own.size());
        return new Reply(200, reply);
    }

    // --- asset lists (bookmarks)

    private Reply changeAssetList(Map<String, String> p, boolean add) {
        Map<String, Set<String>> lists = listsOf(p);
        if (lists == null) return error(401, "Not signed in");
        String asset = required(p.get("asset"), "asset");
        if (find("articles", "id", asset) == null) return error(404, "No asset " + asset);
        Set<String> list = lists.computeIfAbsent(required(p.get("list"), "list"), k -> new LinkedHashSet<>());
        if (add) list.add(asset); else list.remove(asset);
        return ok("status", add ? "added" : "removed");
    }

    private Reply lists(Map<String, String> p) {
        Map<String, Set<String>> lists = listsOf(p);
        if (lists == null) return error(401, "Not signed in");
        JsonArray names = new JsonArray();
        lists.keySet().forEach(names::add);
        JsonObject reply = new JsonObject();
        reply.add("results", names);
        return new Reply(200, reply);
    }

    private Reply assets(Map<String, String> p) {
        Map<String, Set<String>> lists = listsOf(p);
        if (lists == null) return error(401, "Not signed in");
        JsonArray results = new JsonArray();
        for (String id : lists.getOrDefault(p.get("list"), Set.of())) {
            JsonObject article = find("articles", "id", id);
            JsonObject asset = new JsonObject();
            for (String key : new String[] {"id", "title", "start_time", "type"}) {
                if (article.has(key)) asset.add(key, article.get(key));
            }
            if (article.has("preview_image")) asset.add("preview_url", article.getAsJsonObject("preview_image").get("url"));
            if (article.has("resource_url")) {
                JsonObject media = new JsonObject();
                media.add("url", article.get("resource_url"));
                asset.add("media", media);
            }
            results.add(asset);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return new Reply(200, reply);
    }

    private Map<String, Set<String>> listsOf(Map<String, String> p) {
        String email = sessions.get(String.valueOf(p.get("authtoken")));
        return email == null ? null : assetLists.computeIfAbsent(email, k -> new LinkedHashMap<>());
    }

    // --- helpers

    private JsonObject find(String collection, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(collection)) {
            JsonElement own = element.getAsJsonObject().get(key);
            if (own != null && own.getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("Missing " + name);
        return value;
    }

    private static List<String> csv(String value) {
        return value == null || value.isEmpty() ? List.of() : Arrays.asList(value.split(","));
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null) array.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static Reply ok(String key, String value) {
        JsonObject body = new JsonObject();
        body.addProperty(key, value);
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }
}
