package gallery.shukra;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import gallery.shukra.model.Folder;
import gallery.shukra.model.VideoItem;

/**
 * The media lists the whole app shares, and the photo entries they hold.
 */
public class FolderRegistry
{
    public static class MediaLibrary
    {
        // Image buckets, filled by the splash screen and the Photo fragment.
        public static List<Folder> folders = new ArrayList<>();
        // Video buckets, filled by the Video fragment.
        public static List<Folder> recentFolders = new ArrayList<>();
        // Photos of the open bucket, or the one photo opened from another app.
        public static List<Photo> photos = new ArrayList<>();
        // Videos of the open bucket.
        public static List<VideoItem> videos = new ArrayList<>();
        // Grid columns, set by HomeActivity from the screen width.
        public static int spanCount = 2;
    }

    public static class Photo
    {
        private String id, name, path, size;
        private boolean selected;
        private Uri uri;

        public Photo(String id, String name, String path, String size)
        {
            this.id = id;
            this.name = name;
            this.path = path;
            this.size = size;
        }

        public String getPath()
        {
            return path;
        }

        // Size in bytes; a missing size counts as 0.
        public long getSize()
        {
            return size == null ? 0 : Long.parseLong(size);
        }

        public boolean isSelected()
        {
            return selected;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        public Uri getUri()
        {
            return uri;
        }

        public void setUri(Uri uri)
        {
            this.uri = uri;
        }
    }
}
