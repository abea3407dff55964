/*
 * Caches Drawables in an LruCache keyed by pairs of ints. The nested key class a compares and
 * hashes both ints, so two keys made from the same pair address the same entry.
 */
package com.google.android.gms.common.images.internal;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.util.Objects;

public final class c extends LruCache<c.a, Drawable> {
    protected c() {
        super(0);
    }

    public static final class a {
        public final int a;
        public final int b;

        public a(int i, int i2) {
            this.a = i;
            this.b = i2;
        }

        @Override
        public final boolean equals(Object obj) {
            // instanceof also rejects null before the cast.
            if (!(obj instanceof a)) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            a other = (a) obj;
            return other.a == this.a && other.b == this.b;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(this.a, this.b);
        }
    }
}
