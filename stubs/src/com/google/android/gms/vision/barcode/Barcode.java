// Stand-in for the vision SDK's Barcode: the decoded text (b_3) and, for a contact card, its
// phones (m.d).
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String b_3;
    public ContactInfo m;

    public static class ContactInfo {
        public Phone[] d;
    }

    public static class Phone {
        // 0 unknown, 1 work, 2 home, 3 fax, 4 mobile
        public int a;
        public String b_3;
    }
}
