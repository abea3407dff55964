/*
 * Wraps a Context's permission checks and package manager, and adds two checks on the Binder
 * calling uid: whether the caller is an instant app, and whether a uid owns a package name. Each
 * method asks the platform again through the stored context, and no result is kept between calls.
 */
package com.google.android.gms.common.wrappers;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageManagerWrapper {
    private final Context context;

    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    public int checkCallingOrSelfPermission(String str) {
        return this.context.checkCallingOrSelfPermission(str);
    }

    /**
     * The first argument is the permission name and the second is the package name, the same order
     * PackageManager.checkPermission uses.
     */
    public int checkPermission(String str, String str2) {
        return this.context.getPackageManager().checkPermission(str, str2);
    }

    public ApplicationInfo getApplicationInfo(String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(str, i);
    }

    /**
     * When the caller has this process's uid, InstantApps gives the answer; otherwise it comes from
     * the caller's package name.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantApps.isInstantApp(this.context);
        }
        // Before Oreo, a caller from another uid is never reported as an instant app, because
        // PackageManager.isInstantApp(String) needs API 26.
        if (PlatformVersion.isAtLeastO()) {
            String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid gives null for a uid that has no package, and that case returns false.
            if (nameForUid != null) {
                return this.context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean uidHasPackageName(int i, String str) {
        // From KitKat on, checkPackage throws SecurityException when the package does not belong
        // to uid, and that case is reported as false.
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                ((AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE)).checkPackage(i, str);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // Before KitKat, the uid's package list is searched for an exact match, and a null
            // name or a uid with no packages gives false.
            String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(i);
            if (!(str == null || packagesForUid == null)) {
                for (String str2 : packagesForUid) {
                    if (str.equals(str2)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public PackageInfo getPackageInfo(String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(str, i);
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Looks up the ApplicationInfo with no flags (0), then asks for its label, so an unknown
        // package throws NameNotFoundException.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }
}
