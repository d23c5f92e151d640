/*
 * Robolectric tests that start MainActivity against an in-process HttpServer and check both
 * fragments: the video list, the category grid with its SQLite cache, pull-to-refresh, offline and
 * failure messages, and taps that open the details and slide screens. serve points the Constant
 * URLs at the server before each test, canned bodies live in the shared bodies map, and waitFor
 * drives the main looper while background loads finish. The helpers read fragment fields directly,
 * so they rely on those fields' names and on their being visible in this package.
 */
package com.veltevio.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.veltevio.apps.Constant;
import com.veltevio.apps.R;
import com.veltevio.apps.activity.Activity_VideoDetails;
import com.veltevio.apps.activity.MainActivity;
import com.veltevio.apps.activity.SlideImageActivity;
import com.veltevio.apps.database.DatabaseHandlerCateList;
import com.veltevio.apps.models.Item_All_ByCategory;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Both screens as MainActivity hosts them, against a local server on a free port that answers a
 * path and query, or else the path alone, with the body put in bodies, and with 500 otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Path plus query of the video request, since VIDEO_API is set to base plus this string.
     */
    static final String VIDEOS = "/api.php?videos";
    /**
     * The category request the grid is expected to make: category id 1 with latest=1000 appended.
     */
    static final String CATEGORY = "/api.php?cat_id=1&latest=1000";
    /**
     * Concurrent because the server's handler thread reads it while a test changes it mid-run, as
     * gridRefreshReloads does.
     */
    final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; the second 0 keeps the
        // default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            // An exact path-and-query match wins, else the bare path, so /image.png?A falls back
            // to the /image.png body.
            byte[] body = bodies.getOrDefault(uri.toString(), bodies.get(uri.getPath()));
            // Length -1 means no body follows: a missing key gives 500 with no body, and an empty
            // body gives 200 with no body.
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null || body.length == 0 ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // Overwritten before start() creates the fragments, so their requests reach this server.
        Constant.VIDEO_API = base + VIDEOS;
        Constant.CATEGORY_ITEM_URL = base + "/api.php?cat_id=";
        // Read relative to the working directory, so the tests need to run from the project root.
        bodies.put("/image.png", Files.readAllBytes(Paths.get("stubs/images/video1.png")));
        // Two videos, v1 titled First and v2 titled Second, both pointing at the served image,
        // wrapped in the wallpaperapp array this test supplies.
        bodies.put(VIDEOS, ("{\"wallpaperapp\":[{\"id\":\"v1\",\"vid_Title\":\"First\",\"vid_images\":\"" + base
                + "/image.png\"},{\"id\":\"v2\",\"vid_Title\":\"Second\",\"vid_images\":\"" + base + "/image.png\"}]}").getBytes());
        // Three grid items A, B and C by default; tests replace or remove these entries before
        // start().
        bodies.put(CATEGORY, items("A", "B", "C"));
    }

    @After
    public void stop() {
        // Delay 0 stops without waiting for open exchanges.
        server.stop(0);
    }

    /** One category item per name, each with its own image URL. */
    byte[] items(String... names) {
        List<String> items = new ArrayList<>();
        for (String name : names) {
            // The query suffix gives each item its own URL, which matters because the cache keys
            // rows by image URL; the server still answers each one through the /image.png
            // fallback.
            items.add("{\"cid\":\"1\",\"cat_name\":\"" + name + "\",\"images\":\"" + base + "/image.png?" + name + "\"}");
        }
        return ("{\"wallpaperapp\":[" + String.join(",", items) + "]}").getBytes();
    }

    static List<String> names(List<Item_All_ByCategory> items) {
        List<String> names = new ArrayList<>();
        for (Item_All_ByCategory item : items) {
            names.add(item.getItemCategoryName());
        }
        return names;
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes JsonUtils.isNetworkAvailable return false for every later
        // check in this test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Fragment_Video video(MainActivity activity) {
        return (Fragment_Video) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_video);
    }

    static Fragment_category category(MainActivity activity) {
        return (Fragment_category) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_category);
    }

    /** Runs the main looper in steps of its clock, with real time for the background threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 50 ms looper time plus 10 ms sleep, so about 50 s of looper time
        // and at least 10 s of real time; it returns silently on timeout and leaves the failure to
        // the caller's asserts.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Advancing the paused main looper's clock runs the work queued on it, such as results
            // posted back from background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Calls the listener that a pull on the layout calls. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // mListener is a private SwipeRefreshLayout field; reading it by reflection skips the
        // gesture, and the lookup fails if the library renames the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static Fragment_Video videoLoaded(MainActivity activity) throws InterruptedException {
        Fragment_Video fragment = video(activity);
        // Returns once the list has any rows, or when waitFor gives up.
        waitFor(() -> fragment.lsv_allphotos.getCount() > 0);
        return fragment;
    }

    static Fragment_category gridLoaded(MainActivity activity, int count) throws InterruptedException {
        Fragment_category fragment = category(activity);
        // Waits for an exact count so that a refresh shows up as the count changing, such as from
        // 3 to 2.
        waitFor(() -> fragment.grid.getCount() == count);
        return fragment;
    }

    static MainActivity start() {
        // setup runs create, start, postCreate, resume and visible, so the fragments from the
        // layout exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void videoListShowsEachTitleAndImage() throws Exception {
        Fragment_Video fragment = videoLoaded(start());
        assertEquals(2, fragment.lsv_allphotos.getCount());
        // Asks the adapter for a fresh row at index 1, outside list layout, which should hold the
        // second video.
        View row = fragment.lsv_allphotos.getAdapter().getView(1, null, fragment.lsv_allphotos);
        assertEquals("Second", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        ImageView image = row.findViewById(R.id.video_image);
        // The drawable appears only after Picasso fetches /image.png from the server.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void videoRefreshReloadsWithoutDoubling() throws Exception {
        Fragment_Video fragment = videoLoaded(start());
        // Holding the first adapter lets the wait tell the reload apart from the original load.
        ListAdapter first = fragment.lsv_allphotos.getAdapter();
        pull(fragment.swipeLayout);
        // A count still of 2 after reload shows the refreshed list holds the two videos once, not
        // the old two plus the new two.
        waitFor(() -> fragment.lsv_allphotos.getAdapter() != first && fragment.lsv_allphotos.getCount() > 0);
        assertEquals(2, fragment.lsv_allphotos.getCount());
    }

    @Test
    public void offlineWithNothingCachedShowsNoConnection() {
        // Set before start() so the fragments see no network from their first check.
        offline();
        MainActivity activity = start();
        Fragment_Video video = video(activity);
        assertEquals(View.VISIBLE, video.noCnx.getVisibility());
        assertEquals(activity.getString(R.string.no_connection), video.noCnx.getText().toString());
        assertEquals(0, video.lsv_allphotos.getCount());
        assertEquals(View.VISIBLE, category(activity).noCnx.getVisibility());
    }

    @Test
    public void failedOrEmptyAnswerShowsNoDataAndServerError() throws Exception {
        // No videos body makes the server answer 500, and an empty category body gives 200 with no
        // content; this test expects both to count as failures.
        bodies.remove(VIDEOS);
        bodies.put(CATEGORY, new byte[0]);
        MainActivity activity = start();
        Fragment_Video video = video(activity);
        String noData = activity.getString(R.string.show_no_data_fond);
        // Waits for both the no-data text and the server-error dialog, as they can arrive at
        // different times.
        waitFor(() -> noData.equals(video.noCnx.getText().toString()) && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(noData, video.noCnx.getText().toString());
        assertEquals(View.VISIBLE, video.noCnx.getVisibility());
        assertEquals(activity.getString(R.string.show_when_no_cnx_and_no_data), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.show_when_serveur_cnx_error), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.show_when_serveur_maintien), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void failedAnswerAfterLeavingBothScreensDoesNotCrash() throws Exception {
        // No permits at first, so each /late exchange blocks in the handler until released.
        Semaphore left = new Semaphore(0);
        // HttpServer picks the longest matching context, so /late requests reach this handler
        // instead of the one at /.
        server.createContext("/late", exchange -> {
            left.acquireUninterruptibly();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        Constant.VIDEO_API = base + "/late";
        // The trailing ? keeps the category request on the /late path whatever is appended, such
        // as 1&latest=1000.
        Constant.CATEGORY_ITEM_URL = base + "/late?";
        MainActivity activity = start();
        Fragment_Video video = video(activity);
        Fragment_category category = category(activity);
        // Removes both fragments while their requests are still blocked, so the 500 answers arrive
        // after they are detached.
        activity.getSupportFragmentManager().beginTransaction().remove(video).remove(category).commitNow();
        // Two permits, one for the video request and one for the category request.
        left.release(2);
        String noData = activity.getString(R.string.show_no_data_fond);
        // Passing means the detached fragments still updated their views without throwing.
        waitFor(() -> noData.equals(video.noCnx.getText().toString()) && category.noCnx.getVisibility() == View.VISIBLE);
        assertEquals(noData, video.noCnx.getText().toString());
        assertEquals(View.VISIBLE, category.noCnx.getVisibility());
    }

    @Test
    public void tappedVideoOpensItsDetails() throws Exception {
        MainActivity activity = start();
        // Clicks position 1 with no view, which should choose v2.
        videoLoaded(activity).lsv_allphotos.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_VideoDetails.class.getName(), intent.getComponent().getClassName());
        // Feeds the captured intent to a real activity; since it shows Constant.VIDEO_ID, this
        // checks that the tap stored v2 there.
        Activity_VideoDetails details = Robolectric.buildActivity(Activity_VideoDetails.class, intent).setup().get();
        ViewGroup content = details.findViewById(android.R.id.content);
        // setContentView with a bare view makes it the only child of the content frame.
        assertEquals("v2", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void gridShowsTheImagesInThreeColumnsAndCachesThem() throws Exception {
        Fragment_category fragment = gridLoaded(start(), 3);
        assertEquals(3, fragment.grid.getCount());
        // Three columns as set for the grid.
        assertEquals(3, fragment.grid.getNumColumns());
        ImageView cell = (ImageView) fragment.grid.getAdapter().getView(0, null, fragment.grid);
        waitFor(() -> cell.getDrawable() != null);
        assertNotNull(cell.getDrawable());
        // The cache holds the three items in fetch order.
        assertEquals(List.of("A", "B", "C"), names(fragment.db.getAllData()));
    }

    @Test
    public void offlineGridShowsTheCachedImages() throws Exception {
        // The first, online run fills the cache; the second activity then starts offline against
        // the same database.
        gridLoaded(start(), 3);
        offline();
        Fragment_category fragment = gridLoaded(start(), 3);
        assertEquals(List.of("A", "B", "C"), names(fragment.arrayOfLatestImage));
        // The no-connection notice stays hidden because cached images were shown.
        assertEquals(View.GONE, fragment.noCnx.getVisibility());
    }

    @Test
    public void gridRefreshReloads() throws Exception {
        Fragment_category fragment = gridLoaded(start(), 3);
        // Changes the served body after the first load, so the refresh has to fetch again rather
        // than reuse what is cached.
        bodies.put(CATEGORY, items("D", "E"));
        pull(fragment.swipeLayout);
        waitFor(() -> fragment.grid.getCount() == 2);
        // The refresh replaces the list with D and E instead of appending them to A, B, C.
        assertEquals(List.of("D", "E"), names(fragment.arrayOfLatestImage));
        assertEquals(2, fragment.grid.getCount());
    }

    @Test
    public void tappedImageOpensTheSlidesThere() throws Exception {
        MainActivity activity = start();
        // Tapping index 1 should open the slides on B.
        gridLoaded(activity, 3).grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), intent.getComponent().getClassName());
        SlideImageActivity slides = Robolectric.buildActivity(SlideImageActivity.class, intent).setup().get();
        // The ViewPager is the content frame's only child.
        ViewPager pager = (ViewPager) ((ViewGroup) slides.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("B", slides.getTitle().toString());
        // Selecting page 2 goes through onPageSelected, which retitles the window to C.
        pager.setCurrentItem(2);
        assertEquals("C", slides.getTitle().toString());
    }

    @Test
    public void cacheKeepsOneRowPerImageInStoredOrder() {
        DatabaseHandlerCateList db = new DatabaseHandlerCateList(RuntimeEnvironment.getApplication());
        db.addToCateList(new Item_All_ByCategory("A", "a.png", "1"));
        db.addToCateList(new Item_All_ByCategory("B", "b.png", "1"));
        // Same image a.png as A, so A's row is replaced and the new row sorts after B, giving B
        // then A2.
        db.addToCateList(new Item_All_ByCategory("A2", "a.png", "1"));
        assertEquals(List.of("B", "A2"), names(db.getAllData()));
    }
}
