// Stand-in for TapTargetView's TapTarget: a view with the title and description shown for it.
package com.getkeepsafe.taptargetview;

import android.view.View;

public class TapTarget {
    final View view;
    final String title, description;
    boolean cancelable = true;

    private TapTarget(View view, String title, String description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, String title, String description) {
        return new TapTarget(view, title, description);
    }

    // The outer circle's colour: the stand-in draws no circle.
    public TapTarget outerCircleColor(int colorRes) {
        return this;
    }

    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
