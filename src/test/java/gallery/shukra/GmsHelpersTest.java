/*
 * Checks PackageManagerWrapper against this app's own package under Robolectric, and checks that
 * c.a instances compare by their two arguments.
 */
package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.Process;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;
import com.google.android.gms.common.images.internal.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GmsHelpersTest {
    @Test
    public void answersPackageAndCallerQuestions() throws Exception {
        PackageManagerWrapper helper = new PackageManagerWrapper(Host.context());
        // This process's uid owns gallery.shukra and does not own the other named package.
        assertTrue(helper.uidHasPackageName(Process.myUid(), "gallery.shukra"));
        assertFalse(helper.uidHasPackageName(Process.myUid(), "some.other.app"));
        assertEquals("Shukra Gallery", helper.getApplicationLabel("gallery.shukra").toString());
        // Outside a binder call the calling uid is this process's own, so the answer comes from
        // InstantApps.
        assertFalse(helper.isCallerInstantApp());
        assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkPermission("android.permission.INTERNET", "gallery.shukra"));
        // An uninstalled package must throw NameNotFoundException, and assertTrue(false) fails the
        // test if the call returns.
        try {
            helper.getApplicationLabel("not.installed");
            assertTrue(false);
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    @Test
    public void equalKeysAreInterchangeable() {
        assertEquals(new c.a(3, 7), new c.a(3, 7));
        assertEquals(new c.a(3, 7).hashCode(), new c.a(3, 7).hashCode());
        // Swapping the arguments gives an unequal key.
        assertNotEquals(new c.a(3, 7), new c.a(7, 3));
    }
}
