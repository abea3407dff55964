/*
 * Tests the full-screen image viewer: paging through a folder, sharing through a file provider,
 * the details sheet, and views opened from another app's intent. setUp writes three real PNG
 * pictures into a temporary folder, indexes them in the Trips bucket, and adds detail columns to
 * the lake picture alone, so only it has full details. The default time zone is set to UTC so the
 * formatted dates have one expected text. Tests reach the viewer either through the gallery grid
 * and Host.follow, or by starting ImageViewer with a view intent.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TimeZone;

import gallery.shukra.FolderRegistry.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds the URI of the lake picture, the last one the setUp loop inserts.
     */
    private Uri lake;

    @Before
    public void setUp() throws Exception {
        Host.init(true);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        for (String name : new String[]{"a", "b", "lake"}) {
            File file = Host.picture(folder.newFile(name + ".png"), name);
            // lake gets the latest add time, the other two an early one.
            lake = Host.image(file.getPath(), "Trips", file.length(), name.equals("lake") ? 1500000000 : 100);
        }
        ContentValues details = new ContentValues();
        // datetaken is in milliseconds; 1500000000000 ms is the same instant as the 1500000000 s
        // add time, so both dates read the same.
        details.put("datetaken", 1500000000000L);
        details.put("width", 640);
        details.put("height", 120);
        details.put("mime_type", "image/png");
        // 944128 bytes over 1048576 is about 0.9004, which matches the 0.90 Mb shown in the sheet.
        details.put("_size", 944128);
        details.put("latitude", 12.5);
        details.put("longitude", 77.25);
        Host.context().getContentResolver().update(lake, details, null, null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerPagesSharesAndShowsDetails() throws Exception {
        PhotoGallery gallery = Robolectric.buildActivity(PhotoGallery.class,
                new Intent(Host.context(), PhotoGallery.class).putExtra("fName", "Trips")).setup().get();
        // The pass lets the folder load fill the grid; the tap that follows is on the second
        // picture.
        Host.pass(100);
        ((ViewGroup) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // Host.follow starts the viewer the gallery asked for, which opens on page 1, the tapped
        // picture.
        Activity viewer = Host.follow(gallery);
        assertNotNull(((ImageView) viewer.findViewById(R.id.imageV)).getDrawable());

        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        Host.pass(100);
        // The title counts pages from 1, so page 0 of three reads 1/3.
        assertEquals("1/3", viewer.getActionBar().getTitle().toString());

        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // Share goes through a chooser that wraps the send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a file-provider URI whose path is the root entry followed by the file's
        // absolute path.
        assertEquals("content://gallery.shukra.fileprovider/root" + MediaLibrary.photos.get(0).getPath(), stream.toString());
        // The provider can open the shared file.
        assertNotNull(Host.context().getContentResolver().openInputStream(stream));

        View sheet = viewer.findViewById(R.id.sheet_img_details);
        assertEquals(View.GONE, sheet.getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.info);
        // The sheet becomes visible only once posted work runs.
        Host.pass(0);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // Page 0 holds lake.png, the picture with full details.
        assertEquals("lake.png", text(sheet, R.id.name));
        assertEquals("Trips", text(sheet, R.id.fname));
        assertEquals("Fri, 14 Jul 2017, 02:40:00 AM", text(sheet, R.id.add_at));
        assertEquals("Fri, 14 Jul 2017, 02:40:00 AM", text(sheet, R.id.created_at));
        assertEquals("12.5, 77.25", text(sheet, R.id.created_loc));
        assertEquals("640", text(sheet, R.id.width));
        // No description was stored, so the sheet shows N/A.
        assertEquals("N/A", text(sheet, R.id.desc));
        assertEquals("image/png", text(sheet, R.id.mime_type));
        assertEquals("0.90 Mb", text(sheet, R.id.size));
        // A second tap on info hides the sheet again.
        shadowOf(viewer).clickMenuItem(R.id.info);
        assertEquals(View.GONE, sheet.getVisibility());

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void detailsOfAPictureNotIndexedAsAnImageAreNotAvailable() throws Exception {
        File file = Host.picture(folder.newFile("new.png"), "new");
        // The picture is indexed only in the Files table and not as an image, so the detail fields
        // checked below fall back to N/A.
        Uri uri = Host.add(MediaStore.Files.getContentUri("external"), file.getPath(), "Download", file.length(), 100, null);
        Activity viewer = Robolectric.buildActivity(ImageViewer.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        Host.pass(100);
        shadowOf(viewer).clickMenuItem(R.id.info);
        Host.pass(0);
        View sheet = viewer.findViewById(R.id.sheet_img_details);
        assertEquals("N/A", text(sheet, R.id.name));
        assertEquals("N/A", text(sheet, R.id.add_at));
        assertEquals("N/A", text(sheet, R.id.size));
    }

    @Test
    public void openedByAnotherAppShowsThatImage() {
        Activity viewer = Robolectric.buildActivity(ImageViewer.class, new Intent(Intent.ACTION_VIEW, lake)).setup().get();
        Host.pass(100);
        // Opened from a content URI, the shared photo list holds just that one picture.
        assertEquals(1, MediaLibrary.photos.size());
        assertTrue(MediaLibrary.photos.get(0).getPath().endsWith("lake.png"));
        assertTrue(shadowOf(viewer).getOptionsMenu().size() > 0);
        assertNotNull(((ImageView) viewer.findViewById(R.id.imageV)).getDrawable());

        // A URI under another authority, with no file path behind it in this MediaStore.
        Uri noPath = Uri.parse("content://other.app.files" + MediaLibrary.photos.get(0).getPath());
        viewer = Robolectric.buildActivity(ImageViewer.class, new Intent(Intent.ACTION_VIEW, noPath)).setup().get();
        Host.pass(100);
        // The photo then has no path, and the viewer offers no menu items while still showing the
        // image.
        assertEquals(null, MediaLibrary.photos.get(0).getPath());
        assertEquals(0, shadowOf(viewer).getOptionsMenu().size());
        assertNotNull(((ImageView) viewer.findViewById(R.id.imageV)).getDrawable());
    }
}
