/*
 * Drives the home screen's options menu and launch-time prompts under Robolectric, and checks what
 * the user would see after each action. setUp resets the shared media lists, grants storage access
 * and turns demo mode off, so each test builds HomeActivity from a known state. The feedback
 * helper opens the menu dialog, types text and submits, then lets the main looper run so toasts
 * and dismissals land before the asserts. The rating test relies on the order of its launches,
 * since each launch reads the open count and rate-later day that the earlier steps stored in
 * AppPrefs.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    private Context context;

    @Before
    public void setUp() {
        Host.init(true);
        context = Host.context();
        AppPrefs.setDemoMode(context, false);
    }

    /**
     * Whole days since the epoch: 86400000 is the milliseconds in a day, so the division truncates
     * the current time to the day number the test stores and reads back as the rate-later day.
     */
    private static long today() {
        return System.currentTimeMillis() / 86400000;
    }

    /**
     * Returns the dialog even after a refused submit, so callers can check the field error or
     * whether the dialog closed.
     */
    private static AlertDialog feedback(HomeActivity home, String text) {
        shadowOf(home).clickMenuItem(R.id.feedback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.feedback_txt)).setText(text);
        dialog.findViewById(R.id.submit).performClick();
        // Work the submit posts to the main looper, such as the toast and the dismissal, runs only
        // once time is passed here.
        Host.pass(100);
        return dialog;
    }

    @Test
    public void feedbackIsCheckedThenSentToTheServer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Whitespace-only text is refused: the field shows an error and the dialog stays open.
        AlertDialog dialog = feedback(home, "   ");
        assertEquals("Invalid Text", ((EditText) dialog.findViewById(R.id.feedback_txt)).getError().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());

        // The server listens on the port taken from the feedback URL resource, so the app's
        // request reaches it; the finally block stops it even when an assert fails.
        FeedbackServer server = new FeedbackServer(Uri.parse(context.getString(R.string.feedback_url)).getPort());
        try {
            assertFalse(feedback(home, "Lovely app & fast").isShowing());
            assertEquals("Lovely app & fast", server.received.get(0).get("feedback"));
            // No email was typed, so that form field arrives empty.
            assertEquals("", server.received.get(0).get("email"));
            assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
        // With the server stopped the same submit cannot be delivered, which the app reports with
        // a failure toast.
        feedback(home, "Nobody listens");
        assertEquals("Unable to send feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=gallery.shukra"));
    }

    @Test
    public void ratePromptComesAfterFourOpensAndHonoursLaterAndNever() {
        // Five launches raise the open count to 5 without any prompt; the prompt first appears on
        // the sixth.
        for (int open = 1; open <= 5; open++) Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(5, AppPrefs.getOpenedCount(context));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The sixth launch shows the prompt but leaves the count at 5.
        assertEquals(5, AppPrefs.getOpenedCount(context));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rate_later).performClick();
        // Choosing later stores today's day number.
        assertEquals(today(), AppPrefs.getRateLaterDay(context));
        ShadowAlertDialog.reset();
        // A launch on the same day as the later choice shows no prompt.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Moving the later day two days back lets the prompt appear again on the next launch.
        AppPrefs.setRateLaterDay(context, today() - 2);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the http store page resolves to an activity; with checkActivities(true) an intent
        // that resolves to nothing cannot start, so rate now ends on the web page and the prompt
        // stays allowed.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=gallery.shukra")), browser);
        shadowOf(home.getApplication()).checkActivities(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rate_now).performClick();
        assertEquals("http", shadowOf(home).getNextStartedActivity().getData().getScheme());
        assertTrue(AppPrefs.isRatePromptAllowed(context));

        // Without the resolve check the market intent starts, and after that the prompt is no
        // longer allowed.
        shadowOf(home.getApplication()).checkActivities(false);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rate_now).performClick();
        assertEquals("market://details?id=gallery.shukra", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(AppPrefs.isRatePromptAllowed(context));
        // Once the prompt is disallowed, the next launch is counted as open number 6.
        assertEquals(6, AppPrefs.getOpenedCount(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        // The count goes back to 5 so that the next launch qualifies for the prompt again.
        AppPrefs.setOpenedCount(5, context);
        // Even after this raw write the next launch shows a prompt, which the test then answers
        // with never.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit().putBoolean("NEVER_RATE_KEY", true).commit();
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rate_never).performClick();
        assertFalse(AppPrefs.isRatePromptAllowed(context));
    }

    @Test
    public void restartWithNoFoldersGoesBackToSplash() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets the folder load finish before the activity is stopped.
        Host.pass(100);
        controller.pause().stop();
        // With no folders left, restarting sends the user to the splash screen and finishes the
        // home screen.
        FolderRegistry.MediaLibrary.folders.clear();
        controller.restart();
        assertEquals(SplashScreen.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
