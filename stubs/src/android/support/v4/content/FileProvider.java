// Stand-in for the support library's FileProvider: builds the content URI it hands out for a file.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri a(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path("/root" + file.getAbsolutePath()).build();
    }
}
