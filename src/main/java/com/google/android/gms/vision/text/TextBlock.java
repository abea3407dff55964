package com.google.android.gms.vision.text;

import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzt;

/**
 * Holds the zzt entries in the key order of the SparseArray it was built from.
 */
public class TextBlock {
    private zzt[] lines;

    TextBlock(SparseArray<zzt> sparseArray) {
        this.lines = new zzt[sparseArray.size()];
        for (int i = 0; i < this.lines.length; i++) {
            this.lines[i] = sparseArray.valueAt(i);
        }
    }

    /**
     * Joins each entry's c with "\n" between them, so three entries give "x\ny\nz". No entries
     * gives "".
     */
    public String getValue() {
        if (this.lines.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(this.lines[0].c);
        for (int i = 1; i < this.lines.length; i++) {
            sb.append("\n");
            sb.append(this.lines[i].c);
        }
        return sb.toString();
    }
}
