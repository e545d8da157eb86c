/*
 * Tracks which call audio routes are available on this platform: wired headsets, Bluetooth headset
 * and hearing-aid profiles, and iCarry HFP devices. init must run first, because it stores the
 * application context, reads the initial wired state, asks the Bluetooth adapter for both profile
 * proxies, and registers the broadcast receivers. Broadcasts update the cached wired state, notify
 * the listener sets, and ask the registered CallBack to refresh its audio buttons. Query methods
 * read the profile proxies, which arrive asynchronously, so they return an empty list or false
 * until a proxy connects. Hearing-aid and headset active-device calls go through reflection and
 * log failures instead of throwing.
 */
package com.huawei.meetime.vendor.hihonor.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.hihonor.android.bluetooth.BluetoothDeviceEx;
import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.dmsdp.devicevirtualization.DvKit;
import com.hihonor.dmsdp.devicevirtualization.IDvKitConnectCallback;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@ApiDefine(uri = AudioDeviceManagerApi.class)
@Singleton
public class AudioDeviceManagerHonor implements AudioDeviceManagerApi {
    private static final String TAG = "AudioDeviceManager";

    private static final String ACTION_OUT_USB_DEVICE_EXTEND
            = "hihonor.intent.action.OUT_USB_DEVICE_EXTEND";
    /**
     * Passed as the broadcast permission when registering, so the USB-extend action is delivered
     * only from senders that hold this permission.
     */
    private static final String PERMISSION_OUT_USB_DEVICE_EXTEND
            = "hihonor.permission.OUT_USB_DEVICE_EXTEND";

    // vendor-specific connection state of iCarry HFP devices
    private static final int STATE_ICARRY_CONNECTED = 1000;

    /**
     * Sets backed by ConcurrentHashMap, so a broadcast callback can iterate them while another
     * thread adds or removes listeners. Adding the same listener twice keeps one entry.
     */
    private final Set<AudioBTHeadsetListener> mBluetoothHeadsetListeners =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<>(8, 0.9F, 1));
    private final Set<HeadsetListener> mHeadsetPlugInListeners =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<>(8, 0.9F, 1));

    /**
     * Set through setCallback. While it is null, updateAudioButtons does nothing.
     */
    CallBack callBack;
    /**
     * Assigned by the profile service listener when the proxy connects and cleared when it
     * disconnects. Every reader checks it for null first.
     */
    private BluetoothHeadset mBluetoothHeadset;
    /**
     * Held as a plain BluetoothProfile. Its hearing-aid-only methods are reached by reflection in
     * addDevice and setHearingAidActiveDevice.
     */
    private BluetoothProfile mBluetoothHearingAid;
    private IDvKitConnectCallback mDvKitConnectCallback;
    private WiredHeadsetBroadcastReceiver mHeadsetPluggInReceiver;
    private IcarryDeviceBroadcastReceiver mIcarryDeviceReceiver;
    /**
     * Cached wired state, compared in onHeadsetPluggedInChanged so repeated broadcasts with the
     * same state notify no one. isHeadsetInWithMic is never true while isPluggedIn is false.
     */
    private boolean isPluggedIn;
    private boolean isHeadsetInWithMic;
    private Context mContext;
    /**
     * Reacts only to Bluetooth headset audio (SCO) state changes. A missing state extra defaults
     * to disconnected.
     */
    private final BroadcastReceiver mBluetoothAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtils.error(TAG, "mBluetoothAudioReceiver input null!");
                return;
            }
            String action = IntentHelper.getAction(intent).orElse(null);
            LogUtils.debug(TAG, "BluetoothHeadset ACT = " + action);
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                int newState = IntentHelper.getIntExtra(intent, BluetoothProfile.EXTRA_STATE,
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                LogUtils.info(TAG, "Audio bluetooth status==> new state = " + newState);
                // Intermediate states such as connecting are dropped, so listeners see only fully
                // connected or fully disconnected.
                if (newState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED
                        || newState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    onBTHeadsetStatusChanged(newState);
                }
            }
        }
    };

    private void registerBluetoothAudioReceiver() {
        final IntentFilter bluetoothAudioReceiverIntentFilter = new IntentFilter(
                BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        mContext.registerReceiver(mBluetoothAudioReceiver,
                bluetoothAudioReceiverIntentFilter);
    }

    /**
     * Listeners are notified before the button refresh, so they have updated their own state when
     * the UI is redrawn.
     */
    private void onBTHeadsetStatusChanged(int currentStatus) {
        LogUtils.debug(TAG, "onBTHeadsetStatusChanged currentStatus = " + currentStatus);
        for (AudioBTHeadsetListener listener : mBluetoothHeadsetListeners) {
            listener.onBluetoothHeadsetStatusChange(currentStatus);
        }
        updateAudioButtons();
    }

    private void updateAudioButtons() {
        if (callBack != null) {
            callBack.updateAudioButtons();
        }
    }

    /**
     * 初始化
     *
     * @param context       上下文
     * @param registerModem 是否注册Modem回调
     */
    @Override
    public synchronized void init(Context context, boolean registerModem) {
        // context must not be null. Only the application context is kept, and the receivers are
        // registered against it.
        mContext = context.getApplicationContext();
        mHeadsetPluggInReceiver = new WiredHeadsetBroadcastReceiver();
        mIcarryDeviceReceiver = new IcarryDeviceBroadcastReceiver();
        AudioManager audioManager = null;
        Object manager = mContext.getSystemService(Context.AUDIO_SERVICE);
        if (manager instanceof AudioManager) {
            audioManager = (AudioManager) manager;
        }
        // If the audio service is missing or of another type, the headset is treated as unplugged.
        isPluggedIn = audioManager != null && audioManager.isWiredHeadsetOn();
        boolean hasMic = AudioManagerEx.isWiredHeadsetOnWithMicrophone();
        LogUtils.info(TAG, "AudioDeviceManager isPluggedIn = " + isPluggedIn + " hasMic = " + hasMic);
        // A microphone counts only while a headset is plugged in. For example, isPluggedIn false
        // and hasMic true gives false.
        isHeadsetInWithMic = isPluggedIn && hasMic;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // On a device without a Bluetooth adapter, both proxies stay null, so the Bluetooth
        // queries return empty lists or false.
        if (adapter != null) {
            setServiceListener(adapter);
        }
        registerPluggedInReceiver();
        registerBluetoothAudioReceiver();
        registerIcarryDeviceReceiver();
        if (registerModem) {
            registerModemCallback();
        }
    }

    /**
     * One listener serves both profiles; a profile disconnecting clears only its own proxy
     * until it reconnects.
     */
    private void setServiceListener(BluetoothAdapter adapter) {
        BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // The headset proxy is matched by its type and the hearing aid by its profile id.
                // Any other profile is only logged.
                if (proxy instanceof BluetoothHeadset) {
                    mBluetoothHeadset = (BluetoothHeadset) proxy;
                    LogUtils.info(TAG, "- Got BluetoothHeadset");
                } else if (profile == BluetoothProfile.HEARING_AID) {
                    mBluetoothHearingAid = proxy;
                } else {
                    LogUtils.info(TAG, "profile is: " + profile);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    mBluetoothHeadset = null;
                } else if (profile == BluetoothProfile.HEARING_AID) {
                    mBluetoothHearingAid = null;
                }
            }
        };
        // Two asynchronous requests. Both answers arrive through the same serviceListener, each
        // with its own profile id.
        adapter.getProfileProxy(mContext, serviceListener, BluetoothProfile.HEADSET);
        adapter.getProfileProxy(mContext, serviceListener, BluetoothProfile.HEARING_AID);
    }

    private void registerPluggedInReceiver() {
        LogUtils.debug(TAG, "registerPluggedInReceiver");
        final IntentFilter pluggedInReceiverIntentFilter = new IntentFilter(
                Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(mHeadsetPluggInReceiver, pluggedInReceiverIntentFilter);
        final IntentFilter intent = new IntentFilter(ACTION_OUT_USB_DEVICE_EXTEND);
        // Same receiver object as the plug action. The null scheduler makes onReceive run on the
        // main thread.
        mContext.registerReceiver(mHeadsetPluggInReceiver,
                intent, PERMISSION_OUT_USB_DEVICE_EXTEND, null);
    }

    private void registerIcarryDeviceReceiver() {
        LogUtils.debug(TAG, "registerIcarryDeviceReceiver");
        // The receiver ignores the intent's contents. Any change to the iCarry list only triggers
        // a button refresh.
        final IntentFilter receiverIntentFilter = new IntentFilter(
                "com.huawei.bluetooth.action.ICARRY_DEVICE_LIST_CHANGED");
        mContext.registerReceiver(mIcarryDeviceReceiver, receiverIntentFilter);
    }

    /**
     * Listeners get the raw isMic argument together with the new plugged state. Example:
     * unplugging (isMic true, pluggedIn false) while plugged stores isPluggedIn false and
     * isHeadsetInWithMic false, and notifies with (true, false).
     */
    private void onHeadsetPluggedInChanged(boolean isMic, boolean pluggedIn) {
        boolean hasMic = isMic && pluggedIn;
        // Listeners are notified only if the plugged flag or the effective mic flag changed.
        if (isPluggedIn != pluggedIn || isHeadsetInWithMic != hasMic) {
            LogUtils.debug(TAG, "onHeadsetPluggedInChanged, isPluggedIn: " + isPluggedIn);
            isPluggedIn = pluggedIn;
            isHeadsetInWithMic = hasMic;
            for (HeadsetListener listener : mHeadsetPlugInListeners) {
                listener.onWiredHeadsetPluggedInChanged(isMic, isPluggedIn);
            }
        }
    }

    @Override
    public List<BluetoothDevice> getConnectedAndIcarryHfpBluetoothDevices() {
        return getConnectedAndIcarryHfpBluetoothDevicesInner();
    }

    /**
     * Merges connected headset devices, the last connected hearing aid, and devices in the iCarry
     * connection state, skipping iCarry devices already present. Example: headset [A], hearing
     * aids [H1, H2], iCarry [A, C] gives [A, H2, C]. Returns an empty list while the headset proxy
     * is null, even if a hearing aid is connected.
     */
    private List<BluetoothDevice> getConnectedAndIcarryHfpBluetoothDevicesInner() {
        if (mBluetoothHeadset == null) {
            return new ArrayList<>();
        }
        List<BluetoothDevice> headsetDevices = mBluetoothHeadset.getConnectedDevices();
        List<BluetoothDevice> iCarrybtDevices = mBluetoothHeadset
                .getDevicesMatchingConnectionStates(new int[]{
                        STATE_ICARRY_CONNECTED});
        List<BluetoothDevice> connectDeviceList = getHearingAidConnectedDevices();
        // Only the last element of the hearing-aid list is added, and only when the headset list
        // is not null.
        if (headsetDevices != null && connectDeviceList != null && !connectDeviceList.isEmpty()) {
            headsetDevices
                    .add(connectDeviceList.get(connectDeviceList.size() - 1));
        }
        // Each null list is handled separately, so the result is whichever list is not null, or a
        // new empty list when both are null.
        if (iCarrybtDevices == null && headsetDevices == null) {
            return new ArrayList<>();
        }
        if (iCarrybtDevices == null) {
            return headsetDevices;
        }
        if (headsetDevices == null) {
            return iCarrybtDevices;
        }
        for (BluetoothDevice device : iCarrybtDevices) {
            if (headsetDevices.contains(device)) {
                continue;
            }
            headsetDevices.add(device);
        }
        return headsetDevices;
    }

    @Override
    public boolean hasIcarryHfpBluetoothDevice() {
        return hasIcarryHfpBluetoothDeviceInner();
    }

    /**
     * True only when the headset proxy exists and reports at least one device in the iCarry
     * connection state.
     */
    private boolean hasIcarryHfpBluetoothDeviceInner() {
        if (mBluetoothHeadset == null) {
            return false;
        }
        final List<BluetoothDevice> iCarrybtDevices = mBluetoothHeadset
                .getDevicesMatchingConnectionStates(new int[]{
                        STATE_ICARRY_CONNECTED});

        if (iCarrybtDevices == null || iCarrybtDevices.isEmpty()) {
            LogUtils.debug(TAG, "icarry hfp device list empty or null");
            return false;
        }
        return true;
    }

    private void registerModemCallback() {
        LogUtils.info(TAG, "registerModemCallback");
        // The callback is built before connect so that connect receives a non-null callback.
        initModemConnect();
        DvKit.getInstance().connect(mContext, mDvKitConnectCallback);
    }

    private void initModemConnect() {
        mDvKitConnectCallback = new IDvKitConnectCallback() {
            @Override
            public void onConnect(int code) {
                LogUtils.info(TAG, "onConnect:  connet status =" + code);
                // Only result code 0 leads to subscribeModem. Other codes are only logged.
                if (code == 0) {
                    subscribeModem();
                }
            }

            @Override
            public void onDisconnect() {
                LogUtils.info(TAG, "IDvKitConnectCallback: onDisconnect");
            }
        };
    }

    private void subscribeModem() {
        LogUtils.info(TAG, "subscribeModem");
    }

    @Override
    public VirtualDeviceInfo getModemDevice() {
        return convert();
    }

    private VirtualDeviceInfo convert() {
        VirtualDeviceInfo info = new VirtualDeviceInfo();
        return info;
    }

    @Override
    public boolean isModemRunning(boolean ignoreDP) {
        return isModemRunningInner(ignoreDP);
    }


    private boolean isModemRunningInner(boolean ignoreDP) {
        return false;
    }

    /**
     * 判断蓝牙耳机音频是否处于打开状态
     *
     * @param device 蓝牙设备
     *
     * @return 是否已经连接
     */
    @Override
    public boolean isBluetoothAudioConnected(BluetoothDevice device) {
        return isBluetoothAudioConnectedInner(device);
    }

    /**
     * Reports whether the headset's audio link to this device is up, not merely whether the device
     * is connected. Either null returns false without asking the proxy.
     */
    private boolean isBluetoothAudioConnectedInner(BluetoothDevice device) {
        if (mBluetoothHeadset == null) {
            LogUtils.info(TAG, "isBluetoothAudioConnected: ==> FALSE (null mBluetoothHeadset) ");
            return false;
        }
        if (device == null) {
            LogUtils.info(TAG, "isBluetoothAudioConnected: ==> FALSE (null device)");
            return false;
        }
        return mBluetoothHeadset.isAudioConnected(device);
    }

    @Override
    public List<BluetoothDevice> getHearingAidConnectedDevices() {
        List<BluetoothDevice> deviceList = new ArrayList<>();
        if (mBluetoothHearingAid != null) {
            deviceList = mBluetoothHearingAid.getConnectedDevices();
        }
        return deviceList;
    }

    @Override
    public List<BluetoothDevice> getHearingAidActiveDevices() {
        List<BluetoothDevice> deviceList = new ArrayList<>();
        if (mBluetoothHearingAid != null) {
            try {
                addDevice(deviceList);
            } catch (NoSuchMethodException ex) {
                LogUtils.error(TAG
                        , ": NoSuchMethodException cause get HearingAid active device failed");
            } catch (IllegalAccessException ex1) {
                LogUtils.error(TAG
                        , ": IllegalAccessException cause get HearingAid active device failed");
            } catch (InvocationTargetException ex2) {
                LogUtils.error(TAG
                        , ": InvocationTargetException cause get HearingAid active device failed");
            } catch (ClassNotFoundException ex3) {
                LogUtils.error(TAG
                        , ": ClassNotFoundException cause get HearingAid active device failed");
            } catch (ClassCastException classCastException) {
                LogUtils.error(TAG
                        , ": ClassCastException cause get HearingAid active device failed");
            }
        }
        return deviceList;
    }

    /**
     * getActiveDevices is looked up by name on BluetoothHearingAid at runtime. If the call returns
     * something other than a List, deviceList stays unchanged.
     */
    private void addDevice(List<BluetoothDevice> deviceList) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = Class.forName("android.bluetooth.BluetoothHearingAid")
                .getMethod("getActiveDevices");
        Object activeList = method.invoke(mBluetoothHearingAid);
        if (activeList instanceof List<?>) {
            for (Object ob : ((List<?>) activeList)) {
                // A non-device element throws ClassCastException, which is caught by
                // getHearingAidActiveDevices. A null element passes the cast and is added.
                deviceList.add(BluetoothDevice.class.cast(ob));
            }
        }
    }

    /**
     * 设置当前蓝牙模块audio活动设备
     *
     * @param device 助听器
     */
    @Override
    public void setHearingAidActiveDevice(BluetoothDevice device) {
        // A null device is rejected before the proxy is checked. With no hearing-aid proxy the
        // call does nothing.
        if (device == null) {
            LogUtils.error("AudioDeviceManager: get device fail device is null");
            return;
        }
        if (mBluetoothHearingAid != null) {
            boolean canUseHearingAid = false;
            try {
                Method method = Class.forName("android.bluetooth.BluetoothHearingAid")
                        .getMethod("setActiveDevice", BluetoothDevice.class);
                Object canSet = method.invoke(mBluetoothHearingAid, device);
                // The Boolean result is only logged. Callers get no success flag, and failures are
                // only logged.
                if (canSet instanceof Boolean) {
                    canUseHearingAid = (Boolean) canSet;
                }
            } catch (NoSuchMethodException noSuchMethodException) {
                LogUtils.error(
                        "AudioDeviceManager: NoSuchMethodException " + "cause set HearingAid active device failed");
            } catch (IllegalAccessException illegalAccessException) {
                LogUtils.error(
                        "AudioDeviceManager: IllegalAccessException " + "cause set HearingAid active device failed");
            } catch (InvocationTargetException invocationTargetException) {
                LogUtils.error(
                        "AudioDeviceManager: InvocationTargetException "
                                + "cause set HearingAid active device failed");
            } catch (ClassNotFoundException classNotFoundException) {
                LogUtils.error(
                        "AudioDeviceManager: ClassNotFoundException " + "cause set HearingAid active device failed");
            } catch (ClassCastException castException) {
                LogUtils.error(TAG, ": ClassCastException " + "cause set HearingAid active device failed");
            }
            LogUtils.info(TAG, ": setHearingAidActiveDevice " + canUseHearingAid);
        }

    }

    @Override
    public void setBluetoothHeadsetActiveDevice(BluetoothDevice device) {
        if (device == null) {
            LogUtils.error(TAG, "headset device is null");
            return;
        }
        if (mBluetoothHeadset != null) {
            boolean canUseHeadset = false;
            try {
                // The class is referenced directly here, so unlike the hearing-aid path, no
                // ClassNotFoundException can arise. Only the method lookup and invocation can
                // fail.
                Method method = BluetoothHeadset.class.getMethod("setActiveDevice", BluetoothDevice.class);
                Object canSet = method.invoke(mBluetoothHeadset, device);
                if (canSet instanceof Boolean) {
                    canUseHeadset = (Boolean) canSet;
                }
            } catch (NoSuchMethodException noSuchMethodException) {
                LogUtils.error(
                        "AudioDeviceManager: NoSuchMethodException " + "cause set Headset active device failed");
            } catch (IllegalAccessException illegalAccessException) {
                LogUtils.error(
                        "AudioDeviceManager: IllegalAccessException " + "cause set Headset active device failed");
            } catch (InvocationTargetException invocationTargetException) {
                LogUtils.error(
                        "AudioDeviceManager: InvocationTargetException " + "cause set Headset active device failed");
            } catch (ClassCastException castException) {
                LogUtils.error(TAG, ": ClassCastException " + "cause set Headset active device failed");
            }
            LogUtils.info(TAG, ": setBluetoothHeadsetActiveDevice " + canUseHeadset);
        }
    }

    @Override
    public String getBluetoothModel(BluetoothDevice device) {
        String bluetoothModel = null;
        try {
            if (device != null) {
                int modelInfoType = 0x13;
                bluetoothModel = BluetoothDeviceEx.getDeviceInfo(device, modelInfoType);
            }
        } catch (NoSuchMethodError noSuchMethodError) {
            LogUtils.error(TAG, "getBluetoothModel failed");
        }
        LogUtils.info(TAG, "bluetoothModel = " + bluetoothModel);
        return bluetoothModel;
    }

    @Override
    public void setCallback(CallBack cb) {
        // Passing null stops the button refreshes made by Bluetooth audio and iCarry broadcasts.
        this.callBack = cb;
    }

    /**
     * Gets the raw Bluetooth audio state, which is always connected or disconnected.
     */
    interface AudioBTHeadsetListener {
        void onBluetoothHeadsetStatusChange(int btHeadsetStatus);
    }

    interface HeadsetListener {
        void onWiredHeadsetPluggedInChanged(boolean isMic, boolean pluggedIn);
    }

    /**
     * Handles both the standard headset-plug broadcast and the USB-extend broadcast. The
     * "microphone" extra is read for both, and a missing extra means no microphone.
     */
    private class WiredHeadsetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtils.error(TAG, "onReceive context or intent is null!");
                return;
            }
            String action = IntentHelper.getAction(intent).orElse(null);
            boolean hasMic = IntentHelper.getIntExtra(intent, "microphone",
                    0) == 1;
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Only a state of 1 counts as plugged in. Any other value, including a missing
                // extra (default 0), counts as unplugged.
                final int hasPluggedIn = IntentHelper.getIntExtra(intent, "state", 0);
                final boolean containCurrentDevice = hasPluggedIn == 1;
                LogUtils.debug(TAG, "ACTION_HEADSET_PLUG event, plugged in: "
                        + containCurrentDevice + " hasMic " + hasMic);
                onHeadsetPluggedInChanged(hasMic, containCurrentDevice);
            } else if (ACTION_OUT_USB_DEVICE_EXTEND.equals(action)) {
                LogUtils.debug(TAG, "ACTION_OUT_USB_DEVICE_EXTEND event, hasMic: "
                        + hasMic);
                // The USB-extend action always reports plugged in. No unplug is derived from this
                // action.
                onHeadsetPluggedInChanged(hasMic, true);
            } else {
                LogUtils.error(TAG, "invalid event");
            }
        }
    }

    private class IcarryDeviceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtils.error(TAG, "onReceive context or intent is null!");
                return;
            }
            updateAudioButtons();
        }
    }
}
