package com.huawei.himsg.device.weldefen;

import androidx.annotation.NonNull;

import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Maps WeldeFen devices onto app device types; only devices listed in EIGHT_TYPE_LIST pass filter().
 * Obtained through the lazily created singleton from getInstance().
 */
public class WeldeFenDeviceType {
    private static final String TAG = WeldeFenDeviceType.class.getSimpleName();

    private static final String DEVICE_TYPE_TV_1 = "02E";
    private static final String DEVICE_TYPE_TV_2 = "09C";
    private static final String MANU_ID_TV_1 = "001";
    private static final String MANU_ID_TV_2 = "002";

    private static final List<Integer> EIGHT_TYPE_LIST = Arrays.asList(
            DeviceTypeEnum.SMART_TV.value());

    private static WeldeFenDeviceType sInstance;

    private WeldeFenDeviceType() {
        /* private */
    }

    /**
     * isEightDevice
     *
     * @param type type
     * @return result
     */
    public boolean isEightDevice(int type) {
        if (EIGHT_TYPE_LIST.contains(type)) {
            return true;
        }
        return false;
    }

    /**
     * isEightDevice
     *
     * @param device device
     * @return result
     */
    public boolean isEightDevice(@NonNull WeldeFenDevice device) {
        return isEightDevice(getDeviceType(device));
    }

    /**
     * getInstance
     *
     * @return WeldeFenDeviceType
     */
    public static synchronized WeldeFenDeviceType getInstance() {
        if (sInstance == null) {
            sInstance = new WeldeFenDeviceType();
        }
        return sInstance;
    }

    /**
     * filter
     *
     * @param list list
     * @return list
     */
    public List<WeldeFenDevice> filter(@NonNull List<WeldeFenDevice> list) {
        return getEightDeviceList(list);
    }

    /**
     * getDeviceType
     *
     * @param device device
     * @return type
     */
    public int getDeviceType(@NonNull WeldeFenDevice device) {
        String deviceType = device.getDeviceType();
        String manuId = device.getManufacturerId();
        int type = DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value();
        // A device counts as a smart TV only when both its device type and its manufacturer id
        // match one of the pairs below; any other combination, including null fields, stays
        // DEVICE_FROM_WELDEFEN.
        if (DEVICE_TYPE_TV_1.equals(deviceType) || DEVICE_TYPE_TV_2.equals(deviceType)) {
            if (MANU_ID_TV_1.equals(manuId) || MANU_ID_TV_2.equals(manuId)) {
                type = DeviceTypeEnum.SMART_TV.value();
            }
        }
        LogUtils.info(TAG, "getDeviceType deviceType:" + deviceType
                + ", manuId:" + manuId + ", type:" + type);
        return type;
    }

    /**
     * 获取HiLink设备中支持的机型列表
     *
     * @param list list
     * @return List
     */
    public List<WeldeFenDevice> getEightDeviceList(@NonNull List<WeldeFenDevice> list) {
        // Null entries are dropped before the type check, so getDeviceType never sees a null
        // device. The input list is not changed; a new list is returned.
        return list.stream().filter(Objects::nonNull)
                .filter(device -> isEightDevice(device)).collect(Collectors.toList());
    }

    /**
     * 是不是来自HiLink的设备
     *
     * @param device 设备对象
     * @return true or false
     */
    public boolean isDeviceItemFromWeldeFen(@NonNull SmartDevice device) {
        // True only for a non-null, non-empty UDID; an empty string counts as not from WeldeFen.
        return device.getDeviceUdid() != null && !device.getDeviceUdid().isEmpty();
    }
}
