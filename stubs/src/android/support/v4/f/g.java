// Stand-in for the support library's LruCache (letter-named g): keeps at most maxSize entries,
// dropping the least recently used first.
package android.support.v4.f;

import java.util.LinkedHashMap;
import java.util.Map;

public class g<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public g(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
