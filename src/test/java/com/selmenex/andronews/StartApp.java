/*
 * Starts the app as a device would. It first creates and starts the notification service if a
 * start request for it is queued, then launches the list and waits for the first row's thumbnail
 * to load. It prints the toolbar title and each row's title and date, then draws the window into a
 * bitmap and saves it as a PNG.
 */
package com.selmenex.andronews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.util.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs the app as Android would, with Robolectric as its host and the portal
 * stand-in behind the JVM's proxy setting; prints the list screen and writes a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The host creates the service that the app asked for.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The queue may hold no service intent, and then the service step is skipped; startCommand
        // gets flags 0 and start id 1.
        if (service != null) {
            Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        }
        ArticlesListActivity activity = launch();
        // Waiting for the first thumbnail's drawable means the screenshot shows the loaded image.
        waitFor(() -> ((ImageView) ArticlesListActivity.articleslist.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() != null);

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < ArticlesListActivity.adapter.getCount(); i++) {
            // Calling getView with a null convertView builds every position's row, so the printout
            // covers the whole adapter and not only the rows on screen.
            View row = ArticlesListActivity.adapter.getView(i, null, ArticlesListActivity.articleslist);
            System.out.println("Row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.date)).getText());
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size; at xhdpi, with 2 pixels per dp, the configured
        // 360 by 640 dp screen is 720 by 1280 pixels.
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screenshot));
        // The relative path resolves against the working directory, and target must already exist
        // or FileOutputStream throws; the quality of 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screenshot.png");
    }
}
