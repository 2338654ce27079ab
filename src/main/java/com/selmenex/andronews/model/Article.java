/*
 * Article is an immutable news item that can pass between Android components as a Parcelable.
 * CREATOR rebuilds it through the Parcel constructor, which reads fields in exactly the order
 * writeToParcel writes them. The date crosses as a long of epoch milliseconds. Identity rests on
 * the numeric id alone, which equals and hashCode share. The nested Type enum pairs each filter
 * string with an action-bar title and a menu item id.
 */
package com.selmenex.andronews.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;

import java.util.Date;

public final class Article implements Parcelable {

    public enum Type {
        NEWS("news", R.string.title_news, R.id.menuButtonNews),
        VIDEO("video", R.string.title_video, R.id.menuButtonVideo),
        REVIEW("review", R.string.title_review, R.id.menuButtonReviews),
        ANDROTOP("andro-top", R.string.title_top, R.id.menuButtonTop),
        ALL("all", R.string.app_name, R.id.menuButtonAll);

        private final String filter;
        private final String actionBarTitle;
        private final int menuItemId;

        /**
         * The title resource is resolved to text only once, when the enum class first initializes.
         * AppController.getInstance() must therefore already return an instance with resources
         * before any Type is first used. Later changes to the resources do not reach the cached
         * titles.
         */
        Type(String filter, int actionBarTitle, int menuItemId) {
            this.filter = filter;
            this.actionBarTitle = AppController.getInstance().getResources().getString(actionBarTitle);
            this.menuItemId = menuItemId;
        }

        public String getFilter() {
            return filter;
        }

        public String getActionBarTitle() {
            return actionBarTitle;
        }

        public int getMenuItemId() {
            return menuItemId;
        }
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR field to recreate single
     * articles and arrays of them.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    private final int id;
    private final String title;
    private final Date date;
    private final String thumbnailUrl, more_text;
    private final String visitors;
    private final String comments;
    private final String thumbnailUrl_full;
    private final String html_url;

    /**
     * Reads in the same order that writeToParcel writes: int id, title, long date, then the six
     * strings from thumbnailUrl to html_url. Reordering either side silently swaps field values.
     */
    public Article(Parcel parcel) {
        this.id = parcel.readInt();
        this.title = parcel.readString();
        this.date = new Date(parcel.readLong());
        this.thumbnailUrl = parcel.readString();
        this.more_text = parcel.readString();
        this.visitors = parcel.readString();
        this.comments = parcel.readString();
        this.thumbnailUrl_full = parcel.readString();
        this.html_url = parcel.readString();
    }

    public Article(int id, String title, Date date, String thumbnailUrl, String more_text, String visitors, String comments,
                   String thumbnailUrl_full, String html_url) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.thumbnailUrl = thumbnailUrl;
        this.more_text = more_text;
        this.visitors = visitors;
        this.comments = comments;
        this.thumbnailUrl_full = thumbnailUrl_full;
        this.html_url = html_url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public String getHTML_url() {
        return html_url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailUrl_full() {
        return thumbnailUrl_full;
    }

    public String getMore_text() {
        return more_text;
    }


    public String getVisitors() {
        return visitors;
    }

    public String getComments() {
        return comments;
    }


    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        // The date travels as milliseconds since the epoch, so date must be non-null whenever an
        // article is parcelled.
        dest.writeLong(date.getTime());
        dest.writeString(thumbnailUrl);
        dest.writeString(more_text);
        dest.writeString(visitors);
        dest.writeString(comments);
        dest.writeString(thumbnailUrl_full);
        dest.writeString(html_url);
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so two articles with id 42 but different titles or dates are equal.
        // A null or non-Article argument gives false because the instanceof check fails.
        return o == this || o instanceof Article && ((Article) o).id == id;
    }

    @Override
    public int hashCode() {
        // Equal articles share their id, so hash collections find them by it.
        return id;
    }
}
