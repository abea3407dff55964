// Stand-in for the support library's LinearLayoutManager: one column of rows.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int VERTICAL = 1;
    final int spanCount;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(1);
    }

    LinearLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }
}
