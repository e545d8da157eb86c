/*
 * Holds scan options for fastjson, a scan type and a BLE scan duration. Both are preset to
 * defaults, so an empty object scans with SCAN_ALL for DEFAULT_BLE_SCAN_TIME.
 */
package com.huawei.velritra.service.kit.params;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 扫描参数
 *
 */

public class ScanParams {
    /**
     * 扫描类型 - WIFI
     */
    public static final int SCAN_WIFI = 1;
    /**
     * 扫描类型 - 蓝牙
     */
    public static final int SCAN_BLUETOOTH = 2;
    /**
     * 扫描类型 - CoAP
     */
    public static final int SCAN_COAP = 4;
    /**
     * 扫描类型 - NAN
     */
    public static final int SCAN_NAN = 8;
    /**
     * 扫描类型 - 全部
     */
    public static final int SCAN_ALL = 255;
    /**
     * 默认蓝牙扫描时长
     */
    public static final int DEFAULT_BLE_SCAN_TIME = 16000;

    /**
     * The four type constants are distinct powers of two, each on its own bit. SCAN_ALL is 255,
     * with all eight low bits set, so it includes 1, 2, 4 and 8.
     */
    @JSONField(name = "scanType")
    public int mScanType = SCAN_ALL;
    /**
     * BLE扫描时长 默认16s
     */
    @JSONField(name = "bleScanTime")
    public int mBleScanTime = DEFAULT_BLE_SCAN_TIME;

    @JSONField(name = "bleScanTime")
    public int getBleScanTime() {
        return mBleScanTime;
    }

    @JSONField(name = "scanType")
    public int getScanType() {
        return mScanType;
    }

    @JSONField(name = "bleScanTime")
    public void setBleScanTime(int bleScanTime) {
        this.mBleScanTime = bleScanTime;
    }

    @JSONField(name = "scanType")
    public void setScanType(int scanType) {
        this.mScanType = scanType;
    }
}
