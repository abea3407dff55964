/*
 * Runs text recognition on a Frame and regroups the results into TextBlocks. detect makes a
 * Bitmap, either the frame's own or one rebuilt from its grayscale buffer via JPEG, and passes it
 * through m.a with the zzk from zzk.a(frame). When the zzv region rect is non-empty, detect maps
 * it by zzk's c value, then clears c and hands all three to the held v. The zzt items that come
 * back are grouped by f and ordered by g. Instances come only from Builder, which supplies that v.
 */
package com.google.android.gms.vision.text;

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

public final class TextRecognizer extends Detector<TextBlock> {
    private final v recognizer;

    /**
     * Always throws, so instances only come from the builder's build().
     */
    private TextRecognizer() {
        throw new IllegalStateException("Default constructor called");
    }

    private TextRecognizer(v vVar) {
        this.recognizer = vVar;
    }

    public final SparseArray<TextBlock> detect(Frame frame) {
        Bitmap bitmap;
        zzv region = new zzv(new Rect());
        if (frame != null) {
            zzk imageInfo = zzk.a(frame);
            if (frame.getBitmap() != null) {
                bitmap = frame.getBitmap();
            } else {
                Frame.Metadata frameMetadata = frame.getMetadata();
                ByteBuffer buffer = frame.getGrayscaleImageData();
                int format = frameMetadata.getFormat();
                int imageWidth = imageInfo.a;
                int imageHeight = imageInfo.b;
                byte[] bytes = null;
                // The backing array is reused without a copy only when it exists and starts at
                // offset 0. Otherwise capacity bytes are copied out with get, which advances the
                // buffer's position.
                if (buffer.hasArray() && buffer.arrayOffset() == 0) {
                    bytes = buffer.array();
                } else {
                    bytes = new byte[buffer.capacity()];
                    buffer.get(bytes);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // YuvImage accepts only the NV21 and YUY2 formats and throws
                // IllegalArgumentException for any other. The whole image is compressed at quality
                // 100 and decoded back to get a Bitmap.
                new YuvImage(bytes, format, imageWidth, imageHeight, null).compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
            Bitmap rotatedBitmap = m.a(bitmap, imageInfo);
            if (!region.a.isEmpty()) {
                Rect rect = region.a;
                int frameWidth = frame.getMetadata().getWidth();
                int frameHeight = frame.getMetadata().getHeight();
                int rotation = imageInfo.c;
                // Each rotation value remaps the rect's edges against the frame size. For example,
                // with c equal to 2, a 100x50 frame and rect (10,5,30,15), both axes are mirrored
                // to (70,35,90,45). Any other value leaves the rect unchanged.
                if (rotation == 1) {
                    rect = new Rect(frameHeight - rect.bottom, rect.left, frameHeight - rect.top, rect.right);
                } else if (rotation == 2) {
                    rect = new Rect(frameWidth - rect.right, frameHeight - rect.bottom, frameWidth - rect.left, frameHeight - rect.top);
                } else if (rotation == 3) {
                    rect = new Rect(rect.top, frameWidth - rect.right, rect.bottom, frameWidth - rect.left);
                }
                region.a.set(rect);
            }
            // c has already been read by m.a and by the rect mapping above, and it is cleared
            // before imageInfo reaches the recognizer.
            imageInfo.c = 0;
            zzt[] blocks = this.recognizer.a(rotatedBitmap, imageInfo, region);
            SparseArray sparseArray = new SparseArray();
            for (zzt block : blocks) {
                // Groups blocks by f. Calling append on an existing g key replaces the earlier
                // block, so a repeated f and g pair keeps only the last one.
                SparseArray sparseArray2 = (SparseArray) sparseArray.get(block.f);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray();
                    sparseArray.append(block.f, sparseArray2);
                }
                sparseArray2.append(block.g, block);
            }
            // One TextBlock per f value, keyed by f, each holding its blocks in g order.
            SparseArray<TextBlock> sparseArray3 = new SparseArray<>(sparseArray.size());
            for (int i = 0; i < sparseArray.size(); i++) {
                sparseArray3.append(sparseArray.keyAt(i), new TextBlock((SparseArray) sparseArray.valueAt(i)));
            }
            return sparseArray3;
        }
        // A null frame is rejected here rather than returning an empty result.
        throw new IllegalArgumentException("No frame supplied.");
    }

    @Override
    public final boolean isOperational() {
        return this.recognizer.a();
    }

    /**
     * Builder: every TextRecognizer it creates gets a new v built from the stored Context and a single zzaa.
     */
    public static class Builder {
        private Context a;
        private zzaa b;

        public Builder(Context context) {
            this.a = context;
            this.b = new zzaa();
        }

        public TextRecognizer build() {
            return new TextRecognizer(new v(this.a, this.b));
        }
    }
}
