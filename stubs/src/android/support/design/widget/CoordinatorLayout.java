// Stand-in for the design library's CoordinatorLayout: a FrameLayout whose children may name a
// Behavior (app:layout_behavior); it lays the behaviours' children out and passes nested scrolls
// from scrolling descendants to the behaviours that take them.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import gallery.shukra.R;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private static Behavior behaviorOf(View child) {
        return child.getLayoutParams() instanceof LayoutParams ? ((LayoutParams) child.getLayoutParams()).behavior : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are first placed as a FrameLayout would place them, and then each behavior's
        // onLayoutChild runs with its return value ignored. The library instead lets a behavior
        // that returns true replace the default layout of its child.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            Behavior behavior = behaviorOf(getChildAt(i));
            if (behavior != null) behavior.onLayoutChild(this, getChildAt(i), getLayoutDirection());
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean accepted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior behavior = behaviorOf(view);
            if (behavior != null) {
                ((LayoutParams) view.getLayoutParams()).nestedScroll = behavior.onStartNestedScroll(this, view, child, target, axes, 0);
                accepted |= ((LayoutParams) view.getLayoutParams()).nestedScroll;
            }
        }
        return accepted;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only the scroll left after consumption reaches the behaviors; the library's pre-scroll,
        // stop and fling calls are not passed on.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (behaviorOf(view) != null && ((LayoutParams) view.getLayoutParams()).nestedScroll)
                behaviorOf(view).onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;
        boolean nestedScroll;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);
            String name = values.getString(R.styleable.CoordinatorLayout_Layout_layout_behavior);
            values.recycle();
            try {
                if (name != null) behavior = (Behavior) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot make behavior " + name, e);
            }
        }
    }

    public abstract static class Behavior<V extends View> {
        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int axes, int type) {
            return false;
        }

        public void onNestedScroll(CoordinatorLayout parent, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        }
    }
}
