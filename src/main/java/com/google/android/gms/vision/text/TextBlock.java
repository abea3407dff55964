/*
 * Copies the zzt values of a SparseArray, in ascending key order, and joins their c fields into
 * one string with newlines.
 */
package com.google.android.gms.vision.text;

import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzt;

public class TextBlock {
    private zzt[] a;

    TextBlock(SparseArray<zzt> sparseArray) {
        this.a = new zzt[sparseArray.size()];
        for (int i = 0; i < this.a.length; i++) {
            this.a[i] = sparseArray.valueAt(i);
        }
    }

    public String getValue() {
        // With no elements the result is an empty string, and otherwise no trailing newline is
        // added.
        if (this.a.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(this.a[0].c);
        for (int i = 1; i < this.a.length; i++) {
            sb.append("\n");
            sb.append(this.a[i].c);
        }
        return sb.toString();
    }
}
