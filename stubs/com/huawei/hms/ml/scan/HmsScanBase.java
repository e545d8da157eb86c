/*
 * Stand-in for the HMS Scan Kit result base (com.huawei.hms.ml.scan.HmsScanBase): the code types
 * and result forms that the app reads.
 */
package com.huawei.hms.ml.scan;

/**
 * The decoded value of a code and what kind of content it holds.
 */
public class HmsScanBase {
    /** Every code type. */
    public static final int ALL_SCAN_TYPE = 0;

    /** QR codes. */
    public static final int QRCODE_SCAN_TYPE = 1;

    /** Plain text. */
    public static final int PURE_TEXT_FORM = 1004;

    /** A web address. */
    public static final int URL_FORM = 1006;

    /** A business card (MECARD or vCard). */
    public static final int CONTACT_DETAIL_FORM = 1009;

    /** The text of the code. */
    public String originalValue;

    /** The code type, as {@link #QRCODE_SCAN_TYPE}. */
    public int scanType;

    /** The kind of content, as {@link #URL_FORM}. */
    public int scanTypeForm;

    public String getOriginalValue() {
        return originalValue;
    }
}
