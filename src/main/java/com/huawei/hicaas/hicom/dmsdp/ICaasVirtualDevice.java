/*
 * Describes a device found by discovery: its name, id, string type code, capability set, keyed
 * string data and camera ids by facing.
 */
package com.huawei.hicaas.hicom.dmsdp;

import java.util.EnumSet;

public interface ICaasVirtualDevice {

    /**
     * The type codes are strings that can be compared with getDeviceType; DEVICE_TYPE_UNKNOWN
     * covers other devices.
     */
    public final static String DEVICE_TYPE_VOICEBOX = "00A";

    public final static String DEVICE_TYPE_CAMERA = "008";

    public final static String DEVICE_TYPE_HIWEAR = "00C";

    public final static String DEVICE_TYPE_TV = "02E";

    public final static String DEVICE_TYPE_UNKNOWN = "000";

    /**
     * Facing values passed to getCameraId.
     */
    public final static int CAMERA_ID_FRONT = 1;

    public final static int CAMERA_ID_BACK = 2;

    String getDeviceName();

    String getDeviceId();

    String getDeviceType();

    EnumSet<CaasCapability> getDeviceCapability();

    String getData(String key);

    String getCameraId(int facing);
}
