package gallery.shukra.model;

/**
 * One MediaStore bucket: its name, id, the path of its newest item and its item count.
 */
public class Folder
{
    private String name, id, path;
    private int count;

    public Folder(String name, String id, String path, int count)
    {
        this.name = name;
        this.id = id;
        this.path = path;
        this.count = count;
    }

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }

    public String getPath()
    {
        return path;
    }

    public int getCount()
    {
        return count;
    }
}
