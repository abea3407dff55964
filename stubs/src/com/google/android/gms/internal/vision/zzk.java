// Stand-in for the vision SDK's internal frame description (zzk): width, height, rotation.
package com.google.android.gms.internal.vision;

import com.google.android.gms.vision.Frame;

public class zzk {
    public int a, b, c;

    public static zzk a(Frame frame) {
        zzk info = new zzk();
        info.a = frame.getMetadata().getWidth();
        info.b = frame.getMetadata().getHeight();
        info.c = frame.getMetadata().getRotation();
        return info;
    }
}
