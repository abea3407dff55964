// Stand-in for the ads SDK's banner AdView: a plain banner that reads "Ad" once asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
