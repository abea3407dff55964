// Stand-in for the vision SDK's internal image helper (m): turns a Bitmap upright by the frame's
// rotation.
package com.google.android.gms.internal.vision;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class m {
    public static Bitmap a(Bitmap bitmap, zzk info) {
        if (info.c == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(info.c * 90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
