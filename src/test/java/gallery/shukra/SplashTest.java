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
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.pass(1000);
        assertEquals(2, MediaLibrary.folders.size());
        assertEquals("Camera", MediaLibrary.folders.get(0).getName());
        assertEquals("/sdcard/DCIM/Camera/new.jpg", MediaLibrary.folders.get(0).getPath());
        assertEquals(2, MediaLibrary.folders.get(0).getCount());
        assertEquals("Shots", MediaLibrary.folders.get(1).getName());
        ProgressBar bar = splash.findViewById(R.id.loading);
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.demo_btn).getVisibility());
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
