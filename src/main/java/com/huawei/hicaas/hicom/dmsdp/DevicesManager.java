/*
 * Finds virtual peripheral devices through a device kit, connects one of them, and moves the
 * call's camera to that device's virtual camera while it is connected. initDmsdpService connects
 * the kit; once the virtual device manager arrives, it subscribes the state observer and starts a
 * scan, which the main-thread handler stops after DEVICE_SCAN_TIME. Found devices fill the
 * discovered and inner-device maps and are pushed to the UI. connectDmsdpDevice then enables
 * capabilities on one device, and the observer's callbacks record the enabled capabilities, switch
 * cameras and report status. setCallBack has to run before connectDmsdpDevice and before device
 * events arrive, because most paths call the status callback directly.
 */
package com.huawei.hicaas.hicom.dmsdp;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telecom.Connection;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.hicom.api.IDMSDPStatusCallback;
import com.huawei.hicaas.hicom.api.IDeviceFindCallback;
import com.huawei.hicaas.hicom.dmsdp.honor.HonorDvKit;
import com.huawei.hicaas.hicom.dmsdp.hw.HwDvKit;
import com.huawei.hicaas.hicom.utils.CompatibleUtil;
import com.huawei.hicaas.hicom.utils.ContextUtil;
import com.huawei.hicaas.hicom.utils.EncryptUtil;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.service.MediaCaptureAdapter;
import com.huawei.mediacapture.util.CommonUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dmsdp virtual device management
 */
public class DevicesManager extends Connection {
    private final static String TAG = "DevicesManager";

    /**
     * Camera ids that parse to an integer at or above this value count as virtual, and lower ones
     * as physical: "1000" is virtual, "1" is physical.
     */
    private static final int MIN_VIRTUAL_CAMERA_ID = 1000;

    /**
     * Physical camera id used by default and after endDmsdpProjection; setFoldCameraId also picks
     * it when a fold device is folded.
     */
    private static final String DEFAULT_CAMERA_ID = "1";

    /**
     * Physical camera id that setFoldCameraId picks when a fold device without an inner camera is
     * unfolded.
     */
    private static final String DEFAULT_REAR_CAMERA_ID = "0";

    /**
     * Milliseconds a scan runs before MSG_STOP_DISCOVER ends it, so ten seconds.
     */
    private static final int DEVICE_SCAN_TIME = 10000;

    /**
     * MIC, SPEAKER, CAMERA and DISPLAY, used when connecting a device or when disabling one that
     * has no set of its own; null if CaasCapability fails to initialise, and connectDmsdpDevice
     * then requests nothing.
     */
    private static final EnumSet<CaasCapability> DEFAULT_CAPABILITY =
            getDefaultCapability();

    /**
     * Message codes for mHandler; they only need to differ from each other.
     */
    private static final int MSG_STOP_DISCOVER = 999;

    private static final int MSG_OPEN_VIR_CAM = 998;

    private Context mContext = null;

    /**
     * Virtual camera id last read from a connected device, which reopenDmsdpVirtualCamera switches
     * back to.
     */
    private String mVirtualCameraId = String.valueOf(MIN_VIRTUAL_CAMERA_ID);

    /**
     * Set when a device reaches its connected capability set and cleared by each disconnect path;
     * it gates camera restoration and mute handling.
     */
    private boolean mIsDeviceConnected = false;

    /**
     * Physical camera in use before the switch to the virtual one, restored on disconnect;
     * setSavedPhyCameraId only stores ids below MIN_VIRTUAL_CAMERA_ID here.
     */
    private String mSavedPhyCameraId = DEFAULT_CAMERA_ID;

    /**
     * Null until the kit's onConnect supplies it, and again after onDisconnect or
     * endDmsdpProjection; most operations return early while it is null.
     */
    private ICaasVirtualDeviceManager mVirDevMgr;

    /**
     * Kit chosen on the first getDvKit call and reused for later connects.
     */
    private ICaasDvKit mDvKit;

    /**
     * Device the user asked to connect; capability-enabled events from any other device are
     * ignored, and capability errors only matter while it is set.
     */
    private ICaasVirtualDevice mToBeStartDevice;

    /**
     * Device that completed connection; disConnectDmsdpProjection falls back to it when the id is
     * no longer in the discovered map.
     */
    private ICaasVirtualDevice mConnectedVirtualDevice;

    private IDeviceFindCallback mDeviceFindCallback;

    private IDMSDPStatusCallback mDmsdpStatusCallback;

    private final IMediaCaptureAPI mMediaCaptureAPI;

    /**
     * Discovered devices keyed by their raw device id; cleared at the start of each scan.
     */
    private final ConcurrentHashMap<String, ICaasVirtualDevice> mDiscoveredDevicesMap =
            new ConcurrentHashMap<>();

    /**
     * UI-facing copies of discovered devices, keyed by the encrypted device id rather than the raw
     * one.
     */
    private final ConcurrentHashMap<String, InnerDevice> mDmsdpInnerDevicesMap =
            new ConcurrentHashMap<>();

    /**
     * Shares the encrypted-id key space with mDmsdpInnerDevicesMap: an entry here hides the
     * matching discovered device in getDmsdpDevicesInfo and overrides it in sendDmsdpDevicesToUi.
     */
    private final ConcurrentHashMap<String, InnerDevice> mTransferInnerDevicesMap =
            new ConcurrentHashMap<>();

    /**
     * Capabilities reported as enabled, per raw device id; observer events add and remove entries,
     * and failures and disconnects clear the map.
     */
    private final ConcurrentHashMap<String, EnumSet<CaasCapability>> mConnectedDeviceCapMap =
            new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so stop-discovery and reopen-camera messages run on the main
     * thread.
     */
    private final DiscoverHandler mHandler = new DiscoverHandler(Looper.getMainLooper());

    /**
     * Initialises the shared media capture adapter with the application context on first use, then
     * caches it.
     */
    private DevicesManager() {
        if (MediaCaptureAdapter.getInstance() == null) {
            MediaCaptureAdapter.initInstance(ContextUtil.getInstance().getContext());
        }
        mMediaCaptureAPI = MediaCaptureAdapter.getInstance();
    }

    /**
     * Derives the inner type from the type code and capabilities. "008" with CAMERA gives CAMERA,
     * "02E" with all of CAMERA, DISPLAY, MIC and SPEAKER gives TV, and anything else, including a
     * null capability set, stays UNKNOWN. For example, a "02E" device without MIC is UNKNOWN and
     * onFound drops it.
     */
    private int getInnerDeviceType(ICaasVirtualDevice device) {
        boolean supportCamera = false;
        boolean supportDisplay = false;
        boolean supportMic = false;
        boolean supportSpeaker = false;
        EnumSet<CaasCapability> deviceCapability = device.getDeviceCapability();
        int deviceType = DeviceTypeEnum.UNKNOWN.value();
        if (deviceCapability != null) {
            supportCamera = deviceCapability.contains(CaasCapability.CAMERA);
            supportDisplay = deviceCapability.contains(CaasCapability.DISPLAY);
            supportMic = deviceCapability.contains(CaasCapability.MIC);
            supportSpeaker = deviceCapability.contains(CaasCapability.SPEAKER);
            Log.i(TAG, "supportCamera=" + supportCamera + ", supportDisplay="
                + supportDisplay + ", supportMic=" + supportMic + ", supportSpeaker= " +
                supportSpeaker);
            if ("008".equals(device.getDeviceType()) && supportCamera) {
                deviceType = DeviceTypeEnum.CAMERA.value();
            } else if (supportCamera && supportDisplay && supportMic && supportSpeaker) {
                if ("02E".equals(device.getDeviceType())) {
                    deviceType = DeviceTypeEnum.TV.value();
                }
            }
        }
        return deviceType;
    }

    /**
     * Catches an ExceptionInInitializerError from loading CaasCapability so that building this
     * class does not fail; the default set is then null.
     */
    private static EnumSet<CaasCapability> getDefaultCapability() {
        EnumSet<CaasCapability> defaultCap;
        try {
            defaultCap = EnumSet.noneOf(CaasCapability.class);
        } catch (ExceptionInInitializerError error) {
            defaultCap = null;
            Log.e(TAG, "not support dmsdp, ExceptionInInitializerError");
        }

        if (defaultCap != null) {
            defaultCap.add(CaasCapability.MIC);
            defaultCap.add(CaasCapability.SPEAKER);
            defaultCap.add(CaasCapability.CAMERA);
            defaultCap.add(CaasCapability.DISPLAY);
        }

        return defaultCap;
    }

    /**
     * Get the Singleton instance.
     *
     * @return the Singleton instance of this class
     */
    public static DevicesManager getInstance() {
        // The holder class is initialised on the first call, so the single instance is created
        // lazily, once, under the JVM's class-initialisation guarantee.
        return DevicesManager.InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        private static final DevicesManager INSTANCE = new DevicesManager();

        private InstanceHolder() {
        }
    }

    /**
     * Main-thread handler for the two commands; unknown codes are logged and dropped.
     */
    public class DiscoverHandler extends Handler {
        private DiscoverHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage, msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_STOP_DISCOVER:
                    // Arrives DEVICE_SCAN_TIME after a successful startDiscovery, unless something
                    // removed the message earlier.
                    stopDiscoverDevices();
                    break;
                // when switched to camera form tv, reopen the virtual camera
                case MSG_OPEN_VIR_CAM:
                    reopenDmsdpVirtualCamera();
                    break;
                default:
                    Log.e(TAG, "unknown message, ignore.");
            }
        }
    }

    /**
     * The same listener instance is passed to both startDiscovery and cancelDiscovery.
     */
    private final ICaasDiscoveryCallback discoverListener = new ICaasDiscoveryCallback() {
        // Keeps only devices whose inner type is known. put returns the previous entry, so a
        // device reported again replaces the stored object but is not converted or sent to the UI
        // a second time.
        @Override
        public void onFound(ICaasVirtualDevice device, int code) {
            Log.i(TAG, "dmsdp device onFound...");
            if (device == null) {
                Log.e(TAG, "found device is null, return.");
                return;
            }

            if (device.getDeviceType() == null) {
                Log.e(TAG, "found device type is null, return.");
                return;
            }

            Log.i(TAG, "Dmsdp deviceType=" + device.getDeviceType());
            int innerDevType = getInnerDeviceType(device);
            if (innerDevType != DeviceTypeEnum.UNKNOWN.value()) {
                String deviceId = device.getDeviceId();
                ICaasVirtualDevice old = mDiscoveredDevicesMap.put(deviceId, device);
                if (old == null) {
                    InnerDevice innerDevice = DmsdpUtil
                            .convertDmsdpDevice2InnerDevice(device, innerDevType);
                    // When encryption yields null, the device can still be connected through the
                    // discovered map but is missing from the UI list.
                    String encryptId = EncryptUtil.encrypt(deviceId);
                    if (encryptId != null) {
                        mDmsdpInnerDevicesMap.put(encryptId, innerDevice);
                    }
                    sendDmsdpDevicesToUi();
                }
            } else {
                Log.i(TAG, "inner deviceType unknown.");
            }
        }

        @Override
        public void onState(int state) {
        }
    };

    /**
     * Receives device and capability events once initDmsdpService has subscribed it, and drives
     * the connection state held in this class.
     */
    private final ICaasVirtualDeviceObserver observer = new ICaasVirtualDeviceObserver() {
        @Override
        public void onDeviceCapabilityStateChange(
                ICaasVirtualDevice dmsdpDevice, CaasCapability capability, int state) {
            Log.i(TAG, "onDeviceCapabilityStateChange...");
            if (dmsdpDevice == null || capability == null) {
                Log.e(TAG, "device or device capability is null, return.");
                return;
            }
            // State 7 is handled as an enable success and 8 as a disable success; every other
            // value goes to the capability error path.
            switch (state) {
                case 7:
                    Log.d(TAG, "enable device capability (" + capability + ") success");
                    dealCapabilityEnabled(dmsdpDevice, capability);
                    break;
                case 8:
                    Log.d(TAG, "disable device capability (" + capability + ") success");
                    dealCapabilityDisabled(dmsdpDevice, capability);
                    break;
                default:
                    Log.e(TAG, "device capability (" + capability +
                            ") error event: " + state);
                    dealCapabilityError(dmsdpDevice, capability);
            }
        }

        @Override
        public void onDeviceStateChange(ICaasVirtualDevice dmsdpDevice, int event) {
            Log.i(TAG, "onDeviceStateChange event: " + event);
            if (dmsdpDevice == null) {
                Log.e(TAG, "state change device is null, return.");
                return;
            }
            // As the logs name them: events 2 and 6 are disconnects, 3 is a failed connect, 4 asks
            // for a PIN and 5 reports a wrong PIN; other events are only logged.
            switch (event) {
                case 2:
                    Log.d(TAG, "device disconnect event");
                    mDmsdpStatusCallback.onProjectionEvent(
                        "DMSDP_DISCONNECT");
                    // sendConnectionEvent returns true for event 2 only on a "008" device, so
                    // other device types are torn down here instead.
                    if (!sendConnectionEvent(dmsdpDevice, event)) {
                        disConnectDmsdpProjection(dmsdpDevice.getDeviceId(), null);
                    }
                    break;
                case 3:
                    Log.d(TAG, "device connect failed event");
                    mDmsdpStatusCallback
                        .onProjectionEvent("DMSDP_CONNECT_FAILED");
                    // Drops any pending automatic stop of the scan.
                    mHandler.removeMessages(MSG_STOP_DISCOVER);
                    sendConnectionEvent(dmsdpDevice, event);
                    mConnectedDeviceCapMap.clear();
                    break;
                case 4:
                    Log.d(TAG, "device show pin input event");
                    mDmsdpStatusCallback.onDeviceStatusChanged(
                            "huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION", "dmsdpMessageKey",
                            "DMSDP_INPUT_PIN");
                    break;
                case 5:
                    Log.d(TAG, "device input error pin event");
                    if ("008".equals(dmsdpDevice.getDeviceType())) {
                        // On "008" devices a wrong PIN starts a new scan, which also clears the
                        // discovered maps.
                        startDiscoverDevices();
                    }
                    mDmsdpStatusCallback.onDeviceStatusChanged(
                            "huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION", "dmsdpMessageKey",
                            "DMSDP_PIN_ERROR");
                    mConnectedDeviceCapMap.clear();
                    break;
                case 6:
                    Log.d(TAG, "device active disconnect event");
                    // Tears down the projection first, then reports the disconnect.
                    disConnectDmsdpProjection(dmsdpDevice.getDeviceId(), null);
                    mDmsdpStatusCallback.onProjectionEvent("DMSDP_DISCONNECT");
                    break;
                default:
                    Log.d(TAG, "other event: " + event);
            }
        }

        // Adds the capability to the device's recorded set and checks whether the connection is
        // complete. A "02E" device needs CAMERA, SPEAKER and DISPLAY; a "008" device needs CAMERA.
        // MIC is not required because connectDmsdpDevice leaves it out when the microphone is
        // muted. For example, a "02E" device reporting CAMERA, then SPEAKER, then DISPLAY only
        // logs on the first two events and connects on the third.
        private void dealCapabilityEnabled(
                ICaasVirtualDevice dmsdpDevice, CaasCapability capability) {
            Log.i(TAG, "deviceCapabilityEnabled...");
            // Ignore capability events from a device other than the user chosen one.
            if (!isEnabledChosenDevice(dmsdpDevice)) {
                Log.e(TAG, "enabled device is not the user chosen device, return.");
                return;
            }

            String deviceId = dmsdpDevice.getDeviceId();
            EnumSet<CaasCapability> capabilities = mConnectedDeviceCapMap.get(deviceId);
            if (capabilities == null) {
                // EnumSet.of returns a mutable set, so later events can add to it in place.
                capabilities = EnumSet.of(capability);
            } else {
                capabilities.add(capability);
            }
            mConnectedDeviceCapMap.remove(deviceId);
            mConnectedDeviceCapMap.put(deviceId, capabilities);
            // Any accepted enable event cancels the scheduled automatic stop of the scan.
            mHandler.removeMessages(MSG_STOP_DISCOVER);
            // A MIC event alone never completes a connection; it only updates the set that the
            // mute handling reads.
            if (capability == CaasCapability.MIC) {
                Log.d(TAG, "enable mic capability success, return.");
                return;
            }

            String type = dmsdpDevice.getDeviceType();
            if ("02E".equals(type)
                    && capabilities.contains(CaasCapability.CAMERA)
                    && capabilities.contains(CaasCapability.SPEAKER)
                    && capabilities.contains(CaasCapability.DISPLAY)) {
                mIsDeviceConnected = true;
                mConnectedVirtualDevice = dmsdpDevice;
                // dealCameraEnabled sends the camera-switch notice before the transferred and
                // connected events below.
                dealCameraEnabled(dmsdpDevice);
                String saveDeviceString = convertDevice2String(dmsdpDevice,
                        DeviceTypeEnum.TV.value());
                mDmsdpStatusCallback.onDeviceStatusChanged(
                        "huawei.telephony.event.EVENT_TRANSFERRED", "dmsdpMessageKey",
                        saveDeviceString);
                mDmsdpStatusCallback.onProjectionEvent(
                    "DMSDP_CONNECTED");
            } else if ("008".equals(type)
                    && capabilities.contains(CaasCapability.CAMERA)) {
                mIsDeviceConnected = true;
                mConnectedVirtualDevice = dmsdpDevice;
                dealCameraEnabled(dmsdpDevice);
                String saveDeviceString = convertDevice2String(dmsdpDevice,
                        DeviceTypeEnum.CAMERA.value());
                mDmsdpStatusCallback.onDeviceStatusChanged(
                        "huawei.telephony.event.EVENT_TRANSFERRED", "dmsdpMessageKey",
                        saveDeviceString);
                mDmsdpStatusCallback.onProjectionEvent(
                    "DMSDP_CONNECTED");
            } else {
                Log.d(TAG, capability.name() + " enabled, capabilities map size: " +
                        capabilities.size());
            }
        }

        // Losing DISPLAY on a "02E" device or CAMERA on a "008" device ends the projection: the
        // camera is restored if still connected and the transfer back is announced. Any disabled
        // capability is also removed from the device's recorded set.
        private void dealCapabilityDisabled(
                ICaasVirtualDevice dmsdpDevice, CaasCapability capability) {
            Log.i(TAG, "dealCapabilityDisabled...");
            if (dmsdpDevice == null) {
                Log.e(TAG, "disable device is null, return.");
                return;
            }
            String deviceId = dmsdpDevice.getDeviceId();
            String type = dmsdpDevice.getDeviceType();
            if (((capability == CaasCapability.DISPLAY)
                    && "02E".equals(type))
                    || ((capability == CaasCapability.CAMERA)
                    && "008".equals(type))) {
                if (mIsDeviceConnected) {
                    disConnectDmsdpProjection(deviceId, null);
                }
                String eventName = "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS";
                // The event differs by type: "008" devices announce that the virtual camera closed
                // instead of a transfer back.
                if ("008".equals(type)) {
                    eventName = "huawei.telephony.event.EVENT_CLOSE_VIRTUAL_CAMERA";
                }

                mDmsdpStatusCallback.onDeviceStatusChanged(eventName,
                        "dmsdpMessageKey", null);
                mDmsdpStatusCallback.onProjectionEvent(
                    "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS");
                mConnectedVirtualDevice = null;
                stopDiscoverDevices();
            }

            // remove the disabled capability.
            EnumSet<CaasCapability> capabilitiesArray = mConnectedDeviceCapMap.get(deviceId);
            // Only an existing, non-empty set is edited; a device with no record stays absent
            // rather than gaining an empty set.
            if (capabilitiesArray != null && !capabilitiesArray.isEmpty()) {
                capabilitiesArray.remove(capability);
                mConnectedDeviceCapMap.remove(deviceId);
                mConnectedDeviceCapMap.put(deviceId, capabilitiesArray);
            }
        }

        // A CAMERA, DISPLAY or SPEAKER failure while a connection request is pending stops the
        // scan, disconnects the device and reports a failed connect; MIC errors, and errors with
        // no pending request, change nothing here.
        private void dealCapabilityError(
                ICaasVirtualDevice dmsdpDevice, CaasCapability capability) {
            Log.i(TAG, "deviceCapabilityError...");
            if (dmsdpDevice == null) {
                Log.e(TAG, "dmsdpDevice device is null, return.");
                return;
            }

            if ((capability.equals(CaasCapability.CAMERA)
                    || capability.equals(CaasCapability.DISPLAY)
                    || capability.equals(CaasCapability.SPEAKER))
                    && mToBeStartDevice != null) {
                stopDiscoverDevices();
                disConnectDmsdpProjection(dmsdpDevice.getDeviceId(), null);
                mDmsdpStatusCallback.onDeviceStatusChanged(
                        "huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION", "dmsdpMessageKey",
                        "DMSDP_CONNECT_FAILED");
            }
        }

        // Reads the device's virtual camera id. If it is numeric and at least
        // MIN_VIRTUAL_CAMERA_ID, saves the current physical camera and switches capture to the
        // virtual one; an id such as "2" or "cam" is rejected and the camera does not change.
        private void dealCameraEnabled(ICaasVirtualDevice dmsdpDevice) {
            if (mMediaCaptureAPI == null) {
                Log.e(TAG, "mMediaCaptureAPI is null.");
                return;
            }

            try {
                String virtualCamId = dmsdpDevice.getData(dmsdpDevice.getCameraId(1));
                if (isValidVirtualCameraId(virtualCamId)) {
                    mVirtualCameraId = virtualCamId;

                    // Saved before the switch so disConnectDmsdpProjection can return to it;
                    // setSavedPhyCameraId ignores ids that are already virtual, so reconnecting
                    // while on a virtual camera keeps the earlier physical id.
                    setSavedPhyCameraId(mMediaCaptureAPI.getCurrentCameraId());
                    setSwitchCameraId(mVirtualCameraId);
                    mMediaCaptureAPI.switchCamera(virtualCamId);
                }
            } catch (MediaCaptureException e) {
                Log.e(TAG, "switchToVirCamera MediaEffectException.");
            }
        }
    };

    /**
     * get discovered dmsdp devices convert map
     *
     * @return dmsdp devices convert map
     */
    public ConcurrentHashMap<String, InnerDevice> getTransferDevicesConvertMap() {
        // Returns the live map rather than a copy, so changes made through it reach the UI listing
        // methods.
        return mTransferInnerDevicesMap;
    }

    /**
     * init dmsdp service
     */
    public void initDmsdpService() {
        // Connects lazily. An existing manager only restarts discovery; otherwise the kit is
        // chosen and connected, and discovery begins from onConnect once the manager is available.
        Log.i(TAG, "init dmsdp service.");

        mContext = ContextUtil.getInstance().getContext();
        if (mContext == null) {
            return;
        }

        if (mVirDevMgr != null) {
            startDiscoverDevices();
            return;
        }

        // getDvKit need to check api.
        if (getDvKit() == null) {
            return;
        }
        try {
            // connect completes asynchronously; mVirDevMgr stays null until onConnect runs.
            mDvKit.connect(mContext, new ICaasDvKitCallback() {
                @Override
                public void onConnect(int code) {
                    Log.d(TAG, "dmsdp service connected, ret = " + code);
                    mVirDevMgr = mDvKit.getVirtualDeviceManager();
                    if (mVirDevMgr != null) {
                        // Subscribing before the first scan means events from a later connect
                        // reach the observer.
                        mVirDevMgr.subscribe(
                                EnumSet.of(CaasObserverEventType.VIRTUALDEVICE), observer);
                        startDiscoverDevices();
                    }
                }

                @Override
                public void onDisconnect() {
                    Log.i(TAG, "dmsdp service disconnected.");
                    // Clearing the manager makes the next initDmsdpService reconnect instead of
                    // reusing it.
                    mVirDevMgr = null;
                }
            });
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            // These errors mean the platform lacks the kit's extension API or classes, so the
            // service is treated as unavailable.
            Log.e(TAG, "dmsdp service not support.");
            mVirDevMgr = null;
        }
    }

    /**
     * Picks HwDvKit or HonorDvKit from platform checks on the first call and caches it; on other
     * platforms it returns null, and initDmsdpService stops there.
     */
    private ICaasDvKit getDvKit() {
        if (mDvKit == null) {
            if (CompatibleUtil.isHwSystem()) {
                mDvKit = HwDvKit.getInstance();
            } else if (CompatibleUtil.isHonorDevice()) {
                mDvKit = HonorDvKit.getInstance();
            } else {
                Log.w(TAG, " No support");
            }
        }
        return mDvKit;
    }

    /**
     * Clears earlier results and starts a scan. If startDiscovery returns 0, MSG_STOP_DISCOVER is
     * rescheduled so the scan ends DEVICE_SCAN_TIME later; a restart therefore extends the timeout
     * rather than stacking a second one.
     */
    private void startDiscoverDevices() {
        Log.i(TAG, "startDiscoverDevices...");
        if (mVirDevMgr == null) {
            Log.i(TAG, "mVirDevMgr is null, return.");
            return;
        }
        mDiscoveredDevicesMap.clear(); // clear discovered dmsdp device list.
        mDmsdpInnerDevicesMap.clear();
        try {
            int retCode = mVirDevMgr.startDiscovery(discoverListener);
            if (retCode == 0) {
                mHandler.removeMessages(MSG_STOP_DISCOVER);
                mHandler.sendEmptyMessageDelayed(MSG_STOP_DISCOVER, DEVICE_SCAN_TIME);
            } else {
                Log.e(TAG, "start discovery dmsdp devices error: "
                        + Constant.ErrorCode.getErrorMsg(retCode));
            }
        } catch (SecurityException exception) {
            // can not discover dmsdp devices.
            Log.e(TAG, "startDiscoverDevices ERROR: " + exception.getLocalizedMessage());
        }
    }

    // stop discovering devices, also triggered DEVICE_SCAN_TIME after discovery starts.
    private void stopDiscoverDevices() {
        // Called both manually and by the timed message.
        Log.i(TAG, "stopDiscoverDevices...");
        if (mVirDevMgr == null || discoverListener == null) {
            Log.i(TAG, "mVirDevMgr or discoverListener is null, return.");
            return;
        }
        // Removing the message lets a manual stop cancel the pending timed one.
        mHandler.removeMessages(MSG_STOP_DISCOVER);
        mVirDevMgr.cancelDiscovery(discoverListener);
    }

    /**
     * start connect dmsdp device
     *
     * @param id dmsdp device id
     * @return start connect dmsdp device success or not
     */
    public int connectDmsdpDevice(String id) {
        // Looks up a discovered device by raw id and asks the manager to enable its capabilities.
        // Returns the manager's code, or -1 when the id is null or unknown or no request could be
        // made. A return of 0 only starts the process; the connection completes in the observer's
        // capability events.
        Log.i(TAG, "connectDmsdpDevice...");
        mDmsdpStatusCallback.onProjectionEvent("DMSDP_CONNECT");

        int retCode = -1;
        if (id == null) {
            Log.e(TAG, "deviceId is null.");
            return retCode;
        }
        ICaasVirtualDevice device = mDiscoveredDevicesMap.get(id);
        if (device == null) {
            Log.e(TAG, "dmsdpDevice is null.");
            return retCode;
        }
        // Copied because MIC may be removed below, and the shared default must stay intact.
        EnumSet<CaasCapability> capabilities =
                DEFAULT_CAPABILITY == null ? null : EnumSet.copyOf(DEFAULT_CAPABILITY);
        if ("008".equals(device.getDeviceType())) {
            capabilities = EnumSet.of(CaasCapability.CAMERA);
        }

        if (capabilities != null && mVirDevMgr != null) {
            // If mic is mute, then enable capability with out mic.
            if (isMicrophoneMuted(mContext)) {
                // With the microphone muted, MIC is left out: a non-"008" device is then asked for
                // SPEAKER, CAMERA and DISPLAY, which still meets the connected set in
                // dealCapabilityEnabled.
                capabilities.remove(CaasCapability.MIC);
            }
            Log.d(TAG, "enable dmsdp device capabilities=" + capabilities);
            // Cancels the scheduled automatic stop while the connection is attempted.
            mHandler.removeMessages(MSG_STOP_DISCOVER);
            retCode = mVirDevMgr.enableVirtualDevice(id, capabilities, null);
            if (retCode != 0) {
                Log.e(TAG, "connect dmsdp device failed, ret =" +
                        Constant.ErrorCode.getErrorMsg(retCode));
            }
            // Recorded even when enable returns a non-zero code, so later events from this device
            // still match the chosen device.
            mToBeStartDevice = device;
        }

        return retCode;
    }

    /**
     * disconnect dmsdp projection,when disconnect started need release some resources
     *
     * @param id dmsdp device id
     * @param extras extra data, may hold the transferContinue flag
     */
    public void disConnectDmsdpProjection(String id, Bundle extras) {
        // Restores the saved physical camera when needed, announces the transfer back, disables
        // the device's capabilities and resets the connection state. The transferContinue flag in
        // extras suppresses both the camera switch-back and the announcement.
        Log.i(TAG, "disConnectDmsdpProjection...");
        if (id == null) {
            Log.e(TAG, "deviceId is null.");
            return;
        }
        if (mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI is null.");
            return;
        }

        ICaasVirtualDevice dmsdpVirDevice = mDiscoveredDevicesMap.get(id);
        // Falls back to the connected device when the id is gone from the discovered map, for
        // example after a new scan cleared it.
        dmsdpVirDevice = (dmsdpVirDevice != null) ? dmsdpVirDevice : mConnectedVirtualDevice;
        boolean transferContinue = false;
        if (extras != null) {
            transferContinue = extras.getBoolean("transferContinue", false);
        }
        try {
            if (mIsDeviceConnected) {
                String currentCameraId = mMediaCaptureAPI.getCurrentCameraId();
                Log.i(TAG, "mSavedPhyCameraId:" +
                        mSavedPhyCameraId + " cur:" + currentCameraId);
                // Switches back only when the current camera is virtual and differs from the saved
                // one: saved "1" with current "1002" switches back, while current "1" does
                // nothing.
                if (!transferContinue && !mSavedPhyCameraId.equals(currentCameraId)
                    && isValidVirtualCameraId(currentCameraId)) {
                    // For fold devices this may replace the saved id before it is used.
                    setFoldCameraId(); // Set fold camera id.
                    mMediaCaptureAPI.switchBackPhyCamera(mSavedPhyCameraId);
                }
                // Reports the physical id as current even when no switch was needed.
                setSwitchCameraId(mSavedPhyCameraId);
            }
        } catch (MediaCaptureException e) {
            Log.e(TAG, "switchBackPhyCamera MediaEffectException.");
        }

        if (!transferContinue && mIsDeviceConnected) {
            mDmsdpStatusCallback.onDeviceStatusChanged(
                    "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS",
                    "dmsdpMessageKey", id);
            mDmsdpStatusCallback.onProjectionEvent(
                "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS");
        }

        if (dmsdpVirDevice != null) {
            EnumSet<CaasCapability> caps = dmsdpVirDevice.getDeviceCapability();
            // Disables the device's whole declared set, or the default set when it declares none.
            caps = (caps == null) ? DEFAULT_CAPABILITY : caps;
            if (mVirDevMgr != null) {
                mVirDevMgr.disableVirtualDevice(id, caps);
            }
        }
        // Reset once past the early returns, whether or not a device or manager was found.
        mIsDeviceConnected = false;
        mToBeStartDevice = null;
        mConnectedDeviceCapMap.clear();
    }

    /**
     * disconnect dmsdp projection,this function end dmsdp service
     */
    public void endDmsdpProjection() {
        // Disables the capabilities of every recorded device, stops discovery, disconnects the kit
        // and clears all state, so the next initDmsdpService starts from scratch.
        Log.i(TAG, "endDmsdpProjection...");
        mDmsdpStatusCallback.onProjectionEvent("DMSDP_DISCONNECT");
        for (Map.Entry<String, EnumSet<CaasCapability>> entry
                : mConnectedDeviceCapMap.entrySet()) {
            // An empty recorded set is replaced by the full default set, so that device is still
            // disabled.
            EnumSet<CaasCapability> capabilities =
                    entry.getValue().isEmpty() ? DEFAULT_CAPABILITY : entry.getValue();
            if (mVirDevMgr != null) {
                mVirDevMgr.disableVirtualDevice(entry.getKey(), capabilities);
            }
        }
        try {
            mIsDeviceConnected = false;
            stopDiscoverDevices();
            if (mDvKit != null) {
                mDvKit.disConnect();
            }
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            Log.e(TAG, "dmsdp service not support.");
        }
        // Cleared after disConnect, so a later initDmsdpService reconnects the kit.
        mVirDevMgr = null;
        mToBeStartDevice = null;
        mSavedPhyCameraId = DEFAULT_CAMERA_ID;
        mDiscoveredDevicesMap.clear();
        mDmsdpInnerDevicesMap.clear();
        mConnectedDeviceCapMap.clear();
        mTransferInnerDevicesMap.clear();
    }

    /**
     * get current device INFO.
     *
     * @return List As follow: deviceComId:"" deviceId:"" deviceNickName:"" device_type:""
     */
    public List<String> getDmsdpDevicesInfo() {
        // Builds one JSON string per discovered device that is not also in the transfer map; for a
        // dmsdp-flagged device, deviceComId repeats deviceId and isDmsdpDevice is added. A
        // JSONException ends the loop but keeps the entries already built.
        Log.i(TAG, "getDmsdpDevicesInfo");
        List<String> deviceStr = new ArrayList<>();
        try {
            for (Map.Entry<String, InnerDevice> entry : mDmsdpInnerDevicesMap.entrySet()) {
                // if saved contact contains the discoverd dmsdp device,do not show in ui.
                if (mTransferInnerDevicesMap.containsKey(entry.getKey())) {
                    Log.d(TAG, "mTransferInnerDevicesMap contains this device.");
                    continue;
                }
                JSONObject object = new JSONObject();
                InnerDevice device = entry.getValue();
                String deviceId = device.getDeviceId();
                String deviceComId = device.isDmsdpDevice() ? deviceId : device.getDeviceComId();
                object.put("deviceComId", deviceComId);
                object.put("deviceId", deviceId);
                object.put("deviceNickName", device.getNickName());
                object.put("device_type", device.getDeviceType());
                if (device.isDmsdpDevice()) {
                    object.put("isDmsdpDevice", true);
                }
                deviceStr.add(object.toString());
            }
        } catch (JSONException e) {
            Log.e(TAG, "put device info JSONException");
        }
        return deviceStr;
    }

    /**
     * mute the dmsdp device
     *
     * @param muteOn mute on or mute off state
     */
    public void muteDmsdpDevice(boolean muteOn) {
        // Acts only while connected, with a chosen device whose capabilities have been recorded.
        Log.i(TAG, "muteDmsdpDevice...");
        if (mVirDevMgr != null && mToBeStartDevice != null
                && mIsDeviceConnected) {
            String deviceId = mToBeStartDevice.getDeviceId();
            if (mConnectedDeviceCapMap.containsKey(deviceId)) {
                muteDmsdpDevice(muteOn, deviceId);
            }
        }
    }

    /**
     * Toggles only MIC to match the requested state: muting with MIC enabled disables it, and
     * unmuting with MIC not enabled enables it; when the state already matches, no call is made.
     * The recorded set changes later, through the observer's events.
     */
    private void muteDmsdpDevice(boolean muteOn, String deviceId) {
        Log.i(TAG, "muteDmsdpDevice...");
        EnumSet<CaasCapability> capabilities = mConnectedDeviceCapMap.get(deviceId);
        if (mVirDevMgr == null || capabilities == null || capabilities.isEmpty()) {
            return;
        }

        boolean isMicOn = capabilities.contains(CaasCapability.MIC);
        Log.d(TAG, "isMuteOn = " + muteOn + " , isMicEnabled = " + isMicOn);
        if (muteOn && isMicOn) {
            mVirDevMgr.disableVirtualDevice(deviceId, EnumSet.of(CaasCapability.MIC));
        } else if (!muteOn && !isMicOn){
            mVirDevMgr.enableVirtualDevice(deviceId, EnumSet.of(CaasCapability.MIC), null);
        } else {
            Log.i(TAG, "no need mute or unmute DMSDPDevice.");
        }
    }

    /**
     * Register the call back.
     *
     * @param callback the call back
     * @param dmsdpStatusCallback the dmsdp call back
     */
    public void setCallBack(IDeviceFindCallback callback, IDMSDPStatusCallback
            dmsdpStatusCallback) {
        this.mDeviceFindCallback = callback;
        mDmsdpStatusCallback = dmsdpStatusCallback;
    }

    /**
     * Whether the device is connected
     *
     * @return Whether the device is connected
     */
    public boolean isDeviceConnected() {
        return mIsDeviceConnected;
    }

    /**
     * Reads the system-wide microphone mute flag from AudioManager.
     */
    private boolean isMicrophoneMuted(Context context) {
        Log.i(TAG, "isMicrophoneMuted...");
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isMicrophoneMute();
    }

    /**
     * True only when both devices exist and their ids are non-empty and equal.
     */
    private boolean isEnabledChosenDevice(ICaasVirtualDevice dmsdpDevice) {
        Log.i(TAG, "isEnabledChosenDevice...");
        if (dmsdpDevice == null || mToBeStartDevice == null) {
            Log.e(TAG, "dmsdpDevice or mToBeStartDevice is null.");
            return false;
        }

        String deviceId = dmsdpDevice.getDeviceId();
        String currentChosenDevId = mToBeStartDevice.getDeviceId();
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(currentChosenDevId)
                && deviceId.equals(currentChosenDevId)) {
            return true;
        }
        return false;
    }

    /**
     * "1003" parses to 1003, which is at least 1000, so it is valid; "5" is too low, and "abc"
     * throws NumberFormatException, so both return false, as do null and empty.
     */
    private boolean isValidVirtualCameraId(String virtualCamId) {
        Log.i(TAG, "isValidVirtualCameraId..., the virtual camera id is " + virtualCamId);
        if (virtualCamId == null || virtualCamId.isEmpty()) {
            Log.e(TAG, "virtualCamId is null or empty, return.");
            return false;
        }

        try {
            return Integer.parseInt(virtualCamId) >= MIN_VIRTUAL_CAMERA_ID;
        } catch (NumberFormatException e) {
            Log.e(TAG, "isValidVirtualCameraId parseInt failed");
        }

        return false;
    }

    /**
     * For event 3, or for event 2 on a "008" device, sends a projection event carrying the device
     * id and a status key. Returns whether one of these cases applied, even when no status
     * callback is set.
     */
    private boolean sendConnectionEvent(ICaasVirtualDevice dmsdpDevice, int event) {
        boolean sendEvent = true;
        Bundle extras = new Bundle();
        extras.putString("deviceId", dmsdpDevice.getDeviceId());
        if (event == 2
            && "008".equals(dmsdpDevice.getDeviceType())) {
            extras.putString("dmsdpMessageKey", "DMSDP_DISCONNECT");
        } else if (event == 3) {
            extras.putString("dmsdpMessageKey", "DMSDP_CONNECT_FAILED");
        } else {
            sendEvent = false;
        }

        if (sendEvent && mDmsdpStatusCallback != null) {
            mDmsdpStatusCallback
                .dealDmsdpEvent("huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION", extras);
        }
        return sendEvent;
    }

    /**
     * Merges discovered and transfer devices, with the transfer entry winning on an equal key
     * because it is added second, and sends their JSON strings to the find callback. Unlike
     * getDmsdpDevicesInfo, a JSONException here sends nothing at all.
     */
    private void sendDmsdpDevicesToUi() {
        Log.i(TAG, "sendDmsdpDevicesToUi...");
        if (mDiscoveredDevicesMap.isEmpty()) {
            Log.e(TAG, "discovered dmsdp device map is empty.");
            return;
        }
        // all dmsdp devices is contained by mDmsdpInnerDevicesMap and mTransferInnerDevicesMap
        ConcurrentHashMap<String, InnerDevice> allInnerDevices = new ConcurrentHashMap<>();
        allInnerDevices.putAll(mDmsdpInnerDevicesMap);
        allInnerDevices.putAll(mTransferInnerDevicesMap);
        List<String> deviceList = new ArrayList<>();
        try {
            for (Map.Entry<String, InnerDevice> entry : allInnerDevices.entrySet()) {
                InnerDevice device = entry.getValue();
                JSONObject object = new JSONObject();
                String deviceId = device.getDeviceId();
                String deviceComId = device.isDmsdpDevice() ? deviceId : device.getDeviceComId();
                object.put("deviceComId", deviceComId);
                object.put("deviceId", deviceId);
                object.put("deviceNickName", device.getNickName());
                object.put("device_type", device.getDeviceType());
                if (device.isDmsdpDevice()) {
                    object.put("isDmsdpDevice", true);
                }
                deviceList.add(object.toString());
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse device info JSONException");
            return;
        }
        // An empty list is not delivered to the find callback.
        if (!deviceList.isEmpty()) {
            mDeviceFindCallback.onDeviceListChanged(deviceList);
        }
        Log.d(TAG, "send discovered dmsdp devices size is " + deviceList.size());
    }

    /**
     * Produces the same JSON layout as the device lists, with the raw id as both deviceComId and
     * deviceId. A JSONException returns the fields built so far, and a null item gives an empty
     * object.
     */
    private String convertDevice2String(ICaasVirtualDevice item , int deviceType) {
        JSONObject deviceObject = new JSONObject();
        if (item != null) {
            try {
                deviceObject.put("deviceComId", item.getDeviceId());
                deviceObject.put("deviceId", item.getDeviceId());
                deviceObject.put("deviceNickName", item.getDeviceName());
                deviceObject.put("device_type", deviceType);
                deviceObject.put("isDmsdpDevice", true);
            } catch (JSONException e) {
                Log.e(TAG, "getDmsdpDevicesInfo JSONException");
            }
        }

        return deviceObject.toString();
    }

    /**
     * Applies only to fold-display devices without an inner camera: unfolded picks the rear id "0"
     * and folded picks "1". Other devices keep the saved id.
     */
    private void setFoldCameraId() {
        if (!CommonUtil.IS_FOLD_DISP) {
            return;
        }
        if (CaasCommonUtil.isFoldDeviceHasInnerCamera(mContext)) {
            return;
        }
        if (!CommonUtil.isFoldedState(mContext)) {
            mSavedPhyCameraId = DEFAULT_REAR_CAMERA_ID;
        } else {
            mSavedPhyCameraId = DEFAULT_CAMERA_ID;
        }
    }

    /**
     * Stores only numeric ids below MIN_VIRTUAL_CAMERA_ID: "0" is kept, while "1001" or "abc" are
     * logged and ignored. An empty id leaves the saved one unchanged.
     */
    private void setSavedPhyCameraId(String savedPhyCameraId) {
        Log.i(TAG, "setSavedPhyCameraId...");
        if (TextUtils.isEmpty(savedPhyCameraId)) {
            return;
        }
        try {
            if (Integer.parseInt(savedPhyCameraId) < MIN_VIRTUAL_CAMERA_ID) {
                mSavedPhyCameraId = savedPhyCameraId;
            } else {
                Log.e(TAG, "invalid physical cameraId: " + savedPhyCameraId);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "parse physical cameraId error: " + savedPhyCameraId);
        }
    }

    /**
     * Tells the status callback which camera is now current, under the CURRENT_CAMERA key.
     */
    private void setSwitchCameraId(String cameraId) {
        Bundle extra = new Bundle();
        extra.putString("CURRENT_CAMERA", cameraId);
        if (mDmsdpStatusCallback != null) {
            mDmsdpStatusCallback.dealDmsdpEvent("DMSDP_SWITCH_CAMERA", extra);
        }
    }

    /**
     * when switched to camera form tv, reopen the virtual camera
     */
    public void reopenDmsdpVirtualCamera() {
        // Switches capture to the last stored virtual id, which is "1000" until a device's camera
        // has been enabled.
        if (mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI is null.");
            return;
        }

        Log.i(TAG, "reopenDmsdpVirtualCamera...");
        try {
            mMediaCaptureAPI.switchCamera(mVirtualCameraId);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "switchToVirCamera MediaEffectException.");
        }
    }
}
