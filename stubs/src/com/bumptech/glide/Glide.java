// Stand-in for Glide: loads a file or resource into an ImageView (the placeholder stays while
// there is no picture), or decodes it as a Bitmap.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class Glide {
    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(context, uri.getPath(), 0);
    }

    public RequestBuilder load(File file) {
        return new RequestBuilder(context, file.getPath(), 0);
    }

    public RequestBuilder load(int resourceId) {
        return new RequestBuilder(context, null, resourceId);
    }

    public static class RequestBuilder {
        private final Context context;
        private final String path;
        private final int resourceId;
        private int width = -1, height = -1, placeholder;
        private boolean centerCrop;

        RequestBuilder(Context context, String path, int resourceId) {
            this.context = context;
            this.path = path;
            this.resourceId = resourceId;
        }

        public RequestBuilder override(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        // No separate thumbnail pass: the picture itself loads at once.
        public RequestBuilder thumbnail(float thumbnailSize) {
            return this;
        }

        /**
         * Only the view's scale type changes and the decoded Bitmap is not cropped, so a Future
         * from into(width, height) gets no crop; Glide itself crops the picture.
         */
        public RequestBuilder centerCrop() {
            centerCrop = true;
            return this;
        }

        public RequestBuilder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        // Requests already give Bitmaps.
        public RequestBuilder asBitmap() {
            return this;
        }

        public Future<Bitmap> into(int width, int height) {
            override(width, height);
            CompletableFuture<Bitmap> result = new CompletableFuture<>();
            Bitmap bitmap = decode();
            if (bitmap == null) result.completeExceptionally(new IllegalStateException("Cannot decode " + path));
            else result.complete(bitmap);
            return result;
        }

        public void into(ImageView view) {
            if (centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (placeholder != 0) view.setImageResource(placeholder);
            // Decodes at once on the calling thread, whereas Glide loads in the background and
            // sets the picture later.
            Bitmap bitmap = decode();
            if (bitmap != null) view.setImageBitmap(bitmap);
        }

        private Bitmap decode() {
            if (path != null && !new File(path).isFile()) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                decode(options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height)
                    options.inSampleSize *= 2;
            }
            return decode(options);
        }

        private Bitmap decode(BitmapFactory.Options options) {
            return path == null ? BitmapFactory.decodeResource(context.getResources(), resourceId, options) : BitmapFactory.decodeFile(path, options);
        }
    }
}
