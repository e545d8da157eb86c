/*
 * Request to delete one device, naming its ID and type beside the caller fields from BaseEntity.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Entity for deleting the device.
 *
 */
public class GetDeviceDeleteEntity extends BaseEntity {
    private String deleteDeviceId;

    private int deleteDeviceType;

    public String getDeleteDeviceId() {
        return deleteDeviceId;
    }

    public int getDeleteDeviceType() {
        return deleteDeviceType;
    }

    @Override
    public boolean isValid() {
        // Short-circuits in order: the base check, then the type through RegexUtils.isDeviceType
        // with true, then the ID through isDeviceIdValid. A type left at its default of 0 is
        // judged by isDeviceType like any other value.
        return super.isValid() && RegexUtils.isDeviceType(deleteDeviceType, true) && RegexUtils
            .isDeviceIdValid(deleteDeviceId);
    }

    public void setDeleteDeviceId(String deleteDeviceId) {
        this.deleteDeviceId = deleteDeviceId;
    }

    /**
     * Set the deleted device type.
     *
     * @param deleteDeviceType the deleted device type.
     */
    public void setDeleteDeviceType(int deleteDeviceType) {
        this.deleteDeviceType = deleteDeviceType;
    }

    @Override
    public String toString() {
        // The parts are joined with no separator after super.toString() or between the type and
        // the ID; the ID goes through MoreStrings.toSafeString, while the type is appended as a
        // number.
        return "GetDeviceDeleteEntity{" + super.toString() + "deleteDevType = " + deleteDeviceType
                + "deleteDevId = " + MoreStrings.toSafeString(deleteDeviceId)
            + '}';
    }
}
