/*
 * Stand-in for the news portal (portal.example / news.example), which can't be had here.
 * It serves the protocol in README's "Portal stand-in" on 127.0.0.1, from state kept in memory
 * and seeded from stubs/portal/seed.json. The JVM reaches it through its proxy setting.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PortalStub {

    private final HttpServer server;
    private final List<JSONObject> articles = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private int nextCommentId;

    /** Starts the stand-in on a free port and points the JVM's HTTP proxy at it. */
    public static PortalStub start() throws IOException, JSONException {
        PortalStub stub = new PortalStub();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    private PortalStub() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal/seed.json")), StandardCharsets.UTF_8));
        JSONArray seedArticles = seed.getJSONArray("articles");
        for (int i = 0; i < seedArticles.length(); i++) {
            articles.add(seedArticles.getJSONObject(i));
        }
        JSONArray seedComments = seed.getJSONArray("comments");
        for (int i = 0; i < seedComments.length(); i++) {
            comments.add(seedComments.getJSONObject(i));
            nextCommentId = Math.max(nextCommentId, seedComments.getJSONObject(i).getInt("id"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int views(int articleId) {
        JSONObject article = article(articleId);
        return article == null ? -1 : article.optInt("views_num");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String action = query.getOrDefault("action", "");
            if (action.equals("get_article")) {
                String page = articlePage(toInt(query.get("article")));
                if (page == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject answer;
            if (action.equals("get_articles_list")) {
                answer = articlesList(query.get("type"));
            } else if (action.equals("get_comments")) {
                answer = commentsOf(toInt(query.get("article")));
            } else if (action.equals("post_comment")) {
                answer = postComment(body(exchange));
            } else if (action.equals("edit_comment")) {
                answer = editComment(body(exchange));
            } else if (action.equals("delete_comment")) {
                answer = deleteComment(toInt(query.get("article")), toInt(query.get("comment_id")));
            } else {
                answer = new JSONObject().put("error", "unknown action");
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject articlesList(String type) throws JSONException {
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject article : articles) {
            if (type == null || type.equals("all") || type.equals(article.getString("type"))) {
                chosen.add(article);
            }
        }
        // Dates are yyyy-MM-dd HH:mm:ss, so text order is time order: newest first.
        chosen.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        JSONArray list = new JSONArray();
        for (JSONObject article : chosen) {
            int id = article.getInt("article_id");
            String image = "http://portal.example/images/" + article.getString("image");
            list.put(new JSONObject()
                    .put("article_id", String.valueOf(id))
                    .put("article_title", article.getString("article_title"))
                    .put("date", article.getString("date"))
                    .put("views_num", String.valueOf(article.getInt("views_num")))
                    .put("comments_num", String.valueOf(commentsCount(id)))
                    .put("image_url", image + ".png")
                    .put("full_url", image + "-full.png")
                    .put("description", article.getString("description"))
                    .put("article_url", "http://news.example/articles/" + id)
                    .put("type", article.getString("type")));
        }
        return new JSONObject().put("articles", list);
    }

    private String articlePage(int id) throws JSONException {
        JSONObject article = article(id);
        if (article == null) {
            return null;
        }
        article.put("views_num", article.getInt("views_num") + 1);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"article-id\" content=\"" + id + "\">"
                + "<title>" + article.getString("article_title") + "</title></head>"
                + "<body><div class=\"story\"><h1>" + article.getString("article_title") + "</h1>"
                + article.getString("body") + "</div></body></html>";
    }

    private JSONObject commentsOf(int articleId) throws JSONException {
        if (article(articleId) == null) {
            return new JSONObject().put("error", "unknown article");
        }
        JSONArray list = new JSONArray();
        for (JSONObject comment : comments) {
            if (comment.getInt("article") == articleId && comment.getInt("pid") == 0) {
                JSONArray answers = new JSONArray();
                for (JSONObject answer : comments) {
                    if (answer.getInt("pid") == comment.getInt("id")) {
                        answers.put(shown(answer));
                    }
                }
                list.put(shown(comment).put("answers", answers));
            }
        }
        return new JSONObject().put("comments", list);
    }

    private JSONObject postComment(JSONObject body) throws JSONException {
        int articleId = body.optInt("article");
        String text = body.optString("text").trim();
        if (article(articleId) == null) {
            return refusal("Статья не найдена");
        }
        if (text.isEmpty() || body.optString("name").isEmpty() || body.optString("email").isEmpty()) {
            return refusal("Не заполнены текст, имя или почта");
        }
        int pid = body.optInt("pid");
        if (pid != 0) {
            JSONObject parent = comment(articleId, pid);
            if (parent == null) {
                return refusal("Комментарий для ответа не найден");
            }
            // Answers are one level deep: an answer to an answer goes under its top-level comment.
            pid = parent.getInt("pid") == 0 ? pid : parent.getInt("pid");
        }
        comments.add(new JSONObject()
                .put("id", ++nextCommentId)
                .put("article", articleId)
                .put("pid", pid)
                .put("author", body.getString("name"))
                .put("email", body.getString("email"))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("text", body.getString("text")));
        return new JSONObject().put("status", true);
    }

    private JSONObject editComment(JSONObject body) throws JSONException {
        JSONObject comment = comment(body.optInt("article"), body.optInt("comment_id"));
        if (comment == null) {
            return refusal("Комментарий не найден");
        }
        if (body.optString("text").trim().isEmpty()) {
            return refusal("Пустой текст");
        }
        comment.put("text", body.getString("text"));
        return new JSONObject().put("status", true);
    }

    private JSONObject deleteComment(int articleId, int commentId) throws JSONException {
        JSONObject comment = comment(articleId, commentId);
        if (comment == null) {
            return refusal("Комментарий не найден");
        }
        comments.remove(comment);
        comments.removeIf(answer -> answer.optInt("pid") == commentId);
        return new JSONObject().put("status", true);
    }

    private int commentsCount(int articleId) throws JSONException {
        int count = 0;
        for (JSONObject comment : comments) {
            if (comment.getInt("article") == articleId) {
                count++;
            }
        }
        return count;
    }

    private JSONObject article(int id) {
        for (JSONObject article : articles) {
            if (article.optInt("article_id") == id) {
                return article;
            }
        }
        return null;
    }

    private JSONObject comment(int articleId, int id) {
        for (JSONObject comment : comments) {
            if (comment.optInt("article") == articleId && comment.optInt("id") == id) {
                return comment;
            }
        }
        return null;
    }

    private static JSONObject shown(JSONObject comment) throws JSONException {
        JSONObject shown = new JSONObject();
        for (String key : new String[]{"id", "pid", "author", "date", "text", "email"}) {
            shown.put(key, comment.get(key));
        }
        return shown;
    }

    private static JSONObject refusal(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
