// Stand-in for the vision SDK's BarcodeDetector: decodes QR and Data Matrix codes
// with zxing; a contact card also gives its phone numbers.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeDetector extends Detector<Barcode> {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector(int formats) {
        List<BarcodeFormat> accepted = new ArrayList<>();
        if ((formats & Barcode.QR_CODE) != 0) accepted.add(BarcodeFormat.QR_CODE);
        if ((formats & Barcode.DATA_MATRIX) != 0) accepted.add(BarcodeFormat.DATA_MATRIX);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, accepted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        SparseArray<Barcode> codes = new SparseArray<>();
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints);
            // At most one code is read per frame, always under key 0, whereas the vision SDK's
            // detector returns every code it finds in the frame.
            codes.append(0, toBarcode(result));
        } catch (ReaderException e) {
            // no code in the picture
        }
        return codes;
    }

    private static Barcode toBarcode(Result result) {
        Barcode code = new Barcode();
        code.rawValue = result.getText();
        ParsedResult parsed = ResultParser.parseResult(result);
        if (parsed instanceof AddressBookParsedResult && ((AddressBookParsedResult) parsed).getPhoneNumbers() != null) {
            String[] numbers = ((AddressBookParsedResult) parsed).getPhoneNumbers();
            String[] types = ((AddressBookParsedResult) parsed).getPhoneTypes();
            code.contactInfo = new Barcode.ContactInfo();
            code.contactInfo.phones = new Barcode.Phone[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                code.contactInfo.phones[i] = new Barcode.Phone();
                code.contactInfo.phones[i].number = numbers[i];
                code.contactInfo.phones[i].type = phoneType(types == null ? null : types[i]);
            }
        }
        return code;
    }

    private static int phoneType(String type) {
        String name = type == null ? "" : type.toUpperCase();
        return name.contains("WORK") ? 1 : name.contains("HOME") ? 2 : name.contains("FAX") ? 3
                : name.contains("CELL") || name.contains("MOBILE") ? 4 : 0;
    }

    @Override
    public boolean isOperational() {
        // Always true here, whereas the vision SDK's detector can report false until its native
        // parts are ready.
        return true;
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
