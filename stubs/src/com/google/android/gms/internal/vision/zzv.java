// Stand-in for the vision SDK's internal region of interest (zzv); an empty Rect means all.
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public class zzv {
    public final Rect a;

    public zzv(Rect rect) {
        this.a = rect;
    }
}
