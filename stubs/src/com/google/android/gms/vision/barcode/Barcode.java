// Stand-in for the vision SDK's Barcode: the decoded text and, for a contact card, its phones.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int DATA_MATRIX = 16, QR_CODE = 256;
    public String rawValue;
    public ContactInfo contactInfo;

    public static class ContactInfo {
        public Phone[] phones;
    }

    public static class Phone {
        // 0 unknown, 1 work, 2 home, 3 fax, 4 mobile
        public int type;
        public String number;
    }
}
