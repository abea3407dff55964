package gallery.shukra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.Process;

import com.google.android.gms.common.a.b;
import com.google.android.gms.common.images.internal.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GmsHelpersTest {
    @Test
    public void answersPackageAndCallerQuestions() throws Exception {
        b helper = new b(Host.context());
        assertTrue(helper.a(Process.myUid(), "gallery.shukra"));
        assertFalse(helper.a(Process.myUid(), "some.other.app"));
        assertEquals("Shukra Gallery", helper.b("gallery.shukra").toString());
        assertFalse(helper.a());
        assertEquals(PackageManager.PERMISSION_GRANTED, helper.a("android.permission.INTERNET", "gallery.shukra"));
        try {
            helper.b("not.installed");
            assertTrue(false);
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    @Test
    public void equalKeysAreInterchangeable() {
        assertEquals(new c.a(3, 7), new c.a(3, 7));
        assertEquals(new c.a(3, 7).hashCode(), new c.a(3, 7).hashCode());
        assertNotEquals(new c.a(3, 7), new c.a(7, 3));
    }
}
