// Stand-in for the host's MediaStore provider (authority "media"): one SQLite table of files with
// the columns the app reads; the images, video and files URIs each see their own media type.
// As a phone's MediaStore does, deleting rows also deletes their files.
// The start and the tests register it with Robolectric.setupContentProvider.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    public static final int IMAGE = 1, VIDEO = 3;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // An in-memory database, so rows last only as long as this provider object, whereas a
        // phone's MediaStore keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, description TEXT, height INTEGER, width INTEGER, isprivate INTEGER,"
                + " latitude REAL, longitude REAL, mime_type TEXT, mini_thumb_magic INTEGER, orientation INTEGER,"
                + " _size INTEGER, picasa_id TEXT, duration INTEGER, media_type INTEGER)");
        return true;
    }

    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.contains("images") ? IMAGE : path.contains("video") ? VIDEO : 0;
    }

    // The URI's media type and row id, then the caller's selection; all values as parameters.
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder where = new StringBuilder("1");
        if (mediaType(uri) != 0) {
            where.append(" AND media_type = ?");
            args.add(String.valueOf(mediaType(uri)));
        }
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            where.append(" AND _id = ?");
            args.add(uri.getLastPathSegment());
        }
        if (selection != null) {
            where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) Collections.addAll(args, selectionArgs);
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("media_type")) row.put("media_type", mediaType(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        try (Cursor rows = db.query("files", new String[]{"_data"}, where, args.toArray(new String[0]), null, null, null)) {
            while (rows.moveToNext()) if (rows.getString(0) != null) new File(rows.getString(0)).delete();
        }
        return db.delete("files", where, args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.update("files", values, where, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI, whereas a phone's MediaStore answers with the type of
        // the directory or item the URI names.
        return null;
    }
}
