package com.huawei.featurelayer.sharedfeature.map.help;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

/**
 * Tip 类
 */
public class HwTip {
    /**
     * Plain holder with no validation, so every field stays null until its setter is called.
     */
    private String mName;

    private String mAddress;

    /**
     * Unlike the other fields this one has no m prefix; the accessors still refer to it by this
     * name.
     */
    private HwLatLonPoint point;

    /**
     * 获取Tip的地址
     *
     * @return 文本
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * 获取Tip的名称
     *
     * @return 文本
     */
    public String getName() {
        return mName;
    }

    /**
     * 获取Tip的位置点
     *
     * @return HwLatLonPoint
     */
    public HwLatLonPoint getPoint() {
        return point;
    }

    /**
     * 设置地址
     *
     * @param address 文本
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * 设置名称
     *
     * @param name 文本
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 设置经纬度位置点
     *
     * @param point 点
     */
    public void setPoint(HwLatLonPoint point) {
        this.point = point;
    }

}
