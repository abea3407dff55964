// Stand-in for the design library's BottomSheetBehavior: a hidden sheet is gone, an expanded or
// collapsed one shows; each change of state is reported to the callback.
package android.support.design.widget;

import android.view.View;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    private int state = STATE_COLLAPSED;
    private View sheet;
    private BottomSheetCallback callback;

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        BottomSheetBehavior<V> behavior = (BottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).behavior;
        behavior.sheet = view;
        return behavior;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (newState == state) return;
        state = newState;
        // The library slides the sheet and reports settling states and onSlide along the way; this
        // stub switches visibility at once and never calls onSlide.
        sheet.setVisibility(newState == STATE_HIDDEN ? View.GONE : View.VISIBLE);
        if (callback != null) callback.onStateChanged(sheet, newState);
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
