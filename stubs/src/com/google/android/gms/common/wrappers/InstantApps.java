// Stand-in for the Play Services helper that says whether this app runs as an instant app.
package com.google.android.gms.common.wrappers;

import android.content.Context;

public class InstantApps {
    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
