// Stand-in for the support library's ViewCompat (letter-named r): the framework transition name.
package android.support.v4.view;

import android.view.View;

public class r {
    public static String n(View view) {
        return view.getTransitionName();
    }
}
