package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the news site's JSON API, on http://localhost:18080, as the app's UriBuilder and
 * RequestsHolder call it: categories, news pages, one news item, view counts, exchange rates,
 * push registration ids and images. Everything comes from a JSON data file (keys categories, news,
 * rates; a news item names its category_id and the ids of its related news); images come from the
 * folder images beside it. View counts and stored registration ids live in memory.
 */
public class NewsBackend {

    public static final int PORT = 18080;
    private static final int POSTS_PER_PAGE = 8;

    private final JsonObject mData;
    private final File mImages;
    private final Map<Long, JsonObject> mNews = new LinkedHashMap<>();
    private final Map<Long, Integer> mViews = new ConcurrentHashMap<>();
    private final Set<String> mRegIds = ConcurrentHashMap.newKeySet();
    private HttpServer mServer;

    private NewsBackend(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mImages = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        for (JsonElement element : mData.getAsJsonArray("news")) {
            JsonObject news = element.getAsJsonObject();
            mNews.put(news.get("id").getAsLong(), news);
            mViews.put(news.get("id").getAsLong(), news.get("views_count").getAsInt());
        }
    }

    /**
     * Reads the data file and starts serving on localhost:18080.
     */
    public static NewsBackend start(File dataFile) throws IOException {
        NewsBackend backend = new NewsBackend(dataFile);
        backend.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        backend.mServer.createContext("/", backend::handle);
        backend.mServer.start();
        return backend;
    }

    /**
     * After this every request to the backend is refused.
     */
    public void stop() {
        mServer.stop(0);
    }

    public int views(long newsId) {
        return mViews.getOrDefault(newsId, 0);
    }

    public boolean hasRegId(String regId) {
        return mRegIds.contains(regId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String route = String.join("/", path);
        if (route.equals("api/categories/list")) {
            sendJson(exchange, mData.get("categories"));
        } else if (route.equals("api/news/list")) {
            sendJson(exchange, page(Long.parseLong(query.get("category_id")),
                    Integer.parseInt(query.getOrDefault("p", "1"))));
        } else if (route.matches("api/news/\\d+")) {
            JsonObject news = render(Long.parseLong(path[2]));
            if (news != null && query.containsKey("exclude_fields")) {
                for (String field : query.get("exclude_fields").split(",")) {
                    news.remove(field);
                }
            }
            if (news == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                sendJson(exchange, news);
            }
        } else if (route.matches("api/news/\\d+/increase_views") && mViews.containsKey(Long.parseLong(path[2]))) {
            JsonObject answer = new JsonObject();
            answer.addProperty("views", mViews.merge(Long.parseLong(path[2]), 1, Integer::sum));
            sendJson(exchange, answer);
        } else if (route.equals("api/exchange/rates")) {
            JsonObject answer = new JsonObject();
            answer.add("rates", mData.get("rates"));
            sendJson(exchange, answer);
        } else if (path.length == 4 && route.startsWith("api/gcmregids/check/")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("is_exist", mRegIds.contains(decode(path[3])));
            sendJson(exchange, answer);
        } else if (route.equals("push/google/savegsmid")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            mRegIds.add(params(body).getOrDefault("regId", ""));
            send(exchange, 200, "text/plain", "saved".getBytes(StandardCharsets.UTF_8));
        } else if (path.length == 2 && path[0].equals("images") && new File(mImages, decode(path[1])).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(mImages, decode(path[1])).toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The category's news, newest first, POSTS_PER_PAGE a page from page 1; past the end it is
     * empty.
     */
    private JsonArray page(long categoryId, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject news : mNews.values()) {
            if (news.get("category_id").getAsLong() == categoryId) {
                list.add(news);
            }
        }
        list.sort(Comparator.comparing((JsonObject news) -> news.get("created").getAsString()).reversed());
        JsonArray res = new JsonArray();
        for (int i = (page - 1) * POSTS_PER_PAGE; i < Math.min(page * POSTS_PER_PAGE, list.size()); i++) {
            res.add(render(list.get(i).get("id").getAsLong()));
        }
        return res;
    }

    /**
     * A copy of the stored item with its current view count and its related ids turned into
     * related_news entries; null for an unknown id.
     */
    private JsonObject render(long id) {
        JsonObject stored = mNews.get(id);
        if (stored == null) {
            return null;
        }
        JsonObject res = stored.deepCopy();
        res.addProperty("views_count", mViews.get(id));
        res.remove("related");
        if (stored.has("related")) {
            JsonArray related = new JsonArray();
            for (JsonElement relatedId : stored.getAsJsonArray("related")) {
                JsonObject other = mNews.get(relatedId.getAsLong());
                JsonObject entry = new JsonObject();
                entry.addProperty("id", relatedId.getAsLong());
                entry.add("title", other.get("title"));
                entry.add("img", other.get("image"));
                entry.addProperty("views", mViews.get(relatedId.getAsLong()));
                entry.add("date", other.get("created"));
                related.add(entry);
            }
            res.add("related_news", related);
        }
        return res;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> res = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                res.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return res;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // An unknown id or path answers with no body, which the app reads as no result.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
