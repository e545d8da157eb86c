/*
 * Converts either a DeviceEntity or an ICaasVirtualDevice into InnerDevice and records which
 * source it came from in isDmsdpDevice. A null input yields null.
 */
package com.huawei.hicaas.hicom.dmsdp;

import com.huawei.caas.voipmgr.common.DeviceEntity;

import java.util.Optional;

public class DmsdpUtil {

    private DmsdpUtil() {
    }

    /**
     * Copies id, com id, nickname and type unchanged and marks the device as not coming from a
     * virtual device.
     */
    public static InnerDevice convertDeviceEntityToInnerDevice(DeviceEntity deviceEntity) {
        Optional<InnerDevice> result = Optional.empty();
        if (deviceEntity == null) {
            return result.orElse(null);
        }

        InnerDevice innerDevice = new InnerDevice();
        innerDevice.setDeviceId(deviceEntity.getDeviceId());
        innerDevice.setDeviceComId(deviceEntity.getDeviceComId());
        innerDevice.setNickName(deviceEntity.getNickName());
        innerDevice.setDeviceType(deviceEntity.getDeviceType());
        innerDevice.setIsDmsdpDevice(false);
        return innerDevice;
    }

    /**
     * The virtual device id fills both the id and the com id, and its name becomes the nickname.
     * The int type comes from the caller because ICaasVirtualDevice reports its type as a string.
     */
    public static InnerDevice convertDmsdpDevice2InnerDevice(ICaasVirtualDevice dmsdpDevice, int deviceType) {
        Optional<InnerDevice> result = Optional.empty();
        if (dmsdpDevice == null) {
            return result.orElse(null);
        }

        InnerDevice innerDevice = new InnerDevice();
        innerDevice.setDeviceId(dmsdpDevice.getDeviceId());
        innerDevice.setDeviceComId(dmsdpDevice.getDeviceId());
        innerDevice.setNickName(dmsdpDevice.getDeviceName());
        innerDevice.setDeviceType(deviceType);
        innerDevice.setIsDmsdpDevice(true);
        return innerDevice;
    }
}
