/*
 * Wraps one com.hihonor.dmsdp VirtualDevice as an ICaasVirtualDevice. Id, name, type and data
 * lookups are delegated to it, and its capabilities are translated into CaasCapability values. The
 * static makeCaasCapability is also used by HonorVirtualDeviceManager to convert capabilities
 * reported in observer callbacks.
 */
package com.huawei.hicaas.hicom.dmsdp.honor;

import android.util.Log;

import com.hihonor.dmsdp.devicevirtualization.Capability;
import com.hihonor.dmsdp.devicevirtualization.VirtualDevice;
import com.huawei.hicaas.hicom.dmsdp.CaasCapability;
import com.huawei.hicaas.hicom.dmsdp.ICaasVirtualDevice;

import java.util.Collection;
import java.util.EnumSet;

/**
 * HonorVirtualDevice
 *
 */
public class HonorVirtualDevice implements ICaasVirtualDevice {
    private static final String TAG = HonorVirtualDevice.class.getSimpleName();
    private final VirtualDevice mVirtualDevice;

    public HonorVirtualDevice(VirtualDevice virtualDevice) {
        // A null device is replaced by a newly constructed VirtualDevice after logging, so the
        // delegating getters below never dereference a null field.
        if (virtualDevice != null) {
            mVirtualDevice = virtualDevice;
        } else {
            Log.e(TAG, "Construct HonorVirtualDevice fail");
            mVirtualDevice = new VirtualDevice();
        }
    }

    /**
     * Make CaasCapability
     * @param capability Capability
     * @return CaasCapability
     */
    public static CaasCapability makeCaasCapability(Capability capability) {
        CaasCapability result;
        // The name round trip yields the same constant; a null capability throws
        // NullPointerException at name().
        switch (Capability.valueOf(capability.name())) {
            case MIC:
                result = CaasCapability.MIC;
                break;
            case CAMERA:
                result = CaasCapability.CAMERA;
                break;
            case SENSOR:
                result = CaasCapability.SENSOR;
                break;
            case DISPLAY:
                result = CaasCapability.DISPLAY;
                break;
            case NOTIFICATION:
                result = CaasCapability.NOTIFICATION;
                break;
            case VIBRATE:
                result = CaasCapability.VIBRATE;
                break;
            // SPEAKER and any Capability constant not listed above both land here, so unlisted
            // values report as SPEAKER.
            default:
                result = CaasCapability.SPEAKER;
                break;
        }
        return result;
    }

    @Override
    public String getCameraId(int size) {
        String result;
        // Only size 2 selects the back camera id; every other value, for example 0, 1 or 3, gets
        // the front id.
        switch (size) {
            case 2:
                result = "android.cameraid.back";
                break;
            default:
                result = "android.cameraid.front";
                break;
        }
        return result;
    }

    @Override
    public String getData(String key) {
        return mVirtualDevice.getData(key);
    }

    @Override
    public EnumSet<CaasCapability> getDeviceCapability() {
        Collection<Capability> caps = mVirtualDevice.getDeviceCapability();
        // Built as a set, so duplicates collapse: if the kit reports two constants that both fall
        // to the SPEAKER default, the result holds SPEAKER once.
        EnumSet<CaasCapability> result = EnumSet.noneOf(CaasCapability.class);
        for (Capability cap : caps) {
            result.add(makeCaasCapability(cap));
        }
        return result;
    }

    @Override
    public String getDeviceId() {
        return mVirtualDevice.getDeviceId();
    }

    @Override
    public String getDeviceName() {
        return mVirtualDevice.getDeviceName();
    }

    @Override
    public String getDeviceType() {
        return mVirtualDevice.getDeviceType();
    }
}
