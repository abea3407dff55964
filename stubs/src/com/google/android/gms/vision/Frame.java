// Stand-in for the vision SDK's Frame: a Bitmap and its metadata, made by Frame.Builder.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata metadata = new Metadata();
    private Bitmap bitmap;
    private ByteBuffer buffer;

    public Metadata getMetadata() {
        return metadata;
    }

    // The raw image bytes of a frame made from a buffer; this builder makes frames from Bitmaps.
    public ByteBuffer getGrayscaleImageData() {
        return buffer;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Metadata {
        private int width, height, format, rotation;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        // Quarter turns clockwise, 0 to 3.
        public int getRotation() {
            return rotation;
        }

        public int getFormat() {
            return format;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.metadata.width = bitmap.getWidth();
            frame.metadata.height = bitmap.getHeight();
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
