package com.huawei.himsg.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.util.BitmapUtils;
import com.huawei.himsg.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScanBase;

/**
 * ScanUtil to generate QRcode.
 */
public class MsgScanHandler {
    /**
     * USERS_NOT_IN_GROUP 20503.
     */
    public static final int USERS_NOT_IN_GROUP = 20503;
    /**
     * GROUP_MEMBER_LIMITED 20508
     */
    public static final int GROUP_MEMBER_LIMITED = 20508;
    /**
     * JOIN_GROUP_NEED_OWNER_CONFIRM 20502
     */
    public static final int JOIN_GROUP_NEED_OWNER_CONFIRM = 20502;
    /**
     * Size the logo is scaled to inside the QR code picture
     */
    private static final float LOGO_WIDTH_MAX = 112.82051f;
    /**
     * Group QR code url prefix, read from resources
     */
    public static final String GROUP_QR_CODE_URL = AppHolder.getInstance().getContext().getResources().getString(R.string.hi_msg_group_qr_code_url);

    /**
     * SCAN_TYPE
     */
    public static final String SCAN_TYPE = "app_internal_scan_result_type";
    private static final String TAG = "MsgScanUtil";
    private static final int HALF = 2;
    private Bitmap mQrBitmap;

    /**
     * get QR code.
     *
     * @param showContent shows content
     * @param codeWidth   code width
     * @param codeHeight  code height
     * @param img         iamge
     * @return Bitmap
     */
    public Bitmap getQrCode(String showContent, int codeWidth, int codeHeight, ImageView img) {
        if (TextUtils.isEmpty(showContent)) {
            return null;
        }
        if (codeWidth <= 0 || codeHeight <= 0) {
            return null;
        }
        if (img == null) {
            return null;
        }
        try {
            // Kept in a field; cleared when generation throws, so null is returned then.
            mQrBitmap = ScanUtil.buildBitmap(showContent, HmsScanBase.QRCODE_SCAN_TYPE, codeWidth,
                    codeHeight, null);
            if (mQrBitmap != null) {
                img.setImageBitmap(mQrBitmap);
            }
        } catch (WriterException e) {
            mQrBitmap = null;
            LogUtils.error(TAG, "getQrCode error");
        }
        return mQrBitmap;
    }

    /**
     * get  QR Code,with logo .
     *
     * @param showContent shows content
     * @param codeWidth   code width
     * @param codeHeight  code height
     * @param imageView   image  view
     * @param logo        logo, recycled afterwards
     */
    public void getQrCode(String showContent, int codeWidth, int codeHeight, ImageView imageView, Bitmap logo) {
        if (imageView == null) {
            return;
        }
        if (codeWidth <= 0 || codeHeight <= 0) {
            return;
        }
        if (TextUtils.isEmpty(showContent)) {
            return;
        }

        try {
            Bitmap scanBitmap = ScanUtil.buildBitmap(showContent, HmsScanBase.QRCODE_SCAN_TYPE, codeWidth,
                    codeHeight, null);
            if (logo != null && scanBitmap != null) {
                int logoWidth = logo.getWidth();
                int logoHeight = logo.getHeight();
                Matrix matrix = new Matrix();
                // Scales width and height independently to the same fixed size, so a non-square
                // logo is stretched into a square.
                float sx = LOGO_WIDTH_MAX / logoWidth;
                float sy = LOGO_WIDTH_MAX / logoHeight;
                matrix.setScale(sx, sy);
                Bitmap scaledLogo = BitmapUtils.createBitmap(logo, 0, 0, logoWidth, logoHeight, matrix, false);
                // Draws on the generated QR bitmap itself; this needs a mutable bitmap from
                // ScanUtil.buildBitmap.
                Canvas canvas = new Canvas(scanBitmap);
                // Offset that centres the logo; for a 400 pixel code and a 112 pixel scaled logo
                // it is 200 - 56 = 144.
                canvas.translate(scanBitmap.getWidth() / HALF - scaledLogo.getWidth() / HALF,
                        scanBitmap.getHeight() / HALF - scaledLogo.getHeight() / HALF);
                canvas.drawBitmap(scaledLogo, 0, 0, new Paint());
            }
            if (scanBitmap != null) {
                imageView.setImageBitmap(scanBitmap);
            }
            // The logo is recycled after use, so callers must not draw it again; it is left
            // unrecycled when generation throws.
            if (null != logo && !logo.isRecycled()) {
                logo.recycle();
            }
        } catch (WriterException e) {
            LogUtils.error(TAG, "getQrCode error");
        }

    }

    /**
     * Build qrCode link .
     *
     * @param sourceId sourceId
     * @param type     the url prefix
     * @return qrCode url string
     */
    public String buildFakeQrCodeUrl(String sourceId, String type) {
        // Plain concatenation of prefix and id, with no separator added.
        return type + sourceId;
    }

}
