/*
 * Slides a BottomNavigationView in a CoordinatorLayout down by its own height when nested content
 * scrolls one way, and back when it scrolls the other. onLayoutChild stores the height that
 * hideView uses, and onStartNestedScroll admits only vertical scrolls.
 */
package gallery.shukra;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    private int childHeight;

    private void showView(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(0.0f).setDuration(200);
    }

    private void hideView(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(this.childHeight).setDuration(200);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, View view, int i, int i2, int i3, int i4, int i5) {
        // i2 is the vertical distance consumed. A positive value hides the bar, a negative one
        // shows it, and zero leaves it where it is.
        if (i2 > 0) {
            hideView(bottomNavigationView);
        } else if (i2 < 0) {
            showView(bottomNavigationView);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, int i) {
        // Until the first layout childHeight is 0, so hiding before then moves nothing.
        this.childHeight = bottomNavigationView.getHeight();
        return super.onLayoutChild(coordinatorLayout, bottomNavigationView, i);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, View view, View view2, int i, int i2) {
        // Takes vertical scrolls only.
        return i == View.SCROLL_AXIS_VERTICAL;
    }
}
