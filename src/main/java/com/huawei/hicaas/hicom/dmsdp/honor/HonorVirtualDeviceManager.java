/*
 * Adapts the com.hihonor.dmsdp VirtualDeviceManager to ICaasVirtualDeviceManager. It converts
 * capability sets, observer event types, event codes and result codes between the two type
 * families. Discovery callbacks and device observers from callers are wrapped in anonymous
 * kit-side callbacks, and the two maps remember each caller object's wrapper so that
 * cancelDiscovery and unsubscribe can hand the kit the same object it registered. Registering the
 * same caller object again first cancels or unsubscribes its old wrapper, which keeps one kit
 * registration per caller object. Devices reaching callers are wrapped in new HonorVirtualDevice
 * instances.
 */
package com.huawei.hicaas.hicom.dmsdp.honor;

import com.hihonor.dmsdp.devicevirtualization.Capability;
import com.hihonor.dmsdp.devicevirtualization.IDiscoveryCallback;
import com.hihonor.dmsdp.devicevirtualization.IVirtualDeviceObserver;
import com.hihonor.dmsdp.devicevirtualization.ObserverEventType;
import com.hihonor.dmsdp.devicevirtualization.VirtualDevice;
import com.hihonor.dmsdp.devicevirtualization.VirtualDeviceManager;
import com.huawei.hicaas.hicom.dmsdp.CaasCapability;
import com.huawei.hicaas.hicom.dmsdp.CaasObserverEventType;
import com.huawei.hicaas.hicom.dmsdp.ICaasDiscoveryCallback;
import com.huawei.hicaas.hicom.dmsdp.ICaasVirtualDevice;
import com.huawei.hicaas.hicom.dmsdp.ICaasVirtualDeviceManager;
import com.huawei.hicaas.hicom.dmsdp.ICaasVirtualDeviceObserver;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HonorVirtualDeviceManager
 *
 */
public class HonorVirtualDeviceManager implements ICaasVirtualDeviceManager {
    /**
     * Kit service obtained by HonorDvKit; every public call below delegates to it.
     */
    private final VirtualDeviceManager mVirtualManager;
    /**
     * Maps each caller discovery callback to the wrapper registered with the kit; entries are
     * replaced on startDiscovery and removed on cancelDiscovery.
     */
    private final Map<ICaasDiscoveryCallback, IDiscoveryCallback> mDiscoveryCallbackMap = new HashMap<>();
    /**
     * Same pairing for observers. Entries are added or replaced on subscribe and removed on
     * unsubscribe.
     */
    private final Map<ICaasVirtualDeviceObserver, IVirtualDeviceObserver> mDeviceObserverMap = new HashMap<>();

    public HonorVirtualDeviceManager(VirtualDeviceManager manager) {
        mVirtualManager = manager;
    }

    /**
     * Passes 0 and the listed negative codes through unchanged and folds anything else to -1; for
     * example, -9 stays -9, while -14, -15 or any positive code become -1.
     */
    private static int convertErrorCode(int code) {
        int result;
        switch (code) {
            case -2:
                result = -2;
                break;
            case -3:
                result = -3;
                break;
            case -4:
                result = -4;
                break;
            case -5:
                result = -5;
                break;
            case -6:
                result = -6;
                break;
            case -7:
                result = -7;
                break;
            case -8:
                result = -8;
                break;
            case -9:
                result = -9;
                break;
            case -10:
                result = -10;
                break;
            case -11:
                result = -11;
                break;
            case -12:
                result = -12;
                break;
            case -13:
                result = -13;
                break;
            case 0:
                result = 0;
                break;
            case -16:
                result = -16;
                break;
            case -17:
                result = -17;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Renumbers kit event codes into a compact sequence: 101 gives 1, 204 gives 7 and 301 gives
     * 11, and any unlisted code such as 104 gives -1.
     */
    private static int convertToCaasEvent(int event) {
        int result;
        switch (event) {
            case 101:
                result = 1;
                break;
            case 102:
                result = 2;
                break;
            case 103:
                result = 3;
                break;
            case 107:
                result = 4;
                break;
            case 108:
                result = 5;
                break;
            case 110:
                result = 6;
                break;
            case 204:
                result = 7;
                break;
            case 205:
                result = 8;
                break;
            case 206:
                result = 9;
                break;
            case 207:
                result = 10;
                break;
            case 301:
                result = 11;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Each value goes through makeCapability; a null set would throw NullPointerException in the
     * loop.
     */
    private EnumSet<Capability> convertToCapabilitySet(EnumSet<CaasCapability> caps) {
        EnumSet<Capability> result = EnumSet.noneOf(Capability.class);
        for (CaasCapability cap : caps) {
            result.add(makeCapability(cap));
        }
        return result;
    }

    /**
     * Ignores its argument and always returns VIRTUALDEVICE.
     */
    private ObserverEventType convertToObserverEventType(CaasObserverEventType type) {
        return ObserverEventType.VIRTUALDEVICE;
    }

    /**
     * Because every type maps to VIRTUALDEVICE, any non-empty input yields exactly {VIRTUALDEVICE}
     * and an empty input yields an empty set.
     */
    private EnumSet<ObserverEventType> convertToObserverTypeSet(EnumSet<CaasObserverEventType> types) {
        EnumSet<ObserverEventType> result = EnumSet.noneOf(ObserverEventType.class);
        for (CaasObserverEventType type : types) {
            result.add(convertToObserverEventType(type));
        }
        return result;
    }

    private Capability makeCapability(CaasCapability cap) {
        Capability result;
        // Switching on a null enum throws NullPointerException; SPEAKER and any unlisted constant
        // both give SPEAKER.
        switch (cap) {
            case MIC:
                result = Capability.MIC;
                break;
            case CAMERA:
                result = Capability.CAMERA;
                break;
            case SENSOR:
                result = Capability.SENSOR;
                break;
            case DISPLAY:
                result = Capability.DISPLAY;
                break;
            case NOTIFICATION:
                result = Capability.NOTIFICATION;
                break;
            case VIBRATE:
                result = Capability.VIBRATE;
                break;
            case SPEAKER:
            default:
                result = Capability.SPEAKER;
                break;
        }
        return result;
    }

    @Override
    public int cancelDiscovery(final ICaasDiscoveryCallback callback) {
        // The mapping is removed before the kit answers, so it is gone even if cancellation fails.
        // A callback never passed to startDiscovery makes remove return null, and that null goes
        // to the kit.
        IDiscoveryCallback discoveryCallback = mDiscoveryCallbackMap.remove(callback);
        return convertErrorCode(mVirtualManager.cancelDiscovery(discoveryCallback));
    }

    @Override
    public int disableVirtualDevice(String deviceId, EnumSet<CaasCapability> capabilities) {
        // The capability set is converted to kit constants, and the kit's return code is
        // normalised by convertErrorCode.
        return convertErrorCode(mVirtualManager.disableVirtualDevice(deviceId, convertToCapabilitySet(capabilities)));
    }

    @Override
    public int enableVirtualDevice(String deviceId, EnumSet<CaasCapability> capabilities, Map<String, String> params) {
        // Same conversion as disableVirtualDevice; params is passed to the kit as given.
        return convertErrorCode(mVirtualManager.enableVirtualDevice(deviceId, convertToCapabilitySet(capabilities), params));
    }

    @Override
    public List<ICaasVirtualDevice> getVirtualDevicesList() {
        List<VirtualDevice> devices = mVirtualManager.getVirtualDevicesList();
        List<ICaasVirtualDevice> result = new ArrayList<>();
        // A fresh list of fresh wrappers is built on each call; a null element becomes a wrapper
        // around a newly constructed VirtualDevice via the HonorVirtualDevice constructor.
        for (VirtualDevice device : devices) {
            result.add(new HonorVirtualDevice(device));
        }
        return result;
    }

    @Override
    public int startDiscovery(final ICaasDiscoveryCallback callback) {
        // A null callback is rejected with -1 before anything is registered or cancelled.
        if (callback == null) {
            return -1;
        }
        IDiscoveryCallback discoveryCallback = new IDiscoveryCallback() {
            @Override
            public void onFound(VirtualDevice virtualDevice, int state) {
                // Each found device gets a new wrapper, and the state value is forwarded
                // unconverted, unlike observer events.
                callback.onFound(new HonorVirtualDevice(virtualDevice), state);
            }

            @Override
            public void onState(int state) {
                callback.onState(state);
            }
        };
        // If this caller already had a wrapper, the old one is cancelled on the kit so the caller
        // does not get results from two registrations; the return code of that cancel is ignored.
        IDiscoveryCallback previousCallback = mDiscoveryCallbackMap.put(callback, discoveryCallback);
        if (previousCallback != null) {
            mVirtualManager.cancelDiscovery(previousCallback);
        }
        return convertErrorCode(mVirtualManager.startDiscovery(discoveryCallback));
    }

    @Override
    public int subscribe(EnumSet<CaasObserverEventType> eventTypes, final ICaasVirtualDeviceObserver callback) {
        IVirtualDeviceObserver deviceObserver = new IVirtualDeviceObserver() {
            @Override
            public void onDeviceCapabilityStateChange(VirtualDevice virtualDevice, Capability cap, int event) {
                // Kit event codes are renumbered with convertToCaasEvent, so an unlisted code
                // reaches the caller as -1.
                callback.onDeviceCapabilityStateChange(new HonorVirtualDevice(virtualDevice),
                        HonorVirtualDevice.makeCaasCapability(cap), convertToCaasEvent(event));
            }

            @Override
            public void onDeviceStateChange(VirtualDevice virtualDevice, int event) {
                callback.onDeviceStateChange(new HonorVirtualDevice(virtualDevice), convertToCaasEvent(event));
            }
        };
        // Replacing an existing subscription unsubscribes the old wrapper with {VIRTUALDEVICE},
        // the same set convertToObserverTypeSet produces for any non-empty request; its return
        // code is ignored.
        IVirtualDeviceObserver previousObserver = mDeviceObserverMap.put(callback, deviceObserver);
        if (previousObserver != null) {
            mVirtualManager.unsubscribe(EnumSet.of(ObserverEventType.VIRTUALDEVICE), previousObserver);
        }
        return convertErrorCode(mVirtualManager.subscribe(convertToObserverTypeSet(eventTypes), deviceObserver));
    }

    @Override
    public int unsubscribe(EnumSet<CaasObserverEventType> eventTypes, ICaasVirtualDeviceObserver observer) {
        // The mapping is removed before the kit replies, so a failed unsubscribe still loses the
        // wrapper; an unknown observer sends null to the kit.
        return convertErrorCode(mVirtualManager.unsubscribe(convertToObserverTypeSet(eventTypes), mDeviceObserverMap.remove(observer)));
    }
}
