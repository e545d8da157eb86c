package com.huawei.preview.action;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * QR Code
 *
 */
public class QrCodeAction extends Action {
    /**
     * scan_qr_code_in_photo
     */
    public static final String SCAN_QR_CODE_IN_PHOTO = "scan_qr_code_in_photo";

    /**
     * type
     */
    private String type = SCAN_QR_CODE_IN_PHOTO;

    /**
     * qr code
     */
    private HmsScan qrCode;

    /**
     * QrCodeAction
     *
     * @param qrCode qrCode
     */
    public QrCodeAction(HmsScan qrCode) {
        // The scan result may be null here; getQrCode returns whatever was last set.
        this.qrCode = qrCode;
    }

    /**
     * get qrCode
     *
     * @return qrCode
     */
    public HmsScan getQrCode() {
        return qrCode;
    }

    /**
     * get action type
     *
     * @return type
     */
    public String getType() {
        // Always SCAN_QR_CODE_IN_PHOTO; the type does not depend on the scan result.
        return type;
    }

    /**
     * set qrCode
     *
     * @param qrCode qr code
     * @return this action
     */
    public QrCodeAction setQrCode(HmsScan qrCode) {
        this.qrCode = qrCode;
        return this;
    }
}
