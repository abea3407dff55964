package gallery.shukra;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

/**
 * Storage, permission and display helpers, and the labels of contact phone types.
 */
public class UiUtils
{
    public static class StorageUtils
    {
        private static final String STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
        // An interstitial is requested at most once in this interval.
        public static final long AD_INTERVAL_MS = 3 * 60 * 1000;

        // Set after media was deleted, so the folder grid reloads on its next resume.
        public static boolean permissionAsked;

        public static boolean isCacheExpired(Context context)
        {
            return System.currentTimeMillis() - AppPrefs.getAdShownTime(context) >= AD_INTERVAL_MS;
        }

        public static boolean isValidString(String text)
        {
            return text != null && text.trim().length() > 0;
        }

        // How many items of the given width (dp) fit across the screen, at least one.
        public int getColumnCount(Context context, int itemWidthDp)
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return Math.max(1, (int) (metrics.widthPixels / metrics.density / itemWidthDp));
        }

        public static boolean hasStoragePermission(Context context)
        {
            return context.checkSelfPermission(STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
        }

        public static boolean shouldShowPermissionRationale(Activity activity)
        {
            return activity.shouldShowRequestPermissionRationale(STORAGE_PERMISSION);
        }

        // The photo behind a content URI; its path is null when the URI has no data column.
        public static FolderRegistry.Photo getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
        {
            String id = uri.getLastPathSegment(), name = null, path = null, size = null;
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    name = valueOf(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
                    path = valueOf(cursor, MediaStore.MediaColumns.DATA);
                    size = valueOf(cursor, MediaStore.MediaColumns.SIZE);
                }
                cursor.close();
            }
            return new FolderRegistry.Photo(id, name, path, size);
        }

        private static String valueOf(Cursor cursor, String column)
        {
            int index = cursor.getColumnIndex(column);
            return index < 0 ? null : cursor.getString(index);
        }
    }

    public static class PhoneTypes
    {
        // Phone types as the barcode detector reports them.
        private static final String[] LABELS = {"Unknown", "Work", "Home", "Fax", "Mobile"};

        public static String labelOf(int type)
        {
            return type > 0 && type < LABELS.length ? LABELS[type] : LABELS[0];
        }
    }
}
