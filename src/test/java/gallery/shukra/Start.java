/*
 * Makes no assertions; its output is the printed trace and the screenshot. fill, or samples
 * followed by fill, loads MediaStore before any activity exists. show and collect turn each
 * screen's visible views into one printed line. The loop in start keeps taking the activity that
 * Host.follow reports until it gives null, and that last screen is the one drawn to PNG.
 */
package gallery.shukra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import host.FeedbackServer;

/**
 * Starts the app as a phone does, with Robolectric as its host: MediaStore filled from the folder
 * given as -Dmedia (default: a few small files made here), the launcher activity, "allow" as the
 * answer to the permission prompt, the feedback server on the port that feedback_url names; prints
 * each screen the app goes to by itself and saves a screenshot of the last one (-Dscreenshot,
 * default target/last-screen.png).
 * Run: mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dmedia=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.init(false);
        String media = System.getProperty("media");
        // An unset or empty -Dmedia falls back to the generated samples. A path that is not a
        // directory makes listFiles return null in fill, so nothing is inserted.
        File folder = media == null || media.isEmpty() ? samples() : new File(media);
        fill(folder);
        // The feedback server that the app's feedback_url names, for the whole run.
        FeedbackServer feedback = new FeedbackServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.feedback_url)).getPort());

        // setup() takes the activity through create, start and resume, so its permission view
        // exists before the button is clicked.
        Activity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        show(screen);
        System.out.println("user: taps Grant and allows storage access");
        ((ViewGroup) screen.findViewById(R.id.permission_view)).getChildAt(1).performClick();
        // Robolectric shows no system prompt, so the grant is recorded on the application shadow
        // and the result callback is then called by hand with request code 100.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.STORAGE);
        screen.onRequestPermissionsResult(100, new String[]{Host.STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Each activity that the current screen started gets Host.pass(1000) before it is printed.
        // The loop ends on the first screen that starts nothing.
        for (Activity next = Host.follow(screen); next != null; next = Host.follow(screen)) {
            screen = next;
            Host.pass(1000);
            show(screen);
        }
        // These are read after the loop, so they list whatever the screens loaded into the shared
        // MediaLibrary.
        for (gallery.shukra.model.Folder bucket : FolderRegistry.MediaLibrary.folders)
            System.out.println("folder loaded: " + bucket.getName() + " (" + bucket.getCount() + ", cover " + bucket.getPath() + ")");
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's own size. GraphicsMode NATIVE on the class is what
        // makes the Canvas draw real pixels. A view with width or height 0 makes createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The parent folder of the -Dscreenshot path must already exist, because FileOutputStream
        // does not create it.
        File png = new File(System.getProperty("screenshot", "target/last-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot of the last screen: " + png.getAbsolutePath());
        feedback.stop();
    }

    /**
     * Prints one line per screen: the activity's simple class name, then the texts and progress
     * values that collect gathers depth first in view-tree order.
     */
    private static void show(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside
        // gone or invisible containers is not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        // Indeterminate bars are left out. The percentage uses integer math: progress 37 of max 50
        // gives 3700 / 50, which prints 74%.
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate())
            texts.add("progress " + ((ProgressBar) view).getProgress() * 100 / ((ProgressBar) view).getMax() + "%");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Puts each picture and video below the folder into MediaStore, bucketed by its folder. */
    private static void fill(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Subfolders are walked recursively. Each subfolder becomes its own bucket, because
            // the bucket values below come from the folder that directly holds the file.
            if (file.isDirectory()) fill(file);
            String name = file.getName().toLowerCase();
            // The extension test runs on the lowercased name, so IMG.JPG counts as an image. Any
            // file that is neither kind is skipped.
            boolean image = name.matches(".*\\.(png|jpe?g|gif|webp|bmp)"), video = name.matches(".*\\.(mp4|3gp|mkv|webm)");
            if (!image && !video) continue;
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", file.getName());
            // The bucket name is the holding folder's name, and the bucket id is the hash of its
            // absolute path as decimal text. Two folders with the same name under different
            // parents therefore get different ids.
            values.put("bucket_display_name", folder.getName());
            values.put("bucket_id", String.valueOf(folder.getAbsolutePath().hashCode()));
            values.put("_size", file.length());
            // MediaStore keeps date_added in seconds, so the milliseconds from lastModified are
            // divided by 1000.
            values.put("date_added", file.lastModified() / 1000);
            // The MIME subtype is the extension as written: photo.jpg gives image/jpg and clip.mp4
            // gives video/mp4.
            values.put("mime_type", (image ? "image/" : "video/") + name.substring(name.lastIndexOf('.') + 1));
            if (image) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the header into outWidth and outHeight, without
                // making a bitmap. A file that cannot be decoded leaves both at -1.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                values.put("width", bounds.outWidth);
                values.put("height", bounds.outHeight);
            }
            // Images and videos go to separate MediaStore tables, chosen by the same image test as
            // the MIME type.
            RuntimeEnvironment.getApplication().getContentResolver().insert(image
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** A few small pictures in two folders and a video file. */
    private static File samples() throws Exception {
        // Makes three 64 by 48 PNGs of one plain colour each, two under Camera and one under
        // Screenshots. It also makes Movies/clip.mp4 from 2048 zero bytes, which fill takes as a
        // video by its extension alone.
        File root = Files.createTempDirectory("shukra-media").toFile();
        Color[] colors = {Color.RED, Color.BLUE, Color.ORANGE};
        String[] paths = {"Camera/sunset.png", "Camera/lake.png", "Screenshots/home.png"};
        for (int i = 0; i < paths.length; i++) {
            BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) picture.setRGB(x, y, colors[i].getRGB());
            File file = new File(root, paths[i]);
            // Creates Camera and Screenshots before the first write into each.
            file.getParentFile().mkdirs();
            ImageIO.write(picture, "png", file);
        }
        new File(root, "Movies").mkdirs();
        Files.write(new File(root, "Movies/clip.mp4").toPath(), new byte[2048]);
        System.out.println("media folder: " + root);
        return root;
    }
}
