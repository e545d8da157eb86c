/*
 * Several sibling messages compare only their own fields, but this one folds the BaseMessage
 * fields into both equals and hashCode through the super calls. Two applies therefore match only
 * when the applying device, the apply type and the base fields, reqNum included, all match.
 */
package com.huawei.caas.mpc.message.model;

import java.util.Objects;

/**
 * Apply message for starting or exiting a screen share
 */
public class MpApply extends BaseMessage {
    private DeviceInfo applyingDeviceInfo;

    private ApplyType applyType;

    /**
     * Get applying Device Info
     *
     * @return applying Device Info
     */
    public DeviceInfo getApplyingDeviceInfo() {
        return applyingDeviceInfo;
    }

    /**
     * Set applying Device Info
     *
     * @param applyingDeviceInfo applying Device Info
     */
    public void setApplyingDeviceInfo(DeviceInfo applyingDeviceInfo) {
        this.applyingDeviceInfo = applyingDeviceInfo;
    }

    public ApplyType getApplyType() {
        return applyType;
    }

    public void setApplyType(ApplyType applyType) {
        this.applyType = applyType;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof MpApply)) {
            return false;
        }

        MpApply that = (MpApply) otherObject;

        if (!Objects.equals(this.applyingDeviceInfo, that.applyingDeviceInfo)) {
            return false;
        }

        // ApplyType constants REQUIRE_SCREEN_SHARE and EXIT_SCREEN_SHARE carry the values 0 and 1,
        // but here they are compared as enum constants, and two nulls match.
        if (!Objects.equals(this.applyType, that.applyType)) {
            return false;
        }

        // The subclass fields are checked first, then super.equals compares rtnInfo, the three com
        // ids and reqNum.
        return super.equals(otherObject);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.applyingDeviceInfo, this.applyType);
    }

    @Override
    public String toString() {
        return "MpApply{" + super.toString() + ", applyingDeviceInfo=" + applyingDeviceInfo
                + ", applyType=" + applyType + "}";
    }
}
