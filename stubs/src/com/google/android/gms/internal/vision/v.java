// Stand-in for the vision SDK's internal text recognizer (v): real OCR by Tesseract (tess4j over
// Debian's libtesseract and English data), returning each line read with its block and line
// number.
package com.google.android.gms.internal.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import java.awt.Rectangle;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class v {
    private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

    public v(Context context, zzaa options) {
    }

    public boolean a() {
        return new File(TESSDATA, "eng.traineddata").exists();
    }

    public zzt[] a(Bitmap bitmap, zzk info, zzv region) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer grey = ByteBuffer.allocateDirect(width * height);
        for (int pixel : pixels)
            grey.put((byte) ((((pixel >> 16) & 255) * 299 + ((pixel >> 8) & 255) * 587 + (pixel & 255) * 114) / 1000));
        grey.flip();
        Rect r = region.a;
        List<Rectangle> area = r.isEmpty() ? null : Collections.singletonList(new Rectangle(r.left, r.top, r.width(), r.height()));
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(TESSDATA);
        tesseract.setLanguage("eng");
        String text;
        try {
            text = tesseract.doOCR(width, height, grey, 8, null, area);
        } catch (TesseractException e) {
            return new zzt[0];
        }
        // Tesseract's text puts a blank line between blocks and a newline between lines.
        List<zzt> lines = new ArrayList<>();
        int block = 0, line = 0;
        for (String row : text.split("\n")) {
            if (row.trim().isEmpty()) {
                if (line > 0) block++;
                line = 0;
            } else {
                lines.add(new zzt(row.trim(), block, line++));
            }
        }
        return lines.toArray(new zzt[0]);
    }
}
