package gallery.shukra.model;

/**
 * One video of a bucket, with its duration (ms) and size (bytes) as MediaStore gives them.
 */
public class VideoItem
{
    private String id, name, path, duration, size;
    private boolean selected;

    public VideoItem(String id, String name, String path, String duration, String size)
    {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    // "m:ss", or "h:mm:ss" from one hour on; "N/A" when MediaStore has no duration.
    public String getDurationText()
    {
        if (duration == null) return "N/A";
        long seconds = Long.parseLong(duration) / 1000;
        if (seconds >= 3600)
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    // The app's 922 KB rule: below it in Kb, from it on in Mb.
    public String getSizeText()
    {
        if (size == null) return "N/A";
        long bytes = Long.parseLong(size);
        return bytes / 1024 < 922 ? String.format("%.2f Kb", (float) bytes / 1024)
                : String.format("%.2f Mb", (float) bytes / (1024 * 1024));
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
