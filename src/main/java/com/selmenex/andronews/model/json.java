/*
 * Talks to the news portal's JSON endpoints from AsyncTasks and writes the results into static
 * fields and views owned by ArticleActivity. get_article_inf polls the article list and, while
 * NotificationService is in the background, compares the newest article id with the stored one to
 * decide whether BitmapLoader should raise a notification. The delete, edit and post comment tasks
 * show ArticleActivity.try_load, send their request, then post the matching *_response method to
 * the main thread; each of those methods reloads the thread through getcomments_Task.
 * getcomments_Task turns the comment tree into group and child maps for ExpListAdapter. State
 * travels through statics, so ArticleActivity must have set try_load, mContext, mActivity and
 * this_articleid before any comment task runs.
 */
package com.selmenex.andronews.model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.selmenex.andronews.R;
import com.selmenex.andronews.activity.ArticleActivity;
import com.selmenex.andronews.activity.Settings;
import com.selmenex.andronews.adapter.ExpListAdapter;
import com.selmenex.andronews.util.BitmapLoader;
import com.selmenex.andronews.util.NotificationService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instances; every member is static, so all tasks and the response methods read and write
 * one shared set of values.
 */
public class json {
    /**
     * The *_info strings receive the newest article from get_article_inf. json_result carries the
     * server body to the *_response methods for a failure toast. action_command is read after a
     * comment reload to pick a focus helper in ExpListAdapter.
     */
    public static String json_result , id_info , title_info , date_info , visitors_info , full_image_info ,
    short_image_info , comments_num_info , more_text_info , action_command;
    public static Context context;
    /**
     * Replaced by getcomments_Task.onPostExecute on every reload and then read there for the group
     * count, so it always reflects the last list shown.
     */
    public static ExpListAdapter adapter ;
    public static int group_position, child_position;
    public static boolean parsed;
    public static Bitmap myBitmap;

    /**
     * Hides the progress dialog on the main thread, the only one that may touch its views. The
     * list poller can fail before any article screen has made a dialog.
     */
    static void hide_try_load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ArticleActivity.try_load != null) {
                    ArticleActivity.try_load.hide();
                    ArticleActivity.try_load.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the article list with a GET and keeps only the first entry. In doInBackground it
     * reads the body; in onPostExecute, on the main thread, it parses it and may trigger a
     * new-article notification.
     */
    public static class get_article_inf extends AsyncTask<Void, Void, String> {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        /**
         * Starts empty, so a timeout or error returns "". The JSONObject constructor then throws
         * JSONException in onPostExecute, which is caught, and no static field changes.
         */
        String resultJson = "";

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);
            try {
                JSONObject dataJsonObj = new JSONObject(strJson);
                JSONArray get_info = dataJsonObj.getJSONArray("articles");
                // only the newest article is read
                for (int i = 0; i < 1; i++) {
                    // getJSONObject(0) throws JSONException when the articles array is empty; the
                    // catch below absorbs it and the *_info fields keep their previous values.
                    JSONObject get_info_object = get_info.getJSONObject(i);
                    json.id_info = get_info_object.getString("article_id");
                    json.title_info = get_info_object.getString("article_title");
                    json.date_info = get_info_object.getString("date");
                    json.visitors_info = get_info_object.getString("views_num");
                    json.comments_num_info = get_info_object.getString("comments_num");
                    json.full_image_info = get_info_object.getString("full_url");
                    json.short_image_info = get_info_object.getString("image_url");
                    json.more_text_info = get_info_object.getString("description");
                }
                // Only the background poller compares ids. On the first run nothing is stored yet,
                // so the id is just recorded without a notification. Later, for example stored
                // "41" and fetched "42", the new id is written first and BitmapLoader is started;
                // the next poll that fetches "42" again finds it equal and does nothing.
                if(NotificationService.isInBackground) {
                    if (xml_reader_writer.xml_reader_last_article_id(NotificationService.serv_cont) != null) {
                        if (!json.id_info.equals(xml_reader_writer.xml_reader_last_article_id(NotificationService.serv_cont))) {
                            xml_reader_writer.xml_writer_last_article_id(NotificationService.serv_cont, json.id_info);
                            new BitmapLoader(NotificationService.serv_cont,json.more_text_info,json.title_info, json.short_image_info).execute();
                        }
                    } else {
                        xml_reader_writer.xml_writer_last_article_id(NotificationService.serv_cont, json.id_info);
                    }
                }

            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL("http://portal.example/app.php?v=3&action=get_articles_list");
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // Connect timeout 10 s and read timeout 15 s; exceeding either surfaces as one
                    // of the timeout exceptions caught below.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(15000);
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    // readLine drops line breaks, so lines are joined with nothing between them,
                    // which leaves the JSON valid.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    reader.close();
                    resultJson = buffer.toString();
                } catch (ConnectTimeoutException connec) {
                } catch (SocketTimeoutException e) {
                    // doInBackground runs on a worker thread, so the dialog is hidden through
                    // hide_try_load, which posts the work to the main looper.
                    hide_try_load();
                    System.out.println("Превышен лимит ожидания. Проверьте подключение к интернету и повторите попытку");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultJson;
        }
    }

    /**
     * Deletes the comment whose id is held in ExpListAdapter.comment_id under
     * ArticleActivity.this_articleid, passing both as query parameters of a GET request. Those
     * statics are read on the worker thread, so they must not change while the task runs.
     */
    public static class deletecomments_Task extends AsyncTask<Void,Void,String> {
        HttpURLConnection urlConnection = null;
        BufferedReader response = null;
        String resultJson = null;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request; ArticleActivity.try_load must already
            // exist or this throws.
            ArticleActivity.try_load.setMessage(ArticleActivity.mContext.getText(R.string.comment_delete));
            ArticleActivity.try_load.setCancelable(true);
            ArticleActivity.try_load.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                try {
                    URL url = new URL("http://portal.example/app.php?v=3&action=delete_comment&article="+ArticleActivity.this_articleid+"&comment_id="+ExpListAdapter.comment_id);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(15000);
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();
                    response = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = response.readLine()) != null) {
                        buffer.append(line);
                    }
                    response.close();
                    resultJson = buffer.toString();
                    System.out.println("Response in universal: " + resultJson);
                    // Success is decided by substring search. A body holding both words queues
                    // both callbacks, false first; a body holding neither queues none, and only
                    // onPostExecute hides the dialog.
                    if (resultJson.contains("false")) {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // json_result is assigned inside the runnable, on the main thread,
                                // so deletecomments_response reads it on the same thread that
                                // wrote it. The true branch leaves it unchanged.
                                json_result = resultJson;
                                ArticleActivity.response_state = false;
                                deletecomments_response();
                            }
                        });
                    }
                    if (resultJson.contains("true")) {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArticleActivity.response_state = true;
                                deletecomments_response();
                            }
                        });
                    }

                } catch (ConnectTimeoutException connec) {
                    // Every failure path only hides the dialog; no response method runs, so the
                    // comment list is not reloaded.
                    hide_try_load();
                } catch (SocketTimeoutException e) {
                    hide_try_load();
                }
            } catch (Exception e) {
                hide_try_load();
            }
            return response != null ? response.toString() : null;
        }

        @Override
        protected void onPostExecute(String strJson) {
            // Runnables posted from doInBackground reach the main queue before AsyncTask delivers
            // this result, so the response method has already run when the dialog is hidden here.
            ArticleActivity.try_load.hide();
            ArticleActivity.try_load.dismiss();
            super.onPostExecute(strJson);
        }
    }
    /**
     * Edits a comment by POSTing a JSON object with the article id, the comment id from
     * ExpListAdapter.comment_id and the new text from ArticleActivity.get_text.
     */
    public static class editcomments_Task extends AsyncTask<Void,Void,String> {
        HttpURLConnection urlConnection = null;
        StringBuffer response = null;

        @Override
        protected void onPreExecute() {
            ArticleActivity.try_load.setMessage(ArticleActivity.mContext.getText(R.string.comment_post));
            ArticleActivity.try_load.setCancelable(true);
            ArticleActivity.try_load.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("article", ArticleActivity.this_articleid);
                jsonParam.put("comment_id", Integer.valueOf(ExpListAdapter.comment_id));
                jsonParam.put("text",ArticleActivity.get_text);
                try {
                    URL url = new URL("http://portal.example/app.php?v=3&action=edit_comment");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    // setDoOutput must be set before connect, or getOutputStream would fail and
                    // the JSON body could not be written.
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(out, "UTF-8"));
                    // The body is sent as UTF-8 JSON text; closing the writer flushes it through
                    // the buffered stream before the response is read.
                    writer.write(jsonParam.toString());
                    writer.close();
                    out.close();
                    // getResponseCode waits for the status line. For error statuses getInputStream
                    // then throws an IOException, which falls to the outer catch and only hides
                    // the dialog.
                    urlConnection.getResponseCode();
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    System.out.println("Response in universal: " + response.toString());
                    if (response.toString().contains("false")) {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // response is a field of the task, so the runnable reads the
                                // finished buffer when it runs on the main thread.
                                json_result = response.toString();
                                ArticleActivity.response_state = false;
                                editcomments_response();
                            }
                        });
                    }
                    if (response.toString().contains("true")) {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArticleActivity.response_state = true;
                                editcomments_response();
                            }
                        });
                    }

                } catch (ConnectTimeoutException connec) {
                    hide_try_load();
                } catch (SocketTimeoutException e) {
                    hide_try_load();
                }
            } catch (Exception e) {
                hide_try_load();
            }
            // Null when the request failed before any body was read; onPostExecute only hides the
            // dialog and does not use this value.
            return response != null ? response.toString() : null;
        }

        @Override
        protected void onPostExecute(String strJson) {
            ArticleActivity.try_load.hide();
            ArticleActivity.try_load.dismiss();
            super.onPostExecute(strJson);
        }
    }

    /**
     * Posts a new comment or an answer. pid is taken from ExpListAdapter.comment_id, and the
     * author name and email come from the Settings profile fields, so these must be set before
     * execute.
     */
    public static class postcomments_Task extends AsyncTask<Void,Void,String> {
        HttpURLConnection urlConnection = null;
        StringBuffer response = null;

        @Override
        protected void onPreExecute() {
            ArticleActivity.try_load.setMessage(ArticleActivity.mContext.getText(R.string.comment_post));
            ArticleActivity.try_load.setCancelable(true);
            ArticleActivity.try_load.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("article", ArticleActivity.this_articleid);
                jsonParam.put("pid", Integer.valueOf(ExpListAdapter.comment_id));
                jsonParam.put("name", Settings.PROFILE_USER_NICK);
                jsonParam.put("email", Settings.PROFILE_USER_EMAIL);
                jsonParam.put("text", ArticleActivity.get_text);
                try {
                    URL url = new URL("http://portal.example/app.php?v=3&action=post_comment");
                    System.out.println(jsonParam);
                    System.out.println(url);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(out, "UTF-8"));
                    writer.write(jsonParam.toString());
                    writer.close();
                    out.close();
                    urlConnection.getResponseCode();
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    System.out.println("Response in universal: " + response.toString());

                    // Same two substring checks as the other comment tasks: "false" routes the
                    // body to a toast through json_result, "true" clears the input and reloads.
                    if (response.toString().contains("false")) {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                json_result = response.toString();
                                ArticleActivity.response_state = false;
                                postcomments_response();
                            }
                        });
                    }
                    if (response.toString().contains("true")) {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArticleActivity.response_state = true;
                                postcomments_response();
                            }
                        });
                    }
                } catch (ConnectTimeoutException connec) {
                    hide_try_load();
                } catch (SocketTimeoutException e) {
                    hide_try_load();
                }
            } catch (Exception exception){
                // Any other failure, including JSONException while building the body or an
                // IOException from an error status, is printed and only closes the dialog.
                System.out.println("Ошибка: " + exception);
                hide_try_load();
            }
            return response != null ? response.toString() : null;
        }

        @Override
        protected void onPostExecute(String strJson) {
            ArticleActivity.try_load.hide();
            ArticleActivity.try_load.dismiss();
            super.onPostExecute(strJson);
        }
    }

    /**
     * Loads every comment of the current article and fills the expandable list. It also runs as
     * the reload step after each post, edit or delete.
     */
    public static class getcomments_Task extends AsyncTask<Void,Void,String> {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String resultJson = "";
        Integer article_id;

        @Override
        protected void onPreExecute() {
            ArticleActivity.try_load.setMessage(ArticleActivity.mContext.getText(R.string.loading_progress));
            ArticleActivity.try_load.setCancelable(true);
            ArticleActivity.try_load.show();
            // The article id is captured on the main thread before the request, so changes to
            // this_articleid while the task runs do not alter the URL.
            article_id= ArticleActivity.this_articleid;
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL("http://portal.example/app.php?v=3&action=get_comments&article="+article_id);
                System.out.println("article comments " + article_id);
                System.out.println(url);
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(15000);
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    reader.close();
                    resultJson = buffer.toString();
                    System.out.println("Response in universal: " + resultJson);
                    // A body without the word "comments" counts as a failure; it is kept in
                    // json_result so getcomments_response can show it in a toast.
                    if (resultJson.contains("comments")){
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArticleActivity.response_state = true;
                                getcomments_response();
                            }
                        });
                    }else {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                json_result = resultJson;
                                ArticleActivity.response_state = false;
                                getcomments_response();
                            }
                        });
                    }
                } catch (ConnectTimeoutException connec) {
                    hide_try_load();
                } catch (SocketTimeoutException e) {
                    hide_try_load();
                    System.out.println("Превышен лимит ожидания. Проверьте подключение к интернету и повторите попытку");
                }
            } catch (Exception e) {
                // Other failures are only printed; resultJson stays "" and onPostExecute ends in
                // its JSONException branch.
                e.printStackTrace();
            }
            return resultJson;
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);
            // counts top-level comments and their answers
            int comments_counter = 0;
            String comment_answer = ArticleActivity.mContext.getString(R.string.comments_answer);
            String comment_total = ArticleActivity.mContext.getString(R.string.comments_total);
            String comment_edit = ArticleActivity.mContext.getString(R.string.comments_edit);
            String comment_delete = ArticleActivity.mContext.getString(R.string.comments_delete);

            // The group list is recreated on every load, so a reload replaces the old comments
            // instead of appending to them.
            ArticleActivity.groups_commentsList = new ArrayList<>();
            ArrayList<ArrayList<Map<String, String>>> childlist = new  ArrayList<>();
            try {
                JSONObject dataJsonObj = new JSONObject(strJson);
                JSONArray comments_array = dataJsonObj.getJSONArray("comments");
                // The list view is looked up again from mActivity on each load, so a recreated
                // layout is picked up. It is null when the activity has no comments_list view.
                ArticleActivity.listView = ArticleActivity.mActivity.findViewById(R.id.comments_list);
                System.out.println(String.valueOf(comments_array.length()));
                if(comments_array.length() > 0) {
                    for(int i = 0; i < comments_array.length(); i++){
                        if (ArticleActivity.listView != null){
                            ArticleActivity.listView.setGroupIndicator(null);
                            ArticleActivity.listView.setChildIndicator(null);
                            // The divider color follows the stored theme: "light" picks the light
                            // divider and any other value picks the dark one. When theme_changer
                            // is null the divider is left unchanged.
                            if (xml_reader_writer.theme_changer != null) {
                                if (xml_reader_writer.theme_changer.equals("light")) {
                                    ColorDrawable divider = new ColorDrawable(ArticleActivity.listView.getResources().getColor(R.color.divider_classic_light));
                                    ArticleActivity.listView.setDivider(divider);
                                    ArticleActivity.listView.setDividerHeight(1);
                                } else {
                                    ColorDrawable divider = new ColorDrawable(ArticleActivity.listView.getResources().getColor(R.color.divider_classic_dark));
                                    ArticleActivity.listView.setDivider(divider);
                                    ArticleActivity.listView.setDividerHeight(1);
                                }
                            }
                        }

                            JSONObject comments_object = comments_array.getJSONObject(i);
                            // getJSONArray throws when a comment has no "answers" key, which
                            // aborts the whole load into the catch branch below.
                            JSONArray sub_comments_array = comments_object.getJSONArray("answers");
                            HashMap<String, String> hashMap_comments = new HashMap<String, String>();
                            ArrayList<Map<String, String>> sub_commentsList = new ArrayList<>();
                            hashMap_comments.put("id",comments_object.getString("id"));
                            hashMap_comments.put("pid",comments_object.getString("pid"));
                            hashMap_comments.put("author",comments_object.getString("author"));
                            hashMap_comments.put("date",comments_object.getString("date"));
                            hashMap_comments.put("text",comments_object.getString("text"));
                            hashMap_comments.put("email",comments_object.getString("email"));
                            // Stores the label plus the answer count, for example the label
                            // followed by " 3" for three answers.
                            hashMap_comments.put("total",comment_total + " " +sub_comments_array.length());
                            // The answer action is offered only when a profile nick is set.
                            if (Settings.PROFILE_USER_NICK != null){
                                hashMap_comments.put("answer",comment_answer);
                            }
                            // Edit and delete appear only on comments whose email equals the
                            // profile email. The comparison calls equals on the server string, so
                            // a null profile email never matches.
                            if (comments_object.getString("email").equals(Settings.PROFILE_USER_EMAIL)){
                                hashMap_comments.put("edit",comment_edit);
                                hashMap_comments.put("delete", comment_delete);

                            }
                            ArticleActivity.groups_commentsList.add(hashMap_comments);
                        if(sub_comments_array.length() > 0){
                            for(int y = 0; y < sub_comments_array.length(); y++){
                                JSONObject sub_comments_object = sub_comments_array.getJSONObject(y);
                                HashMap<String, String> hashMap_subcomments = new HashMap<String, String>();
                                hashMap_subcomments.put("id",sub_comments_object.getString("id"));
                                hashMap_subcomments.put("pid",sub_comments_object.getString("pid"));
                                hashMap_subcomments.put("author",sub_comments_object.getString("author"));
                                hashMap_subcomments.put("date",sub_comments_object.getString("date"));
                                hashMap_subcomments.put("text",sub_comments_object.getString("text"));
                                hashMap_subcomments.put("email",sub_comments_object.getString("email"));
                                if (Settings.PROFILE_USER_NICK != null){
                                    hashMap_subcomments.put("answer",comment_answer);
                                }
                                if (sub_comments_object.getString("email").equals(Settings.PROFILE_USER_EMAIL)){
                                    hashMap_subcomments.put("edit",comment_edit);
                                    hashMap_subcomments.put("delete", comment_delete);
                                }
                                sub_commentsList.add(hashMap_subcomments);

                                comments_counter++;
                        }
                    }
                        // One child list is added per group in the same iteration, so child list i
                        // always belongs to group i, including empty lists for comments without
                        // answers.
                        childlist.add(sub_commentsList);
                        // A new adapter is built and attached after each group, so once the loop
                        // ends the list shows the full group and child lists.
                        adapter = new ExpListAdapter(ArticleActivity.mContext.getApplicationContext(), ArticleActivity.groups_commentsList, childlist);
                        ArticleActivity.listView.setAdapter(adapter);
                        comments_counter++;
                }

                // Every group is expanded so the answers are visible without tapping.
                if(adapter.getGroupCount() > 0){
                    int count = adapter.getGroupCount();
                    for(int u=0;u<count;u++){
                        ArticleActivity.listView.expandGroup(u);
                    }
                }
                    ArticleActivity.total.setVisibility(View.VISIBLE);
                    ArticleActivity.total.setText(NotificationService.serv_cont.getResources().getString(R.string.comments));
                    // The counter is appended to the label with one space, giving for example the
                    // label followed by " 5".
                    ArticleActivity.total.setText(ArticleActivity.total.getText().toString() + " " + String.valueOf(comments_counter));
                ArticleActivity.slLayout.setScrollableView(ArticleActivity.listView);
                // action_command chooses which focus helper in ExpListAdapter runs once the
                // rebuilt list is in place.
                if(action_command == "editGroup") { ExpListAdapter.FocusOnItem_editGroup(); }
                if(action_command == "editSubgroup") { ExpListAdapter.FocusOnItem_editChild(); }
                if(action_command == "answerSubgroup") { ExpListAdapter.FocusOnItem_answerChild(); }
                if(action_command == "answerGroup") { ExpListAdapter.FocusOnItem_answerGroup(); }
                if(action_command == "deleteSubgroup") { ExpListAdapter.FocusOnItem_deleteSubgroup(); }
                }else {
                    ArticleActivity.connection_comment.removeAllViews();
                    ArticleActivity.connection_comment.addView(ArticleActivity.emptycomments);

                    ArticleActivity.connection_comment.setGravity(Gravity.CENTER);
                    ArticleActivity.total.setVisibility(View.INVISIBLE);
            }
            } catch (JSONException e) {
                if(ArticleActivity.inflatedLayout != null) {
                    ArticleActivity.comment_layout.removeView(ArticleActivity.inflatedLayout);
                }
                e.printStackTrace();
                Toast.makeText(ArticleActivity.mContext.getApplicationContext(),"Ошибка при загрузке: " + e.getMessage(), Toast.LENGTH_LONG).show();
                ArticleActivity.total.setVisibility(View.INVISIBLE);
                ArticleActivity.connection_comment.removeView(ArticleActivity.onConnectionStateLayout);
                ArticleActivity.loading_no_connection_comment_fragment();
                ArticleActivity.try_load.hide();
                ArticleActivity.try_load.dismiss();
            }
            // Runs on both paths, so the progress dialog is always closed after a load.
            ArticleActivity.try_load.hide();
            ArticleActivity.try_load.dismiss();
        }
    }

    /**
     * Runs on the main thread after getcomments_Task's request. A failure shows the server body
     * from json_result; in both cases only hides the dialog, and onPostExecute dismisses it later.
     */
    public static void getcomments_response(){
        if (ArticleActivity.response_state == false){
            ArticleActivity.try_load.hide();
            Toast.makeText(ArticleActivity.mContext, json_result, Toast.LENGTH_SHORT).show();
        }
        if (ArticleActivity.response_state == true){
            ArticleActivity.try_load.hide();
        }
    }
    /**
     * Handles the result of postcomments_Task on the main thread. Both outcomes reload the
     * comments, so the list reflects the server state either way.
     */
    public static void postcomments_response(){
        if (ArticleActivity.response_state == false){
            ArticleActivity.try_load.hide();
            Toast.makeText(ArticleActivity.mContext, json_result, Toast.LENGTH_SHORT).show();
            new json.getcomments_Task().execute();
        }
        if (ArticleActivity.response_state == true){
            ArticleActivity.try_load.hide();
            // On success the input is cleared, the keyboard hidden and the action label reset to
            // posting, so the next send is a new comment, not an answer.
            ArticleActivity.write_comment.setText("");
            Toast.makeText(ArticleActivity.mContext, "Сообщение отправлено", Toast.LENGTH_SHORT).show();
            ArticleActivity.hideSoftKeyboard(ArticleActivity.mActivity);
            ArticleActivity.current_action.setText(ArticleActivity.mContext.getString(R.string.action_post));
            // The dialog swap is posted, not run inline. execute below calls onPreExecute at once,
            // so getcomments_Task shows the current try_load, and the posted runnable later
            // replaces try_load with a fresh dialog in the themed style. When theme_changer is
            // null the old dialog is reused.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (xml_reader_writer.theme_changer != null) {
                        if (xml_reader_writer.theme_changer.equals("light")) {
                            ArticleActivity.try_load = new ProgressDialog(ArticleActivity.mContext, AlertDialog.THEME_HOLO_LIGHT);
                        } else {
                            ArticleActivity.try_load = new ProgressDialog(ArticleActivity.mContext, AlertDialog.THEME_HOLO_DARK);
                        }
                    }
                    ArticleActivity.try_load.setMessage(ArticleActivity.mActivity.getText(R.string.loading_progress));
                    ArticleActivity.try_load.setCancelable(true);
                    ArticleActivity.try_load.show();
                }
            });
            new json.getcomments_Task().execute();
        }
    }
    /**
     * Same flow as postcomments_response for an edit, except that it also dismisses the dialog
     * before showing its toast.
     */
    public static void editcomments_response(){
        if (ArticleActivity.response_state == false){
            ArticleActivity.try_load.hide();
            ArticleActivity.try_load.dismiss();
            Toast.makeText(ArticleActivity.mContext, json_result, Toast.LENGTH_SHORT).show();
            new json.getcomments_Task().execute();
        }
        if (ArticleActivity.response_state == true){
            ArticleActivity.try_load.hide();
            ArticleActivity.try_load.dismiss();
            ArticleActivity.write_comment.setText("");
            Toast.makeText(ArticleActivity.mContext, "Сообщение отредактировано", Toast.LENGTH_SHORT).show();
            ArticleActivity.hideSoftKeyboard(ArticleActivity.mActivity);
            ArticleActivity.current_action.setText(ArticleActivity.mContext.getString(R.string.action_post));
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (xml_reader_writer.theme_changer != null) {
                        if (xml_reader_writer.theme_changer.equals("light")) {
                            ArticleActivity.try_load = new ProgressDialog(ArticleActivity.mContext, AlertDialog.THEME_HOLO_LIGHT);
                        } else {
                            ArticleActivity.try_load = new ProgressDialog(ArticleActivity.mContext, AlertDialog.THEME_HOLO_DARK);
                        }
                    }
                    ArticleActivity.try_load.setMessage(ArticleActivity.mActivity.getText(R.string.loading_progress));
                    ArticleActivity.try_load.setCancelable(true);
                    ArticleActivity.try_load.show();
                }
            });
            new json.getcomments_Task().execute();
        }

    }
    /**
     * Handles a delete result. Unlike post and edit, it leaves the input field and action label
     * unchanged because a delete uses neither; either outcome reloads the comments.
     */
    public static void deletecomments_response(){
        if (ArticleActivity.response_state == false){
            ArticleActivity.try_load.hide();
            ArticleActivity.try_load.dismiss();
            Toast.makeText(ArticleActivity.mContext, json_result, Toast.LENGTH_SHORT).show();
            new json.getcomments_Task().execute();
        }
        if (ArticleActivity.response_state == true){
            ArticleActivity.try_load.hide();
            ArticleActivity.try_load.dismiss();
            Toast.makeText(ArticleActivity.mContext, "Сообщение удалено", Toast.LENGTH_SHORT).show();
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (xml_reader_writer.theme_changer != null) {
                        if (xml_reader_writer.theme_changer.equals("light")) {
                            ArticleActivity.try_load = new ProgressDialog(ArticleActivity.mContext, AlertDialog.THEME_HOLO_LIGHT);
                        } else {
                            ArticleActivity.try_load = new ProgressDialog(ArticleActivity.mContext, AlertDialog.THEME_HOLO_DARK);
                        }
                    }
                    ArticleActivity.try_load.setMessage(ArticleActivity.mActivity.getText(R.string.loading_progress));
                    ArticleActivity.try_load.setCancelable(true);
                    ArticleActivity.try_load.show();
                }
            });
            new json.getcomments_Task().execute();
        }
    }
}
