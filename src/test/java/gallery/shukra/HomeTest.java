package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        Host.init(true);
        AppPrefs.setDemoMode(RuntimeEnvironment.getApplication(), false);
        Host.image("/sdcard/DCIM/Camera/a.jpg", "Camera", 1000, 100);
        Host.image("/sdcard/DCIM/Camera/b.jpg", "Camera", 2000, 200);
        Host.image("/sdcard/Pictures/Shots/c.png", "Shots", 3000, 300);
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
        assertEquals(2, grid.getChildCount());
        assertEquals("Camera(2)", text(grid.getChildAt(0), R.id.name));
        assertEquals("1", text(grid.getChildAt(1), R.id.count));

        home.findViewById(R.id.navigation_dashboard).performClick();
        Host.pass(100);
        ViewGroup list = home.findViewById(R.id.recycler);
        assertEquals("Clips", text(list.getChildAt(0), R.id.name));
        assertEquals("3 Videos", text(list.getChildAt(0), R.id.count));
        assertEquals("1 Video", text(list.getChildAt(1), R.id.count));

        home.findViewById(R.id.navigation_home).performClick();
        Host.pass(100);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.folder)).getChildCount());
    }

    @Test
    public void bucketTapShowsReadyAdThenOpensFolder() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.pass(100);
        ((ViewGroup) home.findViewById(R.id.folder)).getChildAt(1).performClick();
        Host.pass(300);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoGallery.class.getName(), opened.getComponent().getClassName());
        assertEquals("Shots", opened.getStringExtra("fName"));
        assertTrue(AppPrefs.getAdShownTime(home) > 0);
    }
}
