/*
 * A manual run rather than a check: starts MainActivity against whatever server
 * Constant.SERVER_URL points to, waits until both lists have laid out a first child with its
 * image, prints each loaded video and grid item, and draws the whole window into
 * target/screen.png. It reuses MainActivityTest's helpers but never calls serve, so requests go to
 * the URLs already in Constant.
 */
package com.veltevio.apps.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.apps.Constant;
import com.veltevio.apps.R;
import com.veltevio.apps.activity.MainActivity;
import com.veltevio.apps.models.Item_All_ByCategory;
import com.veltevio.apps.models.Item_Video;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app against the server in Constant.SERVER_URL (python3 stubs/server.py), prints what
 * both screens show and writes target/screen.png. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        MainActivity activity = MainActivityTest.start();
        Fragment_Video video = MainActivityTest.video(activity);
        Fragment_category category = MainActivityTest.category(activity);
        // Waits on getChildCount, the laid-out views, not adapter counts, so the picture holds
        // real rows; waitFor times out silently, which the assert below then reports.
        MainActivityTest.waitFor(() -> video.lsv_allphotos.getChildCount() > 0 && category.grid.getChildCount() > 0
                && ((ImageView) video.lsv_allphotos.getChildAt(0).findViewById(R.id.video_image)).getDrawable() != null
                && ((ImageView) category.grid.getChildAt(0)).getDrawable() != null);
        // Fails with the server address when either screen loaded nothing.
        assertTrue("Nothing loaded from " + Constant.SERVER_URL, video.lsv_allphotos.getCount() > 0 && category.grid.getCount() > 0);
        for (Item_Video item : video.arrayOfAllVideos) {
            System.out.println("Video " + item.getVideoId() + ": " + item.getVideoTitle() + " (" + item.getVideoImage() + ")");
        }
        for (Item_All_ByCategory item : category.arrayOfLatestImage) {
            System.out.println("Grid: " + item.getItemCategoryName() + " (" + item.getItemImageurl() + ")");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Picasso's fade-in
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view, whose size follows the w360dp-h640dp-hdpi qualifier
        // at 1.5 pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels.
        screen.draw(new Canvas(bitmap));
        // The target directory is resolved from the working directory and has to exist already, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
