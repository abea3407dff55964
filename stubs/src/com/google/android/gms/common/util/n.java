// Stand-in for the Play Services platform-version helper (letter-named n).
package com.google.android.gms.common.util;

import android.os.Build;

public class n {
    // KitKat or later: AppOpsManager.checkPackage is there.
    public static boolean g() {
        return Build.VERSION.SDK_INT >= 19;
    }

    // Oreo or later: PackageManager.isInstantApp is there.
    public static boolean l() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
