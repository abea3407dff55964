package com.google.android.gms.vision.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.m;
import com.google.android.gms.internal.vision.v;
import com.google.android.gms.internal.vision.zzaa;
import com.google.android.gms.internal.vision.zzk;
import com.google.android.gms.internal.vision.zzt;
import com.google.android.gms.internal.vision.zzv;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class b extends Detector<com.google.android.gms.vision.a.a> {
    private final v a;

    /**
     * Always throws, so instances only come from the builder's a().
     */
    private b() {
        throw new IllegalStateException("Default constructor called");
    }

    private b(v vVar) {
        this.a = vVar;
    }

    /**
     * A null frame throws IllegalArgumentException. Otherwise a bitmap is taken from the frame or
     * built from its buffer.
     */
    public final SparseArray<com.google.android.gms.vision.a.a> a(Frame frame) {
        Bitmap bitmap;
        zzv region = new zzv(new Rect());
        if (frame != null) {
            zzk imageInfo = zzk.a(frame);
            if (frame.c() != null) {
                bitmap = frame.c();
            } else {
                Frame.Metadata frameMetadata = frame.a();
                ByteBuffer buffer = frame.b();
                int format = frameMetadata.f();
                int imageWidth = imageInfo.a;
                int imageHeight = imageInfo.b_3;
                byte[] bytes = null;
                // The backing array is used directly only when it starts at offset 0. Otherwise
                // the bytes are copied out.
                if (buffer.hasArray() && buffer.arrayOffset() == 0) {
                    bytes = buffer.array();
                } else {
                    bytes = new byte[buffer.capacity()];
                    buffer.get(bytes);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Encodes the raw frame as a JPEG at quality 100 over the full width and height,
                // then decodes that JPEG into a bitmap.
                new YuvImage(bytes, format, imageWidth, imageHeight, null).compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
            Bitmap rotatedBitmap = m.a(bitmap, imageInfo);
            if (!region.a.isEmpty()) {
                Rect rect = region.a;
                int frameWidth = frame.a().a();
                int frameHeight = frame.a().b();
                int rotation = imageInfo.c;
                if (rotation == 1) {
                    rect = new Rect(frameHeight - rect.bottom, rect.left, frameHeight - rect.top, rect.right);
                } else if (rotation == 2) {
                    rect = new Rect(frameWidth - rect.right, frameHeight - rect.bottom, frameWidth - rect.left, frameHeight - rect.top);
                } else if (rotation == 3) {
                    rect = new Rect(rect.top, frameWidth - rect.right, rect.bottom, frameWidth - rect.left);
                }
                region.a.set(rect);
            }
            // c is cleared after m.a has received it, so the call below sees 0.
            imageInfo.c = 0;
            zzt[] blocks = this.a.a(rotatedBitmap, imageInfo, region);
            SparseArray sparseArray = new SparseArray();
            // Groups blocks by f, then by g within each group. SparseArray keeps keys sorted, and
            // a repeated g within one f keeps only the last block.
            for (zzt block : blocks) {
                SparseArray sparseArray2 = (SparseArray) sparseArray.get(block.f);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray();
                    sparseArray.append(block.f, sparseArray2);
                }
                sparseArray2.append(block.g, block);
            }
            // One a per f value, keyed by f, each holding its blocks in g order.
            SparseArray<com.google.android.gms.vision.a.a> sparseArray3 = new SparseArray<>(sparseArray.size());
            for (int i = 0; i < sparseArray.size(); i++) {
                sparseArray3.append(sparseArray.keyAt(i), new com.google.android.gms.vision.a.a((SparseArray) sparseArray.valueAt(i)));
            }
            return sparseArray3;
        }
        throw new IllegalArgumentException("No frame supplied.");
    }

    @Override
    public final boolean a() {
        return this.a.a();
    }

    /**
     * Builder: every b it creates gets a new v built from the stored Context and a single zzaa.
     */
    public static class a {
        private Context a;
        private zzaa b;

        public a(Context context) {
            this.a = context;
            this.b = new zzaa();
        }

        public b a() {
            return new b(new v(this.a, this.b));
        }
    }
}
