/*
 * Starts the YouTube app with a vnd.youtube: URI; setPackage lets only that app match, so
 * startActivity throws ActivityNotFoundException when it is not installed.
 */
package com.selmenex.andronews.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ExternalUtils {

    /**
     * Opens the video in the YouTube app.
     */
    public static void openYouTube(String id, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        intent.setPackage("com.google.android.youtube");
        activity.startActivity(intent);
    }
}
