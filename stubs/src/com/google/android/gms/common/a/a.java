// Stand-in for the Play Services helper (letter-named a) that says whether this app runs as an
// instant app.
package com.google.android.gms.common.a;

import android.content.Context;

public class a {
    public static boolean a(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
