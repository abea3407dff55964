// Stand-in for the Play Services platform-version helper.
package com.google.android.gms.common.util;

import android.os.Build;

public class PlatformVersion {
    // KitKat or later: AppOpsManager.checkPackage is there.
    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    // Oreo or later: PackageManager.isInstantApp is there.
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
