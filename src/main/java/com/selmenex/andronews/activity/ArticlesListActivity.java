/*
 * Launcher screen that lists the portal's articles of one category, opening with all of them.
 * onCreate keeps its views and adapter in static fields, applies the stored theme and calls
 * loadArticles. loadArticles sends a Volley request and refills the list in place from the parsed
 * answer. A tap copies fields of that article into statics and starts ArticleActivity with the
 * whole list and the tapped index. The menu reloads another category, switches the row style or
 * opens other screens, and the lifecycle callbacks keep the flags NotificationService reads up to
 * date.
 */
package com.selmenex.andronews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmenex.andronews.AppController;
import com.selmenex.andronews.Main;
import com.selmenex.andronews.R;
import com.selmenex.andronews.adapter.ArticleListAdapter;
import com.selmenex.andronews.exceptions.RequestParsingException;
import com.selmenex.andronews.model.Article;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.DataHelper;
import com.selmenex.andronews.util.NotificationService;
import com.selmenex.andronews.util.StringUtils;

import java.util.ArrayList;

/**
 * The launcher: the portal's articles of one category. A tap opens ArticleActivity at that row.
 * The static fields hold the most recently created instance and what the article screen reads of
 * the tapped article.
 */
public class ArticlesListActivity extends AppCompatActivity {

    public static Activity list_activity;
    public static Toolbar toolbar;
    public static ListView articleslist;
    public static ArticleListAdapter adapter;
    public static ArrayList<Article> articles;
    public static String title;
    /**
     * Filled by openArticle just before ArticleActivity starts, from the tapped article only.
     */
    public static String article_url, article_date, article_title, article_comments, article_visitors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.activityisdead = false;
        NotificationService.isGUIalive = true;
        // Read on every creation, so a theme saved on another screen takes effect here; theme()
        // does nothing while this is null.
        xml_reader_writer.theme_changer = xml_reader_writer.xml_reader(this);
        setContentView(R.layout.articles_list);
        // theme() reads list_activity, toolbar, articleslist and adapter, so all of them must be
        // assigned before its call below.
        list_activity = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar);
        articleslist = findViewById(R.id.articles_list);
        // The adapter keeps this same list object; loadArticles fills it in place instead of
        // replacing it.
        articles = new ArrayList<>();
        adapter = new ArticleListAdapter(this, articles, this);
        articleslist.setAdapter(adapter);
        articleslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openArticle(position);
            }
        });
        theme();
        loadArticles(Article.Type.ALL);
    }

    /**
     * Reloads the list with the articles of one category; the toolbar takes its title.
     */
    private void loadArticles(Article.Type type) {
        // The title changes before the answer arrives, so it shows the chosen category even when
        // the load then fails.
        title = type.getActionBarTitle();
        getSupportActionBar().setTitle(title);
        AppController.getInstance().addToRequestQueue(DataHelper.getArticlesListRequest(type,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing comes before clear(), so a bad answer leaves the old rows in
                        // place and only shows the toast.
                        try {
                            ArrayList<Article> loaded = DataHelper.parseArticlesList(response);
                            articles.clear();
                            articles.addAll(loaded);
                            adapter.notifyDataSetChanged();
                        } catch (RequestParsingException e) {
                            Toast.makeText(ArticlesListActivity.this, R.string.list_load_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error gets the same toast as a parse failure, and the list
                        // stays as it was.
                        Toast.makeText(ArticlesListActivity.this, R.string.list_load_error, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void openArticle(int position) {
        Article article = articles.get(position);
        article_url = article.getThumbnailUrl_full();
        // formatDate gives two spaces between date and time, for example "13.12.2026  08:30"; the
        // replace turns this into "13.12.2026 в 08:30", the form the article screen shows.
        article_date = StringUtils.formatDate(article.getDate()).replace("  ", " в ");
        article_title = article.getTitle();
        article_comments = article.getComments();
        article_visitors = article.getVisitors();
        // The article page marks its article as read once it has loaded.
        ArticleActivity.reload = true;
        Intent intent = new Intent(this, ArticleActivity.class);
        // The whole list travels with the intent so the article screen can page to neighbouring
        // articles; current_index selects the tapped one.
        intent.putParcelableArrayListExtra("articles_list_ii", articles);
        intent.putExtra("current_index", position);
        startActivity(intent);
    }

    /**
     * Recolours the screen and its rows for the stored theme, as the other screens' theme() do.
     */
    public static void theme() {
        if (xml_reader_writer.theme_changer != null) {
            // Any stored value other than "light" selects the dark colours.
            boolean light = xml_reader_writer.theme_changer.equals("light");
            list_activity.setTheme(light ? R.style.AppTheme : R.style.AppTheme_Dark);
            toolbar.setBackgroundColor(list_activity.getResources().getColor(light ? R.color.toolbar_light : R.color.toolbar_dark));
            toolbar.setTitleTextColor(list_activity.getResources().getColor(light ? R.color.toolbar_text_color_light : R.color.toolbar_text_color_dark));
            // setStatusBarColor exists from API 21; KITKAT_WATCH is API 20, so only 21 and later
            // take this branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                list_activity.getWindow().setStatusBarColor(list_activity.getResources().getColor(light ? R.color.notification_bar_light : R.color.notification_bar_dark));
            }
            articleslist.setBackgroundColor(list_activity.getResources().getColor(light ? R.color.layout_light : R.color.layout_dark));
            // Makes the adapter build its rows again so they take the new colours.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the article page, which makes the portal count one visit.
     */
    public static void put_AndroNews_visits(String url) {
        // The response body is not used; the request only has to reach the portal for the visit to
        // count.
        AppController.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.articles_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The loop does not stop at a match, so each type's menu id must be distinct from the
        // others and from the fixed menu ids below.
        for (Article.Type type : Article.Type.values()) {
            if (item.getItemId() == type.getMenuItemId()) {
                loadArticles(type);
            }
        }
        if (item.getItemId() == R.id.menuButtonStyle) {
            // Passes whether the current style is "classic", then reads the file back so
            // style_changer holds what was just written.
            xml_reader_writer.xml_writer_style(this, xml_reader_writer.style_changer.equals("classic"));
            xml_reader_writer.style_changer = xml_reader_writer.xml_reader_style(this);
            // A new adapter drops the rows inflated for the other style.
            adapter = new ArticleListAdapter(this, articles, this);
            articleslist.setAdapter(adapter);
        }
        if (item.getItemId() == R.id.menuButtonSettings) {
            startActivity(new Intent(this, Settings.class));
        }
        if (item.getItemId() == R.id.menuButtonAbout) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        if (item.getItemId() == R.id.menuButtonMain) {
            startActivity(new Intent(this, Main.class));
        }
        return true;
    }

    @Override
    protected void onResume() {
        // isGUIalive is true only between resume and pause.
        NotificationService.isGUIalive = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        NotificationService.isGUIalive = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Only this screen's next onCreate sets the flag false again; onStart and onResume leave
        // it as it is.
        AppController.activityisdead = true;
        super.onStop();
    }
}
