// Stand-in for the design library's BottomNavigationView: one tab per item of its app:menu; a tap
// asks the listener, and the tab it accepts becomes the selected one.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import gallery.shukra.R;

public class BottomNavigationView extends LinearLayout {
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationView);
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(values.getResourceId(R.styleable.BottomNavigationView_menu, 0), menu);
        values.recycle();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Each tab is a bare TextView showing only the item title; the library's tabs also
            // show the item icon.
            final TextView tab = new TextView(context);
            tab.setId(item.getItemId());
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, Color.GRAY}));
            tab.setSelected(i == 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap here selects nothing, while the library selects
                    // the tapped item.
                    if (listener != null && listener.onNavigationItemSelected(item))
                        for (int j = 0; j < getChildCount(); j++) getChildAt(j).setSelected(getChildAt(j) == tab);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
