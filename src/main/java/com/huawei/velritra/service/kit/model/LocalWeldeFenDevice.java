package com.huawei.velritra.service.kit.model;

/**
 * Adds a raw data string to the inherited device fields.
 */
public class LocalWeldeFenDevice extends WeldeFenDevice {
    public String mData;

    /**
     * The device of data
     *
     * @return Device data
     */
    public String getData() {
        return mData;
    }

    /**
     * Set device data
     *
     * @param data Device data
     */
    public void setData(final String data) {
        mData = data;
    }
}
