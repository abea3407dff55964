// Stand-in for the Play Services Objects helper (letter-named x): one hash of several values.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public class x {
    public static int a(Object... values) {
        return Arrays.hashCode(values);
    }
}
