/*
 * Stand-in for the HMS Scan Kit entry points (com.huawei.hms.hmsscankit.ScanUtil). Codes are
 * drawn and read from bitmaps with ZXing; the kit's own camera scanning screen is not here, so
 * startScan reports that it cannot start.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scanning, reading and drawing codes.
 */
public final class ScanUtil {
    /** startScan: done. */
    public static final int SUCCESS = 0;

    /** startScan: the scanning screen is not available. */
    public static final int ERROR_NO_SCANNER = 1;

    private ScanUtil() {
    }

    /** The kit's camera scanning screen is not available here. */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return ERROR_NO_SCANNER;
    }

    /** Whether all the permissions are granted (always so before Android 6). */
    public static boolean selfPermissionGranted(Activity activity, int sdkInt, String... permissions) {
        if (sdkInt < android.os.Build.VERSION_CODES.M || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (activity == null || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The codes in the bitmap; an empty array when there is none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (options != null && options.mode == HmsScanBase.QRCODE_SCAN_TYPE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(binary, hints);
            int type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? HmsScanBase.QRCODE_SCAN_TYPE
                    : HmsScanBase.ALL_SCAN_TYPE;
            return new HmsScan[] {new HmsScan(result.getText(), type)};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
    }

    /** Draws a QR code of the content. */
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption options)
            throws WriterException {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            throw new WriterException("content and size must be set");
        }
        HmsBuildBitmapOption option = options == null ? new HmsBuildBitmapOption.Creator().create() : options;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, option.bitmapMargin);
        // High error correction (30%), as the kit draws codes: the app paints its logo over the middle.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? option.bitmapColor : option.bitmapBackgroundColor;
            }
        }
        // Mutable, as the kit's: callers draw a logo over the code's middle.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
