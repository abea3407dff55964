// Stand-in for the support library's slide-in interpolator (letter-named c): a decelerating curve.
package android.support.v4.view.b;

import android.view.animation.DecelerateInterpolator;

public class c extends DecelerateInterpolator {
}
