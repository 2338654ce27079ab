/*
 * Builds article list rows in one of two layouts, chosen by xml_reader_writer.style_changer:
 * "classic" or any other value. Colours come from xml_reader_writer.theme_changer ("light" or
 * anything else), and the viewed marker comes from AppController.isArticleReaded. getView inflates
 * a row when none is recycled and looks up that layout's child views into static fields. It fills
 * the title and date, plus the extra text fields for the non-classic layout, then sets every
 * colour and the marker's visibility. Both style and theme are read again on each call, so a
 * recycled row is assumed to come from the layout of the current style.
 */
package com.selmenex.andronews.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;
import com.selmenex.andronews.model.Article;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.StringUtils;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.jcminarro.roundkornerlayout.RoundKornerLinearLayout;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

    /**
     * Static, so the context passed to the most recently built adapter supplies text colours and
     * dimensions for every instance.
     */
    public static Context context;
    /**
     * Static and overwritten on each getView call, so these always point at the views of the row
     * bound most recently, not at any fixed row.
     */
    public static TextView title, date, more_text, comments, visitors, details, viewed_text;
    /**
     * Assigned only when getView receives a recycled row; a freshly inflated row is never stored
     * here.
     */
    public static View convert;
    public static RelativeLayout adapter_layout;
    /**
     * Looked up only in the non-classic branch; in the classic style it keeps whatever an earlier
     * non-classic call left.
     */
    public static RotateLayout convert_layout;
    public static LinearLayout viewed_layout;
    private final LayoutInflater inflater;
    /**
     * Held as passed, so getCount and getItem reflect later changes made to that list by its
     * owner.
     */
    private final List<Article> articles;
    public static RoundKornerLinearLayout article_list_item;
    private ViewHolder holder;

    /**
     * The inflater comes from the activity, while the separate context argument is kept for
     * resource lookups.
     */
    public ArticleListAdapter(Activity activity, List<Article> items, Context current_context) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.articles = items;
        context = current_context;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int location) {
        return articles.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a slot in the list rather than a
        // particular article.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflating with a null parent means the root layout parameters of the row XML are not
        // applied against the list.
        if (convertView == null) {
            // style_changer must be non-null, since equals is called on it here and again below.
            if (xml_reader_writer.style_changer.equals("classic")) {
                convertView = inflater.inflate(R.layout.article_list_item, null);
            } else {
                convertView = inflater.inflate(R.layout.article_list_item_new, null);
            }
        } else {
            // A recycled row is tagged with its new position; inflated rows get no tag.
            convert = convertView;
            convert.setTag(position);
        }

        Article article = articles.get(position);
        if (xml_reader_writer.style_changer.equals("classic")) {
            // The classic style loads the small thumbnail URL through the standard image loader.
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();

            NetworkImageView thumbNail = convertView.findViewById(R.id.thumbnail);
            thumbNail.setImageUrl(article.getThumbnailUrl(), imageLoader);

            title = convertView
                    .findViewById(R.id.title);
            article_list_item = convertView.findViewById(R.id.article_list_item_classic);
            // KITKAT_WATCH is API 20, so this runs only on API 21 and above, where
            // View.setElevation exists.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                article_list_item.setElevation(context.getResources().getDimension(R.dimen._2sdp));
            }
            date = convertView
                    .findViewById(R.id.date);

            viewed_text = convertView
                    .findViewById(R.id.viewed_text);
            viewed_layout = convertView
                    .findViewById(R.id.text_viewed);

            title.setTypeface(AppController.roboto_bold);
            date.setTypeface(AppController.roboto_regular);
            viewed_text.setTypeface(AppController.roboto_regular);
        } else {
            // The non-classic style uses a separate loader and the full-size thumbnail URL.
            ImageLoader imageLoader_full = AppController.getInstance().getImageLoader_full();

            NetworkImageView thumbNail_full = convertView.findViewById(R.id.thumbnail_new);
            thumbNail_full.setImageUrl(article.getThumbnailUrl_full(), imageLoader_full);

            title = convertView
                    .findViewById(R.id.title_new);
            article_list_item = convertView.findViewById(R.id.article_list_cornerview_2);
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                article_list_item.setElevation(context.getResources().getDimension(R.dimen._2sdp));
            }
            date = convertView
                    .findViewById(R.id.date_time_new);
            more_text = convertView
                    .findViewById(R.id.start_text_new);
            comments = convertView
                    .findViewById(R.id.comments_new);
            visitors = convertView
                    .findViewById(R.id.visitors_new);
            details = convertView
                    .findViewById(R.id.more_new);
            viewed_text = convertView
                    .findViewById(R.id.viewed_text_new);
            viewed_layout = convertView
                    .findViewById(R.id.text_viewed_new);


            // These three fields hold markup, so Html.fromHtml renders it before display; the
            // classic layout has none of these views.
            more_text.setText(Html.fromHtml(article.getMore_text()));
            visitors.setText(Html.fromHtml(article.getVisitors()));
            comments.setText(Html.fromHtml(article.getComments()));

            title.setTypeface(AppController.roboto_bold);
            date.setTypeface(AppController.roboto_regular);
            more_text.setTypeface(AppController.roboto_regular);
            visitors.setTypeface(AppController.roboto_regular);
            comments.setTypeface(AppController.roboto_regular);
            details.setTypeface(AppController.roboto_regular);
            viewed_text.setTypeface(AppController.roboto_regular);

            convert_layout = convertView.findViewById(R.id.article_list_view_2);
        }

        // title
        title.setText(Html.fromHtml(article.getTitle()));

        // date
        date.setText(StringUtils.formatDate(article.getDate()));
        // Replaces every double space in the formatted date with the literal " в ". For example,
        // "A  B" becomes "A в B"; single spaces stay as they are.
        date.setText(date.getText().toString().replace("  ", " в "));


        // Written as a constant-first equals, so a null theme_changer does not throw and falls
        // through to the dark colours, as does any value other than "light".
        if ("light".equals(xml_reader_writer.theme_changer)) {
            // Read articles show viewed_layout; unread ones hide it with INVISIBLE, which keeps
            // its space so row height does not change. Each branch resets every colour because a
            // recycled row still carries the colours of the article it showed before.
            if (AppController.getInstance().isArticleReaded(article.getId())) {
                if (xml_reader_writer.style_changer.equals("classic")) {
                    // The background colour is resolved through the inflater's context, while the
                    // text colours use the static context.
                    convertView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.layout_item_light));
                    date.setTextColor(context.getResources().getColor(R.color.dateColor_classic_light));
                    title.setTextColor(context.getResources().getColor(R.color.title_textColor_classic_light));
                    viewed_text.setTextColor(context.getResources().getColor(R.color.dateColor_classic_light));
                    viewed_layout.setVisibility(View.VISIBLE);
                } else {
                    convertView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.layout_item_light));
                    date.setTextColor(context.getResources().getColor(R.color.dateColor_grid_light));
                    title.setTextColor(context.getResources().getColor(R.color.title_textColor_grid_light));
                    more_text.setTextColor(context.getResources().getColor(R.color.content_text_grid_light));
                    visitors.setTextColor(context.getResources().getColor(R.color.visitors_color_grid_light));
                    comments.setTextColor(context.getResources().getColor(R.color.comments_color_grid_light));
                    details.setTextColor(context.getResources().getColor(R.color.details_text_grid_light));
                    viewed_text.setTextColor(context.getResources().getColor(R.color.dateColor_grid_light));
                    viewed_layout.setVisibility(View.VISIBLE);
                }
            } else {
                // Unread rows get the same colours as read rows; only the marker visibility
                // differs.
                if (xml_reader_writer.style_changer.equals("classic")) {
                    convertView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.layout_item_light));
                    date.setTextColor(context.getResources().getColor(R.color.dateColor_classic_light));
                    title.setTextColor(context.getResources().getColor(R.color.title_textColor_classic_light));
                    viewed_text.setTextColor(context.getResources().getColor(R.color.dateColor_classic_light));
                    viewed_layout.setVisibility(View.INVISIBLE);
                } else {
                    convertView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.layout_item_light));
                    date.setTextColor(context.getResources().getColor(R.color.dateColor_grid_light));
                    title.setTextColor(context.getResources().getColor(R.color.title_textColor_grid_light));
                    more_text.setTextColor(context.getResources().getColor(R.color.content_text_grid_light));
                    visitors.setTextColor(context.getResources().getColor(R.color.visitors_color_grid_light));
                    comments.setTextColor(context.getResources().getColor(R.color.comments_color_grid_light));
                    details.setTextColor(context.getResources().getColor(R.color.details_text_grid_light));
                    viewed_text.setTextColor(context.getResources().getColor(R.color.dateColor_grid_light));
                    viewed_layout.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // The dark theme colours viewed_text like the title in the classic style and like the
            // body text in the other style, unlike the light theme, which uses the date colour.
            if (AppController.getInstance().isArticleReaded(article.getId())) {
                if (xml_reader_writer.style_changer.equals("classic")) {
                    convertView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.layout_item_dark));
                    date.setTextColor(context.getResources().getColor(R.color.dateColor_classic_dark));
                    title.setTextColor(context.getResources().getColor(R.color.title_textColor_classic_dark));
                    viewed_text.setTextColor(context.getResources().getColor(R.color.title_textColor_classic_dark));
                    viewed_layout.setVisibility(View.VISIBLE);
                } else {
                    convertView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.layout_item_dark));
                    date.setTextColor(context.getResources().getColor(R.color.dateColor_grid_dark));
                    title.setTextColor(context.getResources().getColor(R.color.title_textColor_grid_dark));
                    more_text.setTextColor(context.getResources().getColor(R.color.content_text_grid_dark));
                    visitors.setTextColor(context.getResources().getColor(R.color.visitors_color_grid_dark));
                    comments.setTextColor(context.getResources().getColor(R.color.comments_color_grid_dark));
                    details.setTextColor(context.getResources().getColor(R.color.details_text_grid_dark));
                    viewed_text.setTextColor(context.getResources().getColor(R.color.content_text_grid_dark));
                    viewed_layout.setVisibility(View.VISIBLE);
                }
            } else {
                // In the dark theme, unread classic rows use the same colours as read ones but
                // hide the viewed marker.
                if (xml_reader_writer.style_changer.equals("classic")) {
                    convertView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.layout_item_dark));
                    date.setTextColor(context.getResources().getColor(R.color.dateColor_classic_dark));
                    title.setTextColor(context.getResources().getColor(R.color.title_textColor_classic_dark));
                    viewed_text.setTextColor(context.getResources().getColor(R.color.title_textColor_classic_dark));
                    viewed_layout.setVisibility(View.INVISIBLE);
                } else {
                    convertView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.layout_item_dark));
                    date.setTextColor(context.getResources().getColor(R.color.dateColor_grid_dark));
                    title.setTextColor(context.getResources().getColor(R.color.title_textColor_grid_dark));
                    more_text.setTextColor(context.getResources().getColor(R.color.content_text_grid_dark));
                    visitors.setTextColor(context.getResources().getColor(R.color.visitors_color_grid_dark));
                    comments.setTextColor(context.getResources().getColor(R.color.comments_color_grid_dark));
                    details.setTextColor(context.getResources().getColor(R.color.details_text_grid_dark));
                    viewed_text.setTextColor(context.getResources().getColor(R.color.content_text_grid_dark));
                    viewed_layout.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The returned row is either the one just inflated or the recycled one that was passed in,
        // now rebound to this position.
        return convertView;
    }

    /**
     * Looks up the image, visitors and comments views only when the style is not "classic"; under
     * the classic style all of its fields stay null.
     */
    class ViewHolder {
        public NetworkImageView image;
        public TextView comments;
        public String comments_str;
        public TextView visitors;
        public String visitors_str;

        public ViewHolder(View v) {

            // The style is read when the holder is built, so a holder reflects the style in effect
            // at that moment.
            if (!xml_reader_writer.style_changer.equals("classic")) {
                image = v.findViewById(R.id.thumbnail);
                visitors = v.findViewById(R.id.visitors_new);
                comments = v.findViewById(R.id.comments_new);
            }
        }
    }
}
