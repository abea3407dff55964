// Stand-in for the vision SDK's internal text recognizer (v): real OCR by Tesseract (tess4j over
// Debian's libtesseract and English data), returning each line read with the number of its
// layout block and its line number within that block.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        // Automatic page segmentation (3): separate regions come back as separate blocks, and
        // pictures such as QR codes are not read as words.
        tesseract.setPageSegMode(3);
        tesseract.setVariable("tessedit_create_tsv", "1");
        String text;
        try {
            text = tesseract.doOCR(width, height, grey, 8, null, area);
        } catch (TesseractException e) {
            return new zzt[0];
        }
        // Tesseract's TSV: level, page, block, paragraph, line, word, left, top, width, height,
        // confidence, text; level 5 rows are words.
        Map<String, StringBuilder> read = new LinkedHashMap<>();
        for (String row : text.split("\n")) {
            String[] field = row.split("\t");
            if (field.length < 12 || !field[0].equals("5") || field[11].trim().isEmpty()) continue;
            StringBuilder words = read.computeIfAbsent(field[2] + "\t" + field[3] + "\t" + field[4], key -> new StringBuilder());
            words.append(words.length() == 0 ? "" : " ").append(field[11].trim());
        }
        List<zzt> lines = new ArrayList<>();
        int block = -1, line = 0;
        for (Map.Entry<String, StringBuilder> entry : read.entrySet()) {
            int readBlock = Integer.parseInt(entry.getKey().split("\t")[0]);
            line = readBlock == block ? line + 1 : 0;
            block = readBlock;
            lines.add(new zzt(entry.getValue().toString(), block, line));
        }
        return lines.toArray(new zzt[0]);
    }
}
