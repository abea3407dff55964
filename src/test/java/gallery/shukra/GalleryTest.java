/*
 * Drives PhotoGallery and VideoGallery under Robolectric against media rows registered through
 * Host and real files in a temporary folder. The two gallery tests select items with long clicks,
 * check the title and size texts, and read the shared files back through the content resolver.
 * They then confirm deletion and check that the list entries, MediaStore rows and files are gone.
 * A third test holds back the AsyncTask loads to show that the lists fill only later, and the last
 * test checks VideoItem's text boundaries.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gallery.shukra.FolderRegistry.MediaLibrary;
import gallery.shukra.model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.init(true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return activity.getActionBar().getTitle().toString();
    }

    private static int rows(Uri table) {
        Cursor cursor = Host.context().getContentResolver().query(table, null, null, null, null);
        // Counts every row of the table as the test's content resolver sees it.
        return cursor.getCount();
    }

    /** A file below the test's folder holding its own path's bytes. */
    private String file(String path) throws IOException {
        // Each file holds its own path as UTF-8, so reading a shared URI back reveals exactly
        // which file it points at.
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), file.getPath().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** What a receiving app reads through each shared URI. */
    private static String read(Intent share) throws IOException {
        StringBuilder read = new StringBuilder();
        // Adds one line per shared URI in EXTRA_STREAM order, so two shares read as "p1\np2\n".
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM))
            try (InputStream in = Host.context().getContentResolver().openInputStream(uri)) {
                read.append(new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
            }
        return read.toString();
    }

    /**
     * Checks the newest dialog's title before pressing its positive button.
     */
    private static void confirm(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(0);
    }

    @Test
    public void photoGallerySelectsSharesAndDeletes() throws IOException {
        // new.jpg, with the largest last argument, is expected first in the grid, and the Other
        // bucket's image is left out of Camera's totals.
        String old = file("Camera/old.jpg"), mid = file("Camera/mid.jpg"), latest = file("Camera/new.jpg");
        Host.image(old, "Camera", 500000, 100);
        Host.image(mid, "Camera", 300000, 200);
        Host.image(latest, "Camera", 400000, 300);
        Host.image("/sdcard/Other/x.jpg", "Other", 1, 300);
        PhotoGallery gallery = Robolectric.buildActivity(PhotoGallery.class,
                new Intent(Host.context(), PhotoGallery.class).putExtra("fName", "Camera")).setup().get();
        Host.pass(100);
        assertEquals("Camera", title(gallery));
        assertEquals(latest, MediaLibrary.photos.get(0).getPath());
        assertEquals("Total Image(s)", text(gallery, R.id.selection_title_view));
        assertEquals("3", text(gallery, R.id.selected_size_view));
        // 500000 + 300000 + 400000 = 1200000 bytes, and 1200000 / 1048576 gives 1.14 Mb.
        assertEquals("1.14 Mb", text(gallery, R.id.total_size_view));

        ViewGroup grid = gallery.findViewById(R.id.recycler);
        // Grid children run new, mid, old, so child 2 is old.jpg and child 0 is new.jpg.
        grid.getChildAt(2).performLongClick();
        grid.getChildAt(0).performClick();
        grid.getChildAt(0).performLongClick();
        assertEquals("2", title(gallery));
        assertEquals("Selected Image(s) Size", text(gallery, R.id.selection_title_view));
        // old and new are selected: 900000 bytes / 1024 = 878.91 Kb.
        assertEquals("878.91 Kb", text(gallery, R.id.selected_size_view));
        Host.pass(0);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.selected_view).getVisibility());

        shadowOf(gallery).clickMenuItem(R.id.share);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Shares go through the app's file provider, whose "root" path is followed by the absolute
        // file path.
        assertEquals("content://gallery.shukra.fileprovider/root" + old, uris.get(0).toString());
        assertEquals(old + "\n" + latest + "\n", read(share));

        shadowOf(gallery).clickMenuItem(R.id.delete);
        confirm("Delete 2 images");
        assertEquals(1, MediaLibrary.photos.size());
        assertEquals(mid, MediaLibrary.photos.get(0).getPath());
        // Four image rows minus the two deleted leave mid.jpg and the Other image.
        assertEquals(2, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertFalse(new File(old).exists() || new File(latest).exists());
        assertTrue(new File(mid).exists());
        assertEquals("Camera", title(gallery));

        grid.getChildAt(0).performLongClick();
        // With an item selected, back only clears the selection, so the activity stays open and
        // the title returns to the bucket name.
        gallery.onBackPressed();
        assertEquals("Camera", title(gallery));
        grid.getChildAt(0).performClick();
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), view.getComponent().getClassName());
        assertEquals(0, view.getIntExtra("index", -1));
    }

    @Test
    public void videoGallerySelectsSharesDeletesAndPlays() throws IOException {
        String a = file("Clips/a.mp4"), b = file("Clips/b.mp4");
        Host.video(a, "Clips", 1000000, 100, 65000);
        // b has the larger last argument, so it is row 0; its 3723000 ms is 3723 s, shown as
        // 1:02:03.
        Host.video(b, "Clips", 2048, 200, 3723000);
        VideoGallery gallery = Robolectric.buildActivity(VideoGallery.class,
                new Intent(Host.context(), VideoGallery.class).putExtra("fName", "Clips")).setup().get();
        Host.pass(100);
        assertEquals("Ad", text(gallery, R.id.adView));
        ViewGroup list = gallery.findViewById(R.id.recycler);
        assertEquals("b.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("1:02:03", ((TextView) list.getChildAt(0).findViewById(R.id.duration_view)).getText().toString());
        // a is 1000000 bytes, or 976 KB, which reaches the 922 KB rule, so 1000000 / 1048576 shows
        // as 0.95 Mb.
        assertEquals("0.95 Mb", ((TextView) list.getChildAt(1).findViewById(R.id.size)).getText().toString());

        list.getChildAt(1).performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(a, play.getDataString());

        // After two long clicks on a, it alone is selected: the title shows 1 and only a is
        // shared.
        list.getChildAt(1).performLongClick();
        list.getChildAt(1).performLongClick();
        assertEquals("1", title(gallery));
        shadowOf(gallery).clickMenuItem(R.id.share);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        assertEquals(a + "\n", read(share));
        shadowOf(gallery).clickMenuItem(R.id.delete);
        // A single video gets the singular title "Delete video".
        confirm("Delete video");
        assertEquals(1, MediaLibrary.videos.size());
        assertEquals("b.mp4", MediaLibrary.videos.get(0).getName());
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertFalse(new File(a).exists());
        assertTrue(new File(b).exists());
        assertEquals("Clips", title(gallery));
        // With nothing selected, back finishes the activity.
        gallery.onBackPressed();
        assertEquals(true, gallery.isFinishing());
    }

    @Test
    public void galleriesTakeTheirItemsOnlyWhenTheLoadHandsThemOver() {
        Host.image("/sdcard/Camera/p.jpg", "Camera", 1000, 100);
        Host.video("/sdcard/Clips/v.mp4", "Clips", 1000, 100, 1000);
        List<Runnable> work = new ArrayList<>();
        // Robolectric hands each AsyncTask's background work to this list instead of running it,
        // one entry per gallery.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        Robolectric.buildActivity(PhotoGallery.class, new Intent(Host.context(), PhotoGallery.class).putExtra("fName", "Camera")).setup();
        VideoGallery videos = Robolectric.buildActivity(VideoGallery.class,
                new Intent(Host.context(), VideoGallery.class).putExtra("fName", "Clips")).setup().get();
        assertEquals(2, work.size());
        for (Runnable load : work) load.run();
        // The background work alone fills neither shared list; they hold their items only after
        // the Host.pass that follows.
        assertEquals(0, MediaLibrary.photos.size() + MediaLibrary.videos.size());
        Host.pass(100);
        assertEquals(1, MediaLibrary.photos.size());
        assertEquals(1, ((ViewGroup) videos.findViewById(R.id.recycler)).getChildCount());
    }

    @Test
    public void sizeAndDurationTexts() {
        // 943104 / 1024 = 921, which is below 922, so it shows in Kb; 944128 / 1024 = 922, so it
        // shows as 944128 / 1048576 = 0.90 Mb. 59999 ms truncates to 59 s, giving 0:59.
        assertEquals("921.00 Kb", new VideoItem("1", "v", "p", "0", "943104").getSizeText());
        assertEquals("0.90 Mb", new VideoItem("1", "v", "p", "0", "944128").getSizeText());
        assertEquals("0:59", new VideoItem("1", "v", "p", "59999", "1").getDurationText());
        assertEquals("N/A", new VideoItem("1", "v", "p", null, null).getDurationText());
    }
}
