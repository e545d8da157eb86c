/*
 * Holds one device reported by the onehop device list. toString masks the id and name and leaves
 * out the capability bitmap array and the reserved info.
 */
package com.huawei.hicaas.hicom.emcom;

import com.huawei.caas.common.utils.MoreStrings;

public class CaasOnehopDeviceInfo {
    public String deviceId;
    public String deviceName;
    public int deviceType;
    public int capabilityBitmapNum;
    public int[] capabilityBitmap;
    public String reservedInfo;

    @Override
    public String toString() {
        return "deviceId: " + MoreStrings.maskPhoneNumber(deviceId) +
                ",deviceName: " + MoreStrings.maskPhoneNumber(deviceName) +
                ",deviceType: " + deviceType +
                ",capabilityBitmapNum: " + capabilityBitmapNum;
    }
}
