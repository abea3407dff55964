package gallery.shukra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import host.MediaStoreProvider;

/** The host's part in tests and the start: MediaStore, tasks, time, and starting activities. */
final class Host {
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Registers an empty MediaStore, runs the app's tasks in turn, and clears the shared lists. */
    static void init(boolean permitted) {
        TrackedMedia.cursors.clear();
        Robolectric.setupContentProvider(TrackedMedia.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FolderRegistry.MediaLibrary.folders.clear();
        FolderRegistry.MediaLibrary.recentFolders.clear();
        FolderRegistry.MediaLibrary.photos.clear();
        FolderRegistry.MediaLibrary.videos.clear();
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** The MediaStore stand-in, keeping each cursor it hands out. */
    public static class TrackedMedia extends MediaStoreProvider {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /** How many of the cursors that MediaStore handed out are still open. */
    static long openCursors() {
        return TrackedMedia.cursors.stream().filter(cursor -> !cursor.isClosed()).count();
    }

    static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static Uri add(Uri table, String path, String bucket, long size, long dateAdded, Long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("bucket_display_name", bucket);
        values.put("bucket_id", String.valueOf(path.substring(0, path.lastIndexOf('/')).hashCode()));
        values.put("_size", size);
        values.put("date_added", dateAdded);
        values.put("duration", duration);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    static Uri image(String path, String bucket, long size, long dateAdded) {
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, bucket, size, dateAdded, null);
    }

    static Uri video(String path, String bucket, long size, long dateAdded, long duration) {
        return add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, bucket, size, dateAdded, duration);
    }

    /** A white picture with each line printed in black, saved as PNG. */
    static File picture(File file, String... lines) throws IOException {
        ImageIO.write(printed(0, lines), "png", file);
        return file;
    }

    /** A QR code of the text below the given printed lines, saved as PNG. */
    static File qr(File file, String text, String... lines) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = printed(300, lines);
        int top = image.getHeight() - 300;
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++) image.setRGB(170 + x, top + y, code.get(x, y) ? 0 : 0xFFFFFF);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A white picture 640 px wide with each line printed in black and the given room below. */
    private static BufferedImage printed(int below, String... lines) {
        BufferedImage image = new BufferedImage(640, 60 + 60 * lines.length + below, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 36));
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < lines.length; i++) graphics.drawString(lines[i], 30, 70 + 60 * i);
        return image;
    }

    /** Lets posted and delayed work run, as the given time passes. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts, as the system would, the activity that the given one asked for last; null if none. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            pass(100);
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
