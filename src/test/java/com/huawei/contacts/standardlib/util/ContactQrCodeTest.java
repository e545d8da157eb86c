package com.huawei.contacts.standardlib.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * A contact's QR code: the detail screen's card fields are written as a vCard (at most three
 * numbers and addresses of mail, vCard's special characters escaped) and drawn as a code that a
 * scanner reads back, also with the contact's photo drawn over its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactQrCodeTest {
    private static String read(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels))), hints).getText();
    }

    @Test
    public void contactCardIsEncodedAsReadableVcard() throws Exception {
        Bundle card = new Bundle();
        card.putString("name", "Lee;Ann");
        card.putString("phone", "+8613800000001");
        card.putString("secondary_phone", "010-1234,5678");
        card.putString("email", "ann@example.com");
        card.putString("company", "Example");
        card.putString("job_title", "");
        card.putString("postal", "1 Main St");
        card.putString("NOTE_KEY", "met at\\work\nim: ann");
        String expected = "BEGIN:VCARD\nVERSION:3.0\nN:Lee\\;Ann\nORG:Example\nTEL:+8613800000001\n"
                + "TEL:010-1234\\,5678\nEMAIL:ann@example.com\nADR:;;1 Main St\nNOTE:met at\\\\work\\nim: ann\n"
                + "END:VCARD";

        QrCodeEncoder encoder = new QrCodeEncoder();
        encoder.setIsQrCodeWithWhiteEdge(true);
        Bitmap code = encoder.encodeQrCodeContents(card, null);
        assertEquals(code.getWidth(), code.getHeight());
        assertEquals(expected, read(code));

        // The photo covers the middle of the code, which still reads.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap withPhoto = encoder.encodeQrCodeContents(card, photo);
        int middle = withPhoto.getWidth() / 2;
        assertEquals(Color.RED, withPhoto.getPixel(middle, middle));
        assertEquals(expected, read(withPhoto));
    }
}
