// Stand-in for the vision SDK's Detector: finds items of type T in a Frame.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    public abstract SparseArray<T> detect(Frame frame);

    // Whether the detector can run here.
    public abstract boolean isOperational();
}
