/*
 * Builds the Volley requests for the portal's article list and for one article, parses the list
 * answer into Article objects and prepares article HTML for font styling. Both request URLs append
 * an action to the same base address. Callers hand the built request to AppController's queue and
 * parse the answer in its listener.
 */
package com.selmenex.andronews.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.selmenex.andronews.exceptions.RequestParsingException;
import com.selmenex.andronews.model.Article;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Requests to the portal and the parsing of its answers.
 */
public class DataHelper {

    private static final String BASE_URL = "http://portal.example/app.php?v=3&action=";

    public static StringRequest getArticlesListRequest(Article.Type type, Response.Listener<String> listener,
                                                       Response.ErrorListener errorListener) {
        return new StringRequest(BASE_URL + "get_articles_list&type=" + type.getFilter(), listener, errorListener);
    }

    /**
     * Reads the portal's article list, in the portal's order (newest first).
     */
    public static ArrayList<Article> parseArticlesList(String response) throws RequestParsingException {
        ArrayList<Article> articles = new ArrayList<>();
        // A new format on each call, since SimpleDateFormat must not be shared across threads;
        // Locale.US keeps parsing independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            // Expects an object holding an "articles" array, with every field read as a string; a
            // missing field throws JSONException.
            JSONArray array = new JSONObject(response).getJSONArray("articles");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                articles.add(new Article(
                        Integer.parseInt(item.getString("article_id")),
                        item.getString("article_title"),
                        format.parse(item.getString("date")),
                        item.getString("image_url"),
                        item.getString("description"),
                        item.getString("views_num"),
                        item.getString("comments_num"),
                        item.getString("full_url"),
                        item.getString("article_url")));
            }
        } catch (JSONException | ParseException | NumberFormatException e) {
            // One bad item fails the whole list, and no partial list is returned.
            throw new RequestParsingException();
        }
        return articles;
    }

    public static StringRequest getArticleRequest(int id, Response.Listener<String> listener,
                                                  Response.ErrorListener errorListener, String html_url) {
        return new StringRequest(BASE_URL + "get_article&article=" + id, listener, errorListener);
    }

    /**
     * Gives the page a style block whose ##style## marker ArticleFragment fills with the font sizes.
     */
    public static String modifyArticleHTML(String html) {
        // replace acts on every "</head>"; a page without one comes back unchanged and gets no
        // marker.
        return html.replace("</head>", "<style>##style##</style></head>");
    }
}
