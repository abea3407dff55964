/*
 * Tests text and QR scanning from the image viewer, and the text recognizer that scanning uses.
 * Host draws each picture as black text on white, with an optional QR code at the bottom, so the
 * expected results are known. The scan helper puts the picture in the shared photo list, opens
 * ImageViewer with a plain intent so it shows that photo, taps the scan menu item and lets the
 * posted work finish. Host.init runs again between cases, so each new picture lands alone in the
 * cleared list.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.init(true);
    }

    private Activity scan(File picture) {
        // The viewer opened next gets no data in its intent, so it shows the photo from this list.
        FolderRegistry.MediaLibrary.photos.add(new FolderRegistry.Photo("1", picture.getName(), picture.getPath(), "1"));
        Activity viewer = Robolectric.buildActivity(ImageViewer.class, new Intent(Host.context(), ImageViewer.class)).setup().get();
        Host.pass(100);
        shadowOf(viewer).clickMenuItem(R.id.scan);
        // The pass lets the recognition results reach the result sheet.
        Host.pass(100);
        return viewer;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanReadsPrintedLinesAndQrCode() throws Exception {
        Activity viewer = scan(Host.qr(folder.newFile("note.png"), "https://shukra.example/tour?stop=42", "Shukra Gallery", "Scan this text"));
        assertEquals("Scanned Result", text(viewer, R.id.sheet_title));
        // Both printed lines form one block joined by a newline, with a blank line after the
        // block.
        assertEquals("Shukra Gallery\nScan this text\n\n", text(viewer, R.id.txtblk));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.selected_txt).getVisibility());

        viewer.findViewById(R.id.editMode).performClick();
        // The edit button toggles: the first tap shows the editable field, the second returns to
        // the read-only text, and the icon follows the state.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.txtblkEdit).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.txtblk).getVisibility());
        assertEquals(R.drawable.ic_edit, shadowOf(((ImageView) viewer.findViewById(R.id.editMode)).getDrawable()).getCreatedFromResId());
        viewer.findViewById(R.id.editMode).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.txtblk).getVisibility());
        assertEquals(R.drawable.ic_edit_d, shadowOf(((ImageView) viewer.findViewById(R.id.editMode)).getDrawable()).getCreatedFromResId());

        // Choosing QR replaces the text with the decoded QR content; choosing text restores the
        // recognized lines.
        viewer.findViewById(R.id.qr_layout).performClick();
        assertEquals("https://shukra.example/tour?stop=42", text(viewer, R.id.txtblk));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.selected_qr).getVisibility());
        viewer.findViewById(R.id.txt_layout).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.selected_qr).getVisibility());
        assertEquals("Shukra Gallery\nScan this text\n\n", text(viewer, R.id.txtblk));

        Host.init(true);
        viewer = scan(Host.qr(folder.newFile("code.png"), "https://shukra.example/tour?stop=42"));
        // With a QR code and no printed lines, the title is shorter, the QR result is preselected
        // and the text choice is hidden.
        assertEquals("Scanned", text(viewer, R.id.sheet_title));
        assertEquals("https://shukra.example/tour?stop=42", text(viewer, R.id.txtblk));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.selected_qr).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.txt_layout).getVisibility());

        Host.init(true);
        // A contact card QR code still offers the QR choice, but selecting it leaves the text
        // empty.
        viewer = scan(Host.qr(folder.newFile("card.png"), "MECARD:N:Shukra;TEL:+15551234;;"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.qr_layout).getVisibility());
        viewer.findViewById(R.id.qr_layout).performClick();
        assertEquals("", text(viewer, R.id.txtblk));
    }

    @Test
    public void pictureThatCannotBeLoadedIsAnError() {
        // The file is never created, so the picture cannot be decoded.
        Activity viewer = scan(new File(folder.getRoot(), "missing.png"));
        assertEquals("Error while Recognizing!", text(viewer, R.id.sheet_title));
    }

    @Test
    public void recognizerJoinsEachBlockLinesInOrder() throws Exception {
        TextRecognizer recognizer = new TextRecognizer.Builder(Host.context()).build();
        // Lines are 60 px apart; the two empty lines leave a 180 px gap between the second and
        // fifth printed lines, which splits them into two blocks.
        File picture = Host.picture(folder.newFile("lines.png"), "Shopping list", "Milk and bread", "", "", "Call the doctor", "Before noon");
        SparseArray<TextBlock> blocks = recognizer.detect(new Frame.Builder().setBitmap(BitmapFactory.decodeFile(picture.getPath())).build());
        assertEquals(2, blocks.size());
        assertEquals("Shopping list\nMilk and bread", blocks.valueAt(0).getValue());
        assertEquals("Call the doctor\nBefore noon", blocks.valueAt(1).getValue());
        try {
            recognizer.detect(null);
            // Reached only if detect accepts a null frame, which fails the test.
            assertTrue(false);
        } catch (IllegalArgumentException e) {
            assertEquals("No frame supplied.", e.getMessage());
        }
    }
}
