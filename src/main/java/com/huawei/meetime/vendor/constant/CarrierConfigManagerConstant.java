/*
 * Creates one CarrierConfigManagerApi at class load and reads hdIconMaskDialer once into a static
 * int that all callers share.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.telephony.CarrierConfigManagerApi;

public class CarrierConfigManagerConstant {
    public static final CarrierConfigManagerApi CARRIER_CONFIG_MANAGER_API = CarrierConfigManagerApi.create();
    public static final int HD_ICON_MASK_DIALER = CARRIER_CONFIG_MANAGER_API.hdIconMaskDialer();
}
