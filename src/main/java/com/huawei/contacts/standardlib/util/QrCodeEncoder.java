package com.huawei.contacts.standardlib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a contact card as a QR code: the card's fields (the contact insert keys "name", "phone",
 * "secondary_phone", "tertiary_phone", "email"..., "postal", "company", "job_title", and the
 * "URL_KEY" and "NOTE_KEY" of the detail screen) are written as a vCard and encoded; a photo, when
 * given, is drawn in the middle (the code then uses the highest error correction so that it still
 * reads).
 */
public class QrCodeEncoder {
    private static final int QR_CODE_SIZE = 600;

    /** The photo takes this part of the code's width. */
    private static final int PHOTO_SCALE = 5;

    private static final String[] SUFFIX_PREFIXES = {"", "secondary_", "tertiary_"};

    private boolean mIsQrCodeWithWhiteEdge;

    /** Whether the code keeps a white quiet zone around it. */
    public void setIsQrCodeWithWhiteEdge(boolean isWithWhiteEdge) {
        mIsQrCodeWithWhiteEdge = isWithWhiteEdge;
    }

    /**
     * The QR code of the card in the bundle, with the photo in its middle when not null.
     *
     * @throws WriterException when the card cannot be encoded (too long)
     */
    public Bitmap encodeQrCodeContents(Bundle contents, Bitmap photo) throws WriterException {
        String text = buildVCard(contents == null ? new Bundle() : contents);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, mIsQrCodeWithWhiteEdge ? 1 : 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, photo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (photo != null && !photo.isRecycled()) {
            int photoSize = width / PHOTO_SCALE;
            int left = (width - photoSize) / 2;
            int top = (height - photoSize) / 2;
            new Canvas(bitmap).drawBitmap(photo, null, new Rect(left, top, left + photoSize, top + photoSize), null);
        }
        return bitmap;
    }

    private static String buildVCard(Bundle contents) {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        append(card, "N", contents.getString("name"));
        append(card, "ORG", contents.getString("company"));
        append(card, "TITLE", contents.getString("job_title"));
        for (String prefix : SUFFIX_PREFIXES) {
            append(card, "TEL", contents.getString(prefix + "phone"));
        }
        for (String prefix : SUFFIX_PREFIXES) {
            append(card, "EMAIL", contents.getString(prefix + "email"));
        }
        String postal = contents.getString("postal");
        if (!TextUtils.isEmpty(postal)) {
            card.append("ADR:;;").append(escape(postal)).append('\n');
        }
        append(card, "URL", contents.getString("URL_KEY"));
        append(card, "NOTE", contents.getString("NOTE_KEY"));
        return card.append("END:VCARD").toString();
    }

    private static void append(StringBuilder card, String property, String value) {
        if (!TextUtils.isEmpty(value)) {
            card.append(property).append(':').append(escape(value)).append('\n');
        }
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }
}
