/*
 * Location message item: the builder constructor copies the description and coordinates, sets the
 * content type, then validates. Only the description is checked, so any latitude, longitude or
 * altitude, including the 0.0 defaults, is accepted.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;

/**
 * 位置消息
 */
public class LocationMessageItem extends MessageItem {

    private static final long serialVersionUID = 4872420759322277892L;

    /**
     * 海拔
     */
    private double altitude_ = 0.0;

    /**
     * 消息内容
     */
    private String description_;

    /**
     * 经度
     */
    private double longitude_ = 0.0;

    /**
     * 纬度
     */
    private double latitude_ = 0.0;

    /**
     * Leaves every field at its default and runs no checks.
     */
    public LocationMessageItem() {
    }

    public LocationMessageItem(MessageBuilder messageBuilder) throws IMException {
        // msgContentType_ is assigned after the superclass constructor returns, so it replaces
        // whatever value the item held at that point.
        super(messageBuilder);
        this.description_ = messageBuilder.description;
        this.longitude_ = messageBuilder.longitude;
        this.latitude_ = messageBuilder.latitude;
        this.altitude_ = messageBuilder.altitude;
        // 位置消息类型
        this.msgContentType_ = 16;
        checkNecessaryParam();
    }

    /**
     * 检查Content合法性
     *
     * @throws IMException 异常
     */
    private void checkContent() throws IMException {
        // A null or empty description fails with INVALID_PARAM; this text is appended to the error
        // message without a leading space.
        if (TextUtils.isEmpty(description_)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + "description is invalid.");
            throw imException;
        }
    }

    /**
     * 检查必带参数
     *
     * @throws IMException 异常
     */
    @Override
    public final void checkNecessaryParam() throws IMException {
        super.checkNecessaryParam();
        checkContent();
    }

    public double getAltitude() {
        return altitude_;
    }

    public String getDescription() {
        return description_;
    }

    /**
     * Setters do not re-run checkNecessaryParam, so a description set to empty here is not
     * rejected.
     */
    public void setDescription(String description) {
        description_ = description;
    }

    public double getLatitude() {
        return latitude_;
    }

    public double getLongitude() {
        return longitude_;
    }

    public void setAltitude(double altitude) {
        altitude_ = altitude;
    }

    public void setLatitude(double latitude) {
        latitude_ = latitude;
    }

    public void setLongitude(double longitude) {
        longitude_ = longitude;
    }
}
