/*
 * Walks the demo tour once under Robolectric, from the splash screen into the image viewer,
 * through its tap-target dialogs and back to HomeActivity, then checks that demo mode is off
 * afterwards.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {
    /** Answers the tap-target shown now with its button; returns its title. */
    private static String step() {
        // Each tap-target is the newest AlertDialog, and it must be showing before its positive
        // button is pressed.
        AlertDialog target = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(target.isShowing());
        String title = shadowOf(target).getTitle().toString();
        target.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(0);
        return title;
    }

    @Test
    public void demoTourRunsOnceFromSplashToHome() {
        Host.init(true);
        Host.image("/sdcard/Camera/a.jpg", "Camera", 1, 1);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.pass(1000);
        assertTrue(AppPrefs.isDemoMode(splash));
        splash.findViewById(R.id.demo_btn).performClick();
        Activity viewer = Host.follow(splash);
        // While the tour runs, the viewer's options menu holds exactly one item.
        assertEquals(1, shadowOf(viewer).getOptionsMenu().size());
        assertNotNull(((ImageView) viewer.findViewById(R.id.imageV)).getDrawable());

        Host.pass(1500);
        assertEquals("Scan", step());
        // After the Scan target the scan result sheet is shown, and this image yields "No text
        // found".
        Host.pass(100);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.sheet_img_text).getVisibility());
        assertEquals("Scanned", ((TextView) viewer.findViewById(R.id.sheet_title)).getText().toString());
        assertEquals("No text found", ((TextView) viewer.findViewById(R.id.txtblk)).getText().toString());
        Host.pass(500);
        assertEquals("Text", step());
        assertEquals("QR", step());
        assertEquals("Edit", step());
        assertEquals("Result", step());

        viewer.onBackPressed();
        // Back from the viewer first leads to another activity; only the one that activity starts
        // is HomeActivity.
        Activity again = Host.follow(viewer);
        Activity home = Host.follow(again);
        assertEquals(HomeActivity.class, home.getClass());
        Host.pass(1000);
        assertEquals("Feedback", step());
        // Demo mode is on at the start and cleared only once the Feedback target has been
        // answered, so the tour does not run again.
        assertFalse(AppPrefs.isDemoMode(home));
    }
}
