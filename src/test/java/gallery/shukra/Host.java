package gallery.shukra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import host.MediaStoreProvider;

/** The host's part in tests and the start: MediaStore, tasks, time, and starting activities. */
final class Host {
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Registers an empty MediaStore, runs the app's tasks in turn, and clears the shared lists. */
    static void init(boolean permitted) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FolderRegistry.MediaLibrary.folders.clear();
        FolderRegistry.MediaLibrary.recentFolders.clear();
        FolderRegistry.MediaLibrary.photos.clear();
        FolderRegistry.MediaLibrary.videos.clear();
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static Uri add(Uri table, String path, String bucket, long size, long dateAdded, Long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("bucket_display_name", bucket);
        values.put("bucket_id", String.valueOf(bucket.hashCode()));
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
