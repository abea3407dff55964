// Stand-in for the vision SDK's internal recognized line (zzt): text c, block f, line g.
package com.google.android.gms.internal.vision;

public class zzt {
    public final String c;
    public final int f, g;

    public zzt(String text, int block, int line) {
        this.c = text;
        this.f = block;
        this.g = line;
    }
}
