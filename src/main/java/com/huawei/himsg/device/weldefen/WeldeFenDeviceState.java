package com.huawei.himsg.device.weldefen;

/**
 * Stored values differ from the WeldeFen attach states: getWeldeFenDeviceStatus maps 0, 1 and 2 onto
 * DEFAULT, ATTACH and DETACH.
 */
public enum WeldeFenDeviceState {
    /**
     * 删除状态。
     */
    DELETE(0),

    /**
     * 缺省状态。
     */
    DEFAULT(1),

    /**
     * 当设备未绑定时，返回的状态码。
     */
    DETACH(2),

    /**
     * 当设备已绑定时，返回的状态码。
     */
    ATTACH(3);

    private final int intValue;

    WeldeFenDeviceState(int intValue) {
        this.intValue = intValue;
    }

    public int value() {
        return this.intValue;
    }
}
