/*
 * Tests the storage permission gate and its hand-off to the splash screen. PermissionActivity
 * shows its permission view until access is held, asks with request code 100, and on a grant
 * starts SplashScreen; the splash screen in turn sends a user without access back to the gate. No
 * Host.init runs here, so each test starts without the permission unless it grants it itself. The
 * second test relies on the order of its lifecycle calls to show that coming back from settings
 * starts the splash screen only once access is granted.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void grantOpensSplash() {
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_view).getVisibility());

        // The request is made directly, with no view.
        activity.requestPermissions(null);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The system's answer is delivered by hand, since no real permission dialog replies.
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        // The permission view is hidden once access is granted.
        assertEquals(View.GONE, activity.findViewById(R.id.permission_view).getVisibility());
    }

    @Test
    public void refusalStaysThenAskedBeforeLeadsToSettingsAndBack() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        activity.requestPermissions(null);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains any started intent, so the null check after the denial sees only what the denial
        // caused.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and keeps the gate open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_view).getVisibility());

        // A second request after a denial shows the explanation dialog, whose positive button
        // leads to the app's settings page.
        activity.requestPermissions(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Why Permissions?", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:gallery.shukra", settings.getDataString());

        // Coming back from settings without a grant starts nothing.
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().stop();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // With access granted while away, the restart leads to the splash screen and the gate
        // finishes.
        controller.restart().start().resume();
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heldAccessGoesStraightToSplashAndFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantTappedOnceAccessIsAllowedOpensSplash() {
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        // Access is granted after the gate is built, so the request sees it already held and moves
        // on.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.requestPermissions(null);
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rationaleDialogAsksBeforeTheRequest() {
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        // When the system asks for a rationale, the request waits for the dialog's positive
        // button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.requestPermissions(null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_msg), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(0);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void splashWithoutPermissionSendsUserBack() {
        // No permission is held, so the splash screen sends the user back to the gate and
        // finishes.
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(PermissionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
