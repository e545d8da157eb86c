/*
 * Device-type codes that NativeAdHelper hands to the native ad loader.
 */
package com.huawei.moments.ads.model;

/**
 * 支持的设备类型
 */
public interface DeviceType {
    int PHONE = 4;
    int TABLET = 5;
}
