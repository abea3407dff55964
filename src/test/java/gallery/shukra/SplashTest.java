/*
 * Runs SplashScreen under Robolectric over media that setUp registers through Host: two images in
 * one Camera directory, one in Shots and one video. The first test checks which folders the load
 * yields and that the screen then stays put with its demo button showing. The second turns demo
 * mode off and expects HomeActivity to start and the button to be gone.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gallery.shukra.FolderRegistry.MediaLibrary;
import gallery.shukra.model.Folder;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void setUp() {
        Host.init(true);
        Host.image("/sdcard/DCIM/Camera/old.jpg", "Camera", 1000, 100);
        Host.image("/sdcard/DCIM/Camera/new.jpg", "Camera", 1000, 900);
        Host.image("/sdcard/Pictures/Shots/c.png", "Shots", 3000, 300);
        Host.video("/sdcard/Movies/m.mp4", "Movies", 5000, 100, 61000);
    }

    @Test
    public void loadsImageBucketsThenWaitsOnDemoButton() {
        // A second directory also named Camera, so buckets with the same name under different
        // parents must stay separate folders.
        Host.image("/sdcard/Pictures/Camera/p.jpg", "Camera", 1000, 950);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.pass(1000);
        // Three folders come from the four images; the Movies video adds none.
        assertEquals(3, MediaLibrary.folders.size());
        // The two Camera folders take the first two places in either order, so each is told apart
        // by its DCIM path: the DCIM one has new.jpg as cover and a count of 2, the Pictures one
        // has p.jpg and a count of 1.
        for (Folder camera : MediaLibrary.folders.subList(0, 2)) {
            assertEquals("Camera", camera.getName());
            boolean dcim = camera.getPath().startsWith("/sdcard/DCIM/");
            assertEquals(dcim ? "/sdcard/DCIM/Camera/new.jpg" : "/sdcard/Pictures/Camera/p.jpg", camera.getPath());
            assertEquals(dcim ? 2 : 1, camera.getCount());
        }
        assertEquals(3, MediaLibrary.folders.get(0).getCount() + MediaLibrary.folders.get(1).getCount());
        assertEquals("Shots", MediaLibrary.folders.get(2).getName());
        // The load must have closed every cursor it opened.
        assertEquals(0, Host.openCursors());
        ProgressBar bar = splash.findViewById(R.id.loading);
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.demo_btn).getVisibility());
        // No activity has been started, unlike in outsideDemoOpensHome, where demo mode is off.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void outsideDemoOpensHome() {
        AppPrefs.setDemoMode(RuntimeEnvironment.getApplication(), false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.pass(1000);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.demo_btn).getVisibility());
    }
}
