/*
 * Checks the home screen's two bucket tabs, the ad gate before a folder opens, the navigation
 * bar's scroll behaviour and the grid column count. setUp fills the MediaStore through Host with
 * three images in two buckets and four videos in two buckets: Camera has 2 images, Shots 1, Clips
 * 3 videos and Movies 1. Loads run as AsyncTasks, which Host.init makes run inline, and Host.pass
 * then lets their main-looper results and the UI updates land. One test swaps the executor to hold
 * the loads back and shows that the shared MediaLibrary lists change only when results are
 * delivered.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import gallery.shukra.FolderRegistry.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        Host.init(true);
        AppPrefs.setDemoMode(RuntimeEnvironment.getApplication(), false);
        Host.image("/sdcard/DCIM/Camera/a.jpg", "Camera", 1000, 100);
        Host.image("/sdcard/DCIM/Camera/b.jpg", "Camera", 2000, 200);
        Host.image("/sdcard/Pictures/Shots/c.png", "Shots", 3000, 300);
        // Videos carry a duration in milliseconds; Movies holds one video and Clips three.
        Host.video("/sdcard/Movies/m.mp4", "Movies", 5000, 100, 61000);
        Host.video("/sdcard/Clips/x.mp4", "Clips", 5000, 100, 1000);
        Host.video("/sdcard/Clips/y.mp4", "Clips", 5000, 200, 1000);
        Host.video("/sdcard/Clips/z.mp4", "Clips", 5000, 300, 1000);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowImageAndVideoBuckets() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.pass(100);
        ViewGroup grid = home.findViewById(R.id.folder);
        // Two image buckets, Camera and Shots, give two grid cells.
        assertEquals(2, grid.getChildCount());
        // The name cell shows the bucket name followed by its count in brackets.
        assertEquals("Camera(2)", text(grid.getChildAt(0), R.id.name));
        // The second cell is Shots with its single image.
        assertEquals("1", text(grid.getChildAt(1), R.id.count));
        assertEquals(R.drawable.ic_folder, shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.bk)).getDrawable()).getCreatedFromResId());

        home.findViewById(R.id.navigation_dashboard).performClick();
        Host.pass(100);
        ViewGroup list = home.findViewById(R.id.recycler);
        // The video tab lists Clips first and spells the count out with a singular or plural noun:
        // 3 Videos, 1 Video.
        assertEquals("Clips", text(list.getChildAt(0), R.id.name));
        assertEquals("3 Videos", text(list.getChildAt(0), R.id.count));
        assertEquals("1 Video", text(list.getChildAt(1), R.id.count));

        home.findViewById(R.id.navigation_home).performClick();
        Host.pass(100);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.folder)).getChildCount());
        // Every cursor handed out during loading and tab switching has been closed.
        assertEquals(0, Host.openCursors());
    }

    @Test
    public void tabsTakeTheirBucketsOnlyWhenTheLoadHandsThemOver() {
        List<Runnable> work = new ArrayList<>();
        // Background work is queued instead of run, so the test decides when it happens.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.navigation_dashboard).performClick();
        Host.pass(100);
        // Two loads are queued by the time the dashboard tab is shown.
        assertEquals(2, work.size());
        for (Runnable load : work) load.run();
        // Running the background parts on the test thread fills nothing yet, because the results
        // are posted to the main looper.
        assertEquals(0, MediaLibrary.folders.size() + MediaLibrary.recentFolders.size());
        Host.pass(100);
        // Once the looper runs, the posted results fill the folder list with two buckets, and the
        // video list shows both.
        assertEquals(2, MediaLibrary.folders.size());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.recycler)).getChildCount());
    }

    @Test
    public void bucketTapShowsReadyAdThenOpensFolder() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.pass(100);
        ((ViewGroup) home.findViewById(R.id.folder)).getChildAt(1).performClick();
        // The tap above is on the second cell, Shots; 300 ms lets the ad step and the folder start
        // that it posts run.
        Host.pass(300);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoGallery.class.getName(), opened.getComponent().getClassName());
        assertEquals("Shots", opened.getStringExtra("fName"));
        // Showing the ad stored its time in AppPrefs, so the stored time is now set.
        assertTrue(AppPrefs.getAdShownTime(home) > 0);
    }

    @Test
    public void adShownWithinIntervalIsNotLoadedSoFolderOpensAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // Now minus the interval plus 5000 ms puts the last ad 5 seconds inside the interval, so
        // the cache is not expired.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("AD_SHOWN_TIME", System.currentTimeMillis() - UiUtils.StorageUtils.AD_INTERVAL_MS + 5000).commit();
        assertFalse(UiUtils.StorageUtils.isCacheExpired(context));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long shown = AppPrefs.getAdShownTime(home);
        ((ViewGroup) home.findViewById(R.id.folder)).getChildAt(0).performClick();
        // The tap above is on the first cell, Camera; with no ad loaded the folder opens within
        // the pass.
        Host.pass(300);
        assertEquals("Camera", shadowOf(home).getNextStartedActivity().getStringExtra("fName"));
        // No ad was shown, so the stored time is unchanged.
        assertEquals(shown, AppPrefs.getAdShownTime(home));

        // One millisecond past the interval the cache counts as expired.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("AD_SHOWN_TIME", System.currentTimeMillis() - UiUtils.StorageUtils.AD_INTERVAL_MS - 1).commit();
        assertTrue(UiUtils.StorageUtils.isCacheExpired(context));
    }

    @Test
    public void navigationBarSlidesAwayOnScrollDownAndBackOnUp() {
        // Twelve extra buckets make the grid long enough to scroll both ways.
        for (int i = 0; i < 12; i++) Host.image("/sdcard/Trips/" + i + "/p.jpg", "Trip " + i, 1000, 400 + i);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.pass(100);
        View bar = home.findViewById(R.id.navigation);
        AbsListView list = home.findViewById(R.id.folder);
        // A 300 px upward drag scrolls the list down, away from the top.
        drag(list, -300);
        Host.pass(300);
        // Scrollable both ways means the list is mid-way and not pinned at either end.
        assertTrue(list.canScrollList(-1) && list.canScrollList(1));
        assertTrue(bar.getHeight() > 0);
        // The hidden bar is moved down by its full height.
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.01f);
        drag(list, 100);
        Host.pass(300);
        assertTrue(list.canScrollList(-1) && list.canScrollList(1));
        // The upward scroll brings the bar back to its resting place.
        assertEquals(0, bar.getTranslationY(), 0.01f);
    }

    /** Moves a finger slowly over the view by dy pixels (negative: up, so a list scrolls down). */
    private static void drag(View view, int dy) {
        // All events share one down time, and the moves are 50 ms apart.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth further: for dy -300 the finger goes 30 px up per step and ends
        // 300 px above the start.
        for (int step = 1; step <= 10; step++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * step, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        // The finger lifts at the final position, a second after the down event.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void columnCountFitsItemsAcrossTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        float widthDp = context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density;
        // The column count is the screen width in dp divided by the item width, truncated: a 360
        // dp screen fits 2 columns of 130 dp.
        assertEquals((int) (widthDp / 130), new UiUtils.StorageUtils().getColumnCount(context, 130));
        // An item wider than the screen still gets one column, so the count does not drop to 0
        // here.
        assertEquals(1, new UiUtils.StorageUtils().getColumnCount(context, 5000));
    }
}
