package com.google.android.gms.common.a;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.util.n;

/**
 * Thin wrapper that answers permission, package and caller questions through the Context passed
 * in.
 */
public class b {
    private final Context a_4;

    public b(Context context) {
        this.a_4 = context;
    }

    /**
     * Checks the permission for the process making the current binder call, or for this process
     * when there is no such call.
     */
    public int a(String str) {
        return this.a_4.checkCallingOrSelfPermission(str);
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the permission and
     * package pair.
     */
    public int a(String str, String str2) {
        return this.a_4.getPackageManager().checkPermission(str, str2);
    }

    public ApplicationInfo a(String str, int i) throws PackageManager.NameNotFoundException {
        return this.a_4.getPackageManager().getApplicationInfo(str, i);
    }

    /**
     * When the caller has this process's uid, the answer comes from a.a; otherwise it comes from
     * the caller's package name.
     */
    public boolean a() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return a.a(this.a_4);
        }
        if (n.l()) {
            String nameForUid = this.a_4.getPackageManager().getNameForUid(Binder.getCallingUid());
            // An unknown uid gives a null name, which is reported as false.
            if (nameForUid != null) {
                return this.a_4.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }

    @TargetApi(19)
    public boolean a(int i, String str) {
        // With n.g() true, checkPackage throws SecurityException when the package does not belong
        // to uid, and that case is reported as false.
        if (n.g()) {
            try {
                ((AppOpsManager) this.a_4.getSystemService("appops")).checkPackage(i, str);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packagesForUid = this.a_4.getPackageManager().getPackagesForUid(i);
            // A null package name, or a uid with no packages, yields false.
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

    public PackageInfo b(String str, int i) throws PackageManager.NameNotFoundException {
        return this.a_4.getPackageManager().getPackageInfo(str, i);
    }

    /**
     * Uses flags 0 and throws NameNotFoundException for a package that is not installed.
     */
    public CharSequence b(String packageName) throws PackageManager.NameNotFoundException {
        return a_4.getPackageManager().getApplicationLabel(a_4.getPackageManager().getApplicationInfo(packageName, 0));
    }
}
