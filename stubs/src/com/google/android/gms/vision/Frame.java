// Stand-in for the vision SDK's Frame: a Bitmap and its metadata, made by the builder Frame.a.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata metadata = new Metadata();
    private Bitmap bitmap;
    private ByteBuffer buffer;

    public Metadata a() {
        return metadata;
    }

    // The raw image bytes of a frame made from a buffer; this builder makes frames from Bitmaps.
    public ByteBuffer b() {
        return buffer;
    }

    public Bitmap c() {
        return bitmap;
    }

    public static class Metadata {
        private int width, height, format, rotation;

        public int a() {
            return width;
        }

        public int b() {
            return height;
        }

        // Quarter turns clockwise, 0 to 3.
        public int e() {
            return rotation;
        }

        public int f() {
            return format;
        }
    }

    public static class a {
        private final Frame frame = new Frame();

        public a a(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.metadata.width = bitmap.getWidth();
            frame.metadata.height = bitmap.getHeight();
            return this;
        }

        public Frame a() {
            return frame;
        }
    }
}
