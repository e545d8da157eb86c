/*
 * Tracks which call-audio outputs are available (wired or USB headsets, the Bluetooth headset and
 * hearing-aid profiles, iCarry devices and an optional virtual modem) and passes their changes to
 * registered listeners and a single callback. init must run first: it captures the application
 * context, reads the current wired-headset state, requests both Bluetooth profile proxies,
 * registers three broadcast receivers and can connect to DvKit for modem updates. The profile
 * proxies arrive asynchronously, so the query methods return empty lists, null or false until the
 * matching onServiceConnected has stored them. Broadcasts and the modem observer update the cached
 * state, then notify listeners and call updateAudioButtons on the callback.
 */
package com.huawei.meetime.vendor.emui.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.huawei.android.bluetooth.BluetoothDeviceEx;
import com.huawei.android.media.AudioManagerEx;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.dmsdp.devicevirtualization.DvKit;
import com.huawei.dmsdp.devicevirtualization.IDvKitConnectCallback;
import com.huawei.dmsdp.devicevirtualization.ILocalVirtualDeviceObserver;
import com.huawei.dmsdp.devicevirtualization.LocalVirtualDeviceManager;
import com.huawei.dmsdp.devicevirtualization.VirtualDeviceType;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.common.utils.reflectionbypass.HiddenReflect;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AudioDeviceManagerEmui provides a mechanism to manage BT and wired audio device
 */
@Singleton
@ApiDefine(uri = AudioDeviceManagerApi.class)
public class AudioDeviceManagerEmui implements AudioDeviceManagerApi {
    private static final String TAG = "AudioDeviceManager";

    /**
     * Broadcast action treated as a USB audio device being attached; the wired receiver always
     * reports it as plugged in.
     */
    private static final String ACTION_OUT_USB_DEVICE_EXTEND = "huawei.intent.action.OUT_USB_DEVICE_EXTEND";

    /**
     * Permission a sender must hold for the USB action to be delivered to mHeadsetPluggInReceiver.
     */
    private static final String PERMISSION_OUT_USB_DEVICE_EXTEND = "huawei.permission.OUT_USB_DEVICE_EXTEND";

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; it stays null until the
     * proxy connects, and each reader checks for null first.
     */
    private BluetoothHeadset mBluetoothHeadset;

    /**
     * Held as a plain BluetoothProfile, so the hearing-aid methods getActiveDevices and
     * setActiveDevice are reached by reflection further down.
     */
    private BluetoothProfile mBluetoothHearingAid;

    /**
     * Backed by a ConcurrentHashMap, whose iteration is weakly consistent, so the notify loop does
     * not throw if the set changes while it runs.
     */
    private final Set<AudioBTHeadsetListener> mBluetoothHeadsetListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<AudioBTHeadsetListener, Boolean>(8, 0.9f, 1));

    /**
     * Notified from onHeadsetPluggedInChanged only when the plug state or the plug-plus-mic state
     * actually changes.
     */
    private final Set<HeadsetListener> mHeadsetPlugInListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<HeadsetListener, Boolean>(8, 0.9f, 1));

    /**
     * Application context from init; every receiver registration, profile proxy request and DvKit
     * connect uses it.
     */
    private Context mContext;
    /**
     * Last known wired plug state: seeded from AudioManager in init, then updated only by
     * onHeadsetPluggedInChanged.
     */
    private boolean isPluggedIn;
    /**
     * Compared with each new event so that a change of microphone alone, with the plug state
     * unchanged, still reaches listeners.
     */
    private boolean isHeadsetInWithMic;
    private WiredHeadsetBroadcastReceiver mHeadsetPluggInReceiver;
    private IcarryDeviceBroadcastReceiver mIcarryDeviceReceiver;
    /**
     * Latest raw modem info from the DvKit observer; it stays null until the first state change
     * arrives, and getModemDevice converts it on each call.
     */
    private com.huawei.dmsdp.devicevirtualization.VirtualDeviceInfo mModemDevice = null;
    private ILocalVirtualDeviceObserver mLocalVirtualDeviceObserver;
    private IDvKitConnectCallback mDvKitConnectCallback;
    /**
     * Single target of updateAudioButtons; setCallback replaces any earlier one, and null silences
     * the updates.
     */
    private CallBack callBack;

    private final BroadcastReceiver mBluetoothAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtils.error(TAG, "mBluetoothAudioReceiver input null!");
                return;
            }
            // A missing action becomes null, which matches no branch, so such intents are dropped.
            String action = IntentHelper.getAction(intent).orElse(null);
            LogUtils.debug(TAG, "BluetoothHeadset ACT = " + action);
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                // The default is STATE_AUDIO_DISCONNECTED, so an intent without EXTRA_STATE is
                // handled as a disconnect.
                int newState = IntentHelper.getIntExtra(intent, BluetoothProfile.EXTRA_STATE,
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                LogUtils.info(TAG, "Audio bluetooth status==> new state = " + newState);
                // Intermediate states such as STATE_AUDIO_CONNECTING are skipped, so listeners
                // only see the two settled audio states.
                if (newState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED
                        || newState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    onBTHeadsetStatusChanged(newState);
                }
            }
        }
    };

    private void registerBluetoothAudioReceiver() {
        final IntentFilter audioIntentFilter = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        mContext.registerReceiver(mBluetoothAudioReceiver, audioIntentFilter);
    }

    /**
     * Only senders holding the signature-or-system permission reach mIcarryDeviceReceiver, which
     * just refreshes the buttons.
     */
    private void registerIcarryDeviceReceiver() {
        LogUtils.debug(TAG, "registerIcarryDeviceReceiver");
        final IntentFilter audioIntentFilter = new IntentFilter("com.huawei.bluetooth.action.ICARRY_DEVICE_LIST_CHANGED");
        mContext.registerReceiver(mIcarryDeviceReceiver, audioIntentFilter,
                "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", null);
    }

    /**
     * Listeners run before updateAudioButtons, so they have seen the new state by the time the
     * callback refreshes.
     */
    private void onBTHeadsetStatusChanged(int currentStatus) {
        LogUtils.debug(TAG, "onBTHeadsetStatusChanged currentStatus = " + currentStatus);
        for (AudioBTHeadsetListener listener : mBluetoothHeadsetListeners) {
            listener.onBluetoothHeadsetStatusChange(currentStatus);
        }
        updateAudioButtons();
    }

    @Override
    public void setCallback(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Null-checked because broadcasts or modem events can arrive before setCallback is called.
     */
    private void updateAudioButtons() {
        if (callBack != null) {
            callBack.updateAudioButtons();
        }
    }

    /**
     * initModemConnect must run first: connect needs mDvKitConnectCallback set, and a later
     * onConnect subscribes with mLocalVirtualDeviceObserver.
     */
    private void registerModemCallback() {
        LogUtils.info(TAG, "registerModemCallback");
        initModemConnect();
        DvKit.getInstance().connect(mContext, mDvKitConnectCallback);
    }

    private void subscribeModem() {
        // Subscribes only when the kit service really is a LocalVirtualDeviceManager; any other
        // result, including null, skips the subscription.
        Object localVirtualDeviceManager = DvKit.getInstance().getKitService("LocalVirtualDeviceManager");
        if (localVirtualDeviceManager instanceof LocalVirtualDeviceManager) {
            // The type set holds only MODEM, so the observer receives modem state changes and
            // nothing else.
            EnumSet<VirtualDeviceType> set = EnumSet.noneOf(VirtualDeviceType.class);
            set.add(VirtualDeviceType.MODEM);
            try {
                LogUtils.info(TAG, "registerModemCallback : subscribe state = "
                        + LocalVirtualDeviceManager.subscribe(mLocalVirtualDeviceObserver, set));
            } catch (AbstractMethodError e) {
                LogUtils.error(TAG, "registerModemCallback device version is too low");
            }
        }
    }

    /**
     * Builds the observer and the connect callback used by registerModemCallback and
     * subscribeModem; the kit calls them later, not this method.
     */
    private void initModemConnect() {

        mLocalVirtualDeviceObserver = new ILocalVirtualDeviceObserver() {
            @Override
            public void onDeviceStateChange(com.huawei.dmsdp.devicevirtualization.VirtualDeviceInfo mDeviceInfo) {
                LogUtils.info(TAG, "onDeviceStateChange");
                mModemDevice = mDeviceInfo;
                updateAudioButtons();
            }
        };

        mDvKitConnectCallback = new IDvKitConnectCallback() {
            @Override
            public void onConnect(int status) {
                LogUtils.info(TAG, "onConnect:  connet status =" + status);
                // Only status 0 leads to subscribeModem; any other status is just logged and the
                // modem stays unknown.
                if (status == 0) {
                    subscribeModem();
                }
            }

            @Override
            public void onDisconnect() {
                LogUtils.info(TAG, "IDvKitConnectCallback: onDisconnect");
            }
        };
    }

    /**
     * One receiver handles both the standard headset-plug broadcast and the permission-guarded USB
     * action; its onReceive tells them apart by action.
     */
    private void registerPluggedInReceiver() {
        LogUtils.debug(TAG, "registerPluggedInReceiver");
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(mHeadsetPluggInReceiver, filter);
        IntentFilter usbfilter = new IntentFilter(ACTION_OUT_USB_DEVICE_EXTEND);
        mContext.registerReceiver(mHeadsetPluggInReceiver, usbfilter, PERMISSION_OUT_USB_DEVICE_EXTEND, null);
    }

    @Override
    public synchronized void init(Context context, boolean isRegisterModemDevice) {
        // The application context is kept so the long-lived receivers and proxies are not tied to
        // the component that called init.
        mContext = context.getApplicationContext();
        mHeadsetPluggInReceiver = new WiredHeadsetBroadcastReceiver();
        mIcarryDeviceReceiver = new IcarryDeviceBroadcastReceiver();
        AudioManager audioManager = null;
        Object systemService = mContext.getSystemService(Context.AUDIO_SERVICE);
        if (systemService instanceof AudioManager) {
            audioManager = (AudioManager) systemService;
        }
        // If the audio service cannot be obtained, plugged-in starts as false.
        isPluggedIn = audioManager != null && audioManager.isWiredHeadsetOn();
        boolean hasMic = AudioManagerEx.isWiredHeadsetOnWithMicrophone();
        LogUtils.info(TAG, "AudioDeviceManager isPluggedIn = " + isPluggedIn + " hasMic = " + hasMic);
        isHeadsetInWithMic = isPluggedIn && hasMic; // only headset in with a microphone considered as headphone in

        // Get profile proxy for BluetoothHeadset
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter no proxies are requested, so the Bluetooth queries keep returning
        // empty lists or false.
        if (bluetoothAdapter != null) {
            setServiceListener(bluetoothAdapter);
        }

        // register broadcast
        registerPluggedInReceiver();
        registerBluetoothAudioReceiver();
        registerIcarryDeviceReceiver();

        // Modem tracking is opt-in; without it mModemDevice stays null and isModemRunning always
        // returns false.
        if (isRegisterModemDevice) {
            registerModemCallback();
        }
    }

    private void setServiceListener(BluetoothAdapter bluetoothAdapter) {
        BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile bluetoothP) {
                // The headset proxy is recognised by its class, the hearing aid by its profile id;
                // on disconnect both are matched by profile id only.
                if (bluetoothP instanceof android.bluetooth.BluetoothHeadset) {
                    mBluetoothHeadset = (BluetoothHeadset) bluetoothP;
                    LogUtils.info(TAG, "- Got BluetoothHeadset");
                } else if (profile == BluetoothProfile.HEARING_AID) {
                    mBluetoothHearingAid = bluetoothP;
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
        // Both requests share one listener and complete asynchronously, so the fields are still
        // null when init returns.
        bluetoothAdapter.getProfileProxy(mContext, serviceListener, BluetoothProfile.HEADSET);
        bluetoothAdapter.getProfileProxy(mContext, serviceListener, BluetoothProfile.HEARING_AID);
    }

    /**
     * Example: state plugged in without mic (true, false); an event with hasMic=true, plugged=true
     * gives wiredHeadsetWithMicIn=true, which differs, so listeners fire. Repeating the same event
     * changes nothing and fires nothing.
     */
    private void onHeadsetPluggedInChanged(boolean hasMic, boolean plugInStatus) {
        boolean wiredHeadsetWithMicIn = hasMic && plugInStatus;
        if (isPluggedIn != plugInStatus || isHeadsetInWithMic != wiredHeadsetWithMicIn) {
            // plugInStatus Or headset with mic Status changed
            LogUtils.debug(TAG, "onHeadsetPluggedInChanged, mIsPluggedIn: " + isPluggedIn);
            isPluggedIn = plugInStatus;
            isHeadsetInWithMic = wiredHeadsetWithMicIn;
            for (HeadsetListener listener : mHeadsetPlugInListeners) {
                // Listeners get the raw hasMic, not the combined flag, so an unplug event may
                // arrive with hasMic true and isPluggedIn false.
                listener.onWiredHeadsetPluggedInChanged(hasMic, isPluggedIn);
            }
        }
    }

    /**
     * Reads the model reported by the given Bluetooth device.
     *
     * @param device the Bluetooth device
     * @return String bluetoothModel, or null if unavailable
     */
    @Override
    public String getBluetoothModel(BluetoothDevice device) {
        String bluetoothModel = null;
        if (device != null) {
            try {
                // NoSuchMethodError is caught so that, where getDeviceInfo is missing at runtime,
                // the method logs and returns null.
                bluetoothModel = BluetoothDeviceEx.getDeviceInfo(device, 19);
            } catch (NoSuchMethodError e) {
                LogUtils.error(TAG, "getBluetoothModel failed");
            }
        }
        LogUtils.info(TAG, "bluetoothModel = " + bluetoothModel);
        return bluetoothModel;
    }

    @Override
    public List<BluetoothDevice> getConnectedAndIcarryHfpBluetoothDevices() {
        return getConnectedAndIcarryHfpBluetoothDevicesInner();
    }

    private boolean hasIcarryHfpBluetoothDeviceInner() {
        // Without a headset proxy no iCarry devices can be listed, so the answer is false.
        if (mBluetoothHeadset == null) {
            return false;
        }
        // 1000 is the connection state of iCarry devices
        List<BluetoothDevice> iCarryDevices = mBluetoothHeadset
                .getDevicesMatchingConnectionStates(new int[] {1000});
        // True as soon as at least one device is reported in the iCarry state.
        if (iCarryDevices == null || iCarryDevices.isEmpty()) {
            LogUtils.debug(TAG, "icarry hfp device list empty or null");
            return false;
        }
        return true;
    }

    /**
     * Merges connected HFP devices, then the last hearing-aid entry, then iCarry devices not
     * already present. Example: HFP [A], hearing aids [H1, H2], iCarry [A, C] gives [A, H2, C].
     */
    private List<BluetoothDevice> getConnectedAndIcarryHfpBluetoothDevicesInner() {
        if (mBluetoothHeadset == null) {
            LogUtils.error(TAG, "getConnectedBluetoothDevice, error");
            return new ArrayList<>();
        }
        List<BluetoothDevice> hfpDevice = mBluetoothHeadset.getConnectedDevices();
        List<BluetoothDevice> iCarryDevices = mBluetoothHeadset
                .getDevicesMatchingConnectionStates(new int[] {1000});
        List<BluetoothDevice> hearingAidDevice = getHearingAidConnectedDevices();
        // The hearing aid is appended only when an HFP list exists; if hfpDevice is null, the
        // result is the iCarry list alone.
        if (hfpDevice != null && hearingAidDevice != null && !hearingAidDevice.isEmpty()) {
            hfpDevice.add(hearingAidDevice.get(hearingAidDevice.size() - 1));
        }
        // Each null source is treated as absent, so the caller always receives a non-null list.
        if (iCarryDevices == null && hfpDevice == null) {
            return new ArrayList<>();
        }
        if (iCarryDevices == null) {
            return hfpDevice;
        }
        if (hfpDevice == null) {
            return iCarryDevices;
        }
        // contains relies on BluetoothDevice.equals, which compares addresses, so a device that is
        // both HFP-connected and iCarry appears once.
        for (BluetoothDevice iCarry : iCarryDevices) {
            if (!hfpDevice.contains(iCarry)) {
                hfpDevice.add(iCarry);
            }
        }
        return hfpDevice;
    }

    @Override
    public List<BluetoothDevice> getHearingAidConnectedDevices() {
        // An empty list is returned until the hearing-aid proxy has connected.
        List<BluetoothDevice> connectedDevices = new ArrayList<>();
        if (mBluetoothHearingAid != null) {
            connectedDevices = mBluetoothHearingAid.getConnectedDevices();
        }
        return connectedDevices;
    }

    @Override
    public List<BluetoothDevice> getHearingAidActiveDevices() {
        // Any of the caught reflection failures leaves the list empty, or keeps the devices added
        // before a failed cast.
        List<BluetoothDevice> hearingAidActiveDevices = new ArrayList<>();
        if (mBluetoothHearingAid != null) {
            try {
                // The class is loaded by name because the proxy is typed as BluetoothProfile;
                // lookup or invocation failures are caught below.
                Class<?> clazzBluetoothHearingAid = Class.forName("android.bluetooth.BluetoothHearingAid");
                Method methodGetActiveDevices = HiddenReflect.getDeclaredMethod(clazzBluetoothHearingAid,
                        "getActiveDevices");
                LogUtils.info(TAG, "getHearingAidActiveDevices: method " + methodGetActiveDevices);
                Object hearingAidDevicesObject = methodGetActiveDevices.invoke(mBluetoothHearingAid);
                if (hearingAidDevicesObject instanceof List<?>) {
                    List<?> hearingAidDevices = (List<?>) hearingAidDevicesObject;
                    for (Object hearingAidDevice: hearingAidDevices) {
                        // The cast throws ClassCastException on a non-device entry, which the
                        // catch below turns into a log line.
                        hearingAidActiveDevices.add(BluetoothDevice.class.cast(hearingAidDevice));
                    }
                }
                LogUtils.info(TAG, "getHearingAidActiveDevices: hearingAidDevices.size() "
                            + hearingAidActiveDevices.size());
            } catch (NoSuchMethodException e) {
                LogUtils.error(TAG, ": NoSuchMethodException cause get HearingAid active device failed");
            } catch (IllegalAccessException e) {
                LogUtils.error(TAG, ": IllegalAccessException cause get HearingAid active device failed");
            } catch (InvocationTargetException e) {
                LogUtils.error(TAG, ": InvocationTargetException cause get HearingAid active device failed");
            } catch (ClassNotFoundException e) {
                LogUtils.error(TAG,": ClassNotFoundException cause get HearingAid active device failed");
            } catch (ClassCastException e) {
                LogUtils.error(TAG,": ClassCastException cause get HearingAid active device failed");
            }
        }
        return hearingAidActiveDevices;
    }

    @Override
    public void setBluetoothHeadsetActiveDevice(BluetoothDevice device) {
        if (device == null) {
            LogUtils.error(TAG, "headset device is null");
            return;
        }
        // The result of setActiveDevice is only logged; the method returns nothing, and a
        // non-Boolean return leaves it false.
        boolean canSetResult = false;
        if (mBluetoothHeadset != null) {
            try {
                // Looked up through HiddenReflect and invoked on the stored proxy; each reflective
                // failure is caught and logged rather than rethrown.
                Method method = HiddenReflect.getDeclaredMethod(BluetoothHeadset.class,
                        "setActiveDevice", BluetoothDevice.class);
                Object object = method.invoke(mBluetoothHeadset, device);
                if (object instanceof Boolean) {
                    canSetResult = (Boolean) object;
                }

            } catch (NoSuchMethodException e) {
                LogUtils.error(TAG + ": NoSuchMethodException cause set Headset active device failed");
            } catch (IllegalAccessException e) {
                LogUtils.error(TAG + ": IllegalAccessException cause set Headset active device failed");
            } catch (InvocationTargetException e) {
                LogUtils.error(TAG + ": InvocationTargetException cause set Headset active device failed");
            } catch (ClassCastException e) {
                LogUtils.error(TAG,": ClassCastException cause set Headset active device failed");
            }
        }
        LogUtils.info(TAG,": setBluetoothHeadsetActiveDevice " + canSetResult);
    }

    @Override
    public void setHearingAidActiveDevice(BluetoothDevice device) {
        if (device == null) {
            LogUtils.error(TAG + ": get device fail device is null");
            return;
        }
        boolean canSetResult = false;
        // Without a hearing-aid proxy nothing is attempted and no result line is logged.
        if (mBluetoothHearingAid != null) {
            try {
                // Same reflective path as getHearingAidActiveDevices, but it calls setActiveDevice
                // with the given device.
                Class<?> clazzBluetoothHearingAid = Class.forName("android.bluetooth.BluetoothHearingAid");
                Method methodSetActiveDevice = HiddenReflect.getDeclaredMethod(clazzBluetoothHearingAid,
                        "setActiveDevice", BluetoothDevice.class);
                LogUtils.info(TAG, "setHearingAidActiveDevice: method " + methodSetActiveDevice);
                Object object = methodSetActiveDevice.invoke(mBluetoothHearingAid, device);
                if (object instanceof Boolean) {
                    canSetResult = (Boolean) object;
                }
            } catch (NoSuchMethodException e) {
                LogUtils.error(TAG + ": NoSuchMethodException cause set HearingAid active device failed");
            } catch (IllegalAccessException e) {
                LogUtils.error(TAG + ": IllegalAccessException cause set HearingAid active device failed");
            } catch (InvocationTargetException e) {
                LogUtils.error(TAG + ": InvocationTargetException cause set HearingAid active device failed");
            } catch (ClassNotFoundException e) {
                LogUtils.error(TAG + ": ClassNotFoundException cause set HearingAid active device failed");
            } catch (ClassCastException e) {
                LogUtils.error(TAG,": ClassCastException cause set HearingAid active device failed");
            }
            LogUtils.info(TAG,": setHearingAidActiveDevice " + canSetResult);
        }
    }

    @Override
    public boolean isBluetoothAudioConnected(BluetoothDevice device) {
        return isBluetoothAudioConnectedInner(device);
    }

    private boolean isBluetoothAudioConnectedInner(BluetoothDevice device) {
        if (mBluetoothHeadset == null) {
            LogUtils.info(TAG, "isBluetoothAudioConnected: ==> FALSE (null mBluetoothHeadset) ");
            return false;
        }

        if (device == null) {
            LogUtils.info(TAG, "isBluetoothAudioConnected: ==> FALSE (null device)");
            return false;
        }

        // The alias is read only for the log line; the answer comes from isAudioConnected, which
        // reports whether the audio (SCO) link is up, not just the profile connection.
        String name = device.getAlias();
        boolean connected = mBluetoothHeadset.isAudioConnected(device);

        LogUtils.info(TAG, "isBluetoothAudioConnected: name = " + name + " connected = " + connected);
        return connected;
    }

    @Override
    public boolean isModemRunning(boolean checkDeviceRunning) {
        return isModemRunningInner(checkDeviceRunning);
    }

    @Override
    public VirtualDeviceInfo getModemDevice() {
        // Returns null when no modem state has been reported; otherwise a new converted copy on
        // each call.
        return convert(mModemDevice);
    }

    @Override
    public boolean hasIcarryHfpBluetoothDevice() {
        return hasIcarryHfpBluetoothDeviceInner();
    }

    /**
     * Copies id and name, and maps the four known kit states onto this API's VirtualDeviceState;
     * any other state leaves setState uncalled.
     */
    private VirtualDeviceInfo convert(com.huawei.dmsdp.devicevirtualization.VirtualDeviceInfo deviceInfo) {
        VirtualDeviceInfo info = null;
        if (deviceInfo != null) {
            info = new VirtualDeviceInfo();
            info.setId(deviceInfo.getId());
            info.setName(deviceInfo.getName());

            switch (deviceInfo.getState()) {
                case RUNNING:
                    info.setState(VirtualDeviceState.RUNNING);
                    break;
                case BUSY:
                    info.setState(VirtualDeviceState.BUSY);
                    break;
                case INVALID:
                    info.setState(VirtualDeviceState.INVALID);
                    break;
                case READY:
                    info.setState(VirtualDeviceState.READY);
                    break;
                default:
                    break;
            }
        }
        return info;
    }

    private boolean isModemRunningInner(boolean checkDeviceRunning) {
        boolean result = false;
        // If checkDeviceRunning is false the result is always false; otherwise it is true only
        // when the last reported modem state is RUNNING.
        if (mModemDevice != null && checkDeviceRunning) {
            LogUtils.debug(TAG, "modem State = " + mModemDevice.getState());
            result = mModemDevice.getState() == com.huawei.dmsdp.devicevirtualization.VirtualDeviceState.RUNNING;
        }
        return result;
    }

    /**
     * Receives the raw microphone flag from the broadcast and the new plug state after the cached
     * fields are updated.
     */
    public interface HeadsetListener {
        void onWiredHeadsetPluggedInChanged(boolean hasMic, boolean isPluggedIn);
    }

    /**
     * The broadcastReceiver to monitoring Wired Headset.
     */
    public class WiredHeadsetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtils.error(TAG, "onReceive context or intent is null!");
                return;
            }
            String action = IntentHelper.getAction(intent).orElse(null);
            // The microphone extra is read for both actions; if it is absent it counts as no
            // microphone.
            int hasMicrophone = IntentHelper.getIntExtra(intent, "microphone", 0);
            boolean hasMic = hasMicrophone == 1;
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // State 1 counts as plugged in; any other value, including a missing extra, counts
                // as unplugged.
                int inHeadset = IntentHelper.getIntExtra(intent, "state", 0);
                LogUtils.debug(TAG, "ACTION_HEADSET_PLUG event, plugged in: " + inHeadset + " hasMic " + hasMic);
                onHeadsetPluggedInChanged(hasMic, inHeadset == 1);
            } else if (ACTION_OUT_USB_DEVICE_EXTEND.equals(action)) {
                LogUtils.debug(TAG, "ACTION_OUT_USB_DEVICE_EXTEND event, hasMic: " + hasMic);
                // The USB action only ever reports insertion; the shown code never passes false
                // for it, so a later unplug reaches listeners only via ACTION_HEADSET_PLUG.
                onHeadsetPluggedInChanged(hasMic, true);
            } else {
                LogUtils.error(TAG, "invalid event");
            }
        }
    }

    /**
     * The broadcastReceiver to monitoring iCarry Device.
     */
    public class IcarryDeviceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtils.error(TAG, "onReceive context or intent is null!");
                return;
            }
            // The intent's contents are ignored; the broadcast only triggers updateAudioButtons on
            // the callback.
            updateAudioButtons();
        }
    }

    /**
     * Receives only BluetoothHeadset.STATE_AUDIO_CONNECTED or STATE_AUDIO_DISCONNECTED, since
     * mBluetoothAudioReceiver filters out the other states.
     */
    public interface AudioBTHeadsetListener {
        void onBluetoothHeadsetStatusChange(int currentStatus);
    }
}
