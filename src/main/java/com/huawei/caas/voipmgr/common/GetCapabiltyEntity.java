/*
 * Request that asks for capabilities by device model, adding deviceModel to the BaseEntity fields.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * To obtain the capabilities based on the device model entity.
 *
 */
public class GetCapabiltyEntity extends BaseEntity {
    private String deviceModel;

    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public boolean isValid() {
        // The base check runs first and short-circuits, so the model is checked by
        // RegexUtils.isDeviceModel only when the base fields already pass.
        return super.isValid() && RegexUtils.isDeviceModel(deviceModel, true);
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public String toString() {
        // scenario is inherited from BaseEntity and is printed after the model.
        return "GetCapabiltyEntity{" + super.toString() + ", deviceModel = " + MoreStrings.toSafeString(deviceModel)
            + ", scenario = " + MoreStrings.toSafeString(scenario) + "}";
    }
}
