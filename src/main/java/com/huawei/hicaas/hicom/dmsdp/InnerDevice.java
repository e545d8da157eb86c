/*
 * Extends DeviceEntity with a flag that DmsdpUtil sets to true for virtual devices and to false
 * for converted DeviceEntity objects.
 */
package com.huawei.hicaas.hicom.dmsdp;

import com.huawei.caas.voipmgr.common.DeviceEntity;

public class InnerDevice extends DeviceEntity {
    private boolean isDmsdpDevice;

    public boolean isDmsdpDevice() {
        return isDmsdpDevice;
    }

    public void setIsDmsdpDevice(boolean dmsdpDevice) {
        isDmsdpDevice = dmsdpDevice;
    }

}
