package com.huawei.message.chat.ui.meetimeintercom.bean;

import android.text.TextUtils;

/**
 * Intercom info item
 */
public class IntercomInfoItem {
    private String mComId;

    private String mName;

    /**
     * Not part of equals or hashCode, so items that differ only in id are still treated as the
     * same device.
     */
    private long mId;

    private String mPath;

    private int mDeviceType;

    private int mStatus;

    /**
     * get comId
     *
     * @return comId
     */
    public String getComId() {
        return mComId;
    }

    /**
     * set comId
     *
     * @param comId comId
     */
    public void setComId(String comId) {
        this.mComId = comId;
    }

    /**
     * get name
     *
     * @return name
     */
    public String getName() {
        return mName;
    }

    /**
     * set name
     *
     * @param name name
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * get id
     *
     * @return id
     */
    public long getId() {
        return mId;
    }

    /**
     * set id
     *
     * @param id id
     */
    public void setId(long id) {
        this.mId = id;
    }

    /**
     * get path
     *
     * @return path
     */
    public String getPath() {
        return mPath;
    }

    /**
     * set path
     *
     * @param path path
     */
    public void setPath(String path) {
        this.mPath = path;
    }

    /**
     * get deviceType
     *
     * @return deviceType
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * set deviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * get status
     *
     * @return status
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * set status
     *
     * @param status status
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Identity rests on mComId alone, so hashCode uses only it; two items with the same comId but
     * different name, device type or status hash alike and count as equal.
     */
    @Override
    public int hashCode() {
        return mComId == null ? 0 : mComId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntercomInfoItem)) {
            return false;
        }
        IntercomInfoItem intercomInfoItem = (IntercomInfoItem) obj;
        // TextUtils.equals treats two null comIds as equal, matching the zero hash given to a null
        // comId above.
        if (!TextUtils.equals(this.mComId, intercomInfoItem.mComId)) {
            return false;
        }
        return true;
    }

}
