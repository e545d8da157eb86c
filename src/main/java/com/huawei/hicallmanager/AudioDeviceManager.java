/*
 * Tracks the call's audio devices for the in-call UI: wired and USB headsets, Bluetooth headset
 * audio, virtual-link HFP devices and, under mirror link, a remote modem device. A single instance
 * is built by getInstance, which reads the initial headset state, requests the Bluetooth headset
 * proxy and registers the broadcast receivers. Incoming broadcasts update cached flags, notify the
 * matching listener set and refresh the call button fragments through updateAudioButtons. Audio
 * route and video mode changes are pushed in from outside through onAudioMode and
 * onVideoModeChanged. Wind noise suppression is switched and queried through AudioManager
 * key-value parameters.
 */
package com.huawei.hicallmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telecom.CallAudioState;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.dmsdp.devicevirtualization.DvKit;
import com.huawei.dmsdp.devicevirtualization.IDvKitConnectCallback;
import com.huawei.dmsdp.devicevirtualization.ILocalVirtualDeviceObserver;
import com.huawei.dmsdp.devicevirtualization.LocalVirtualDeviceManager;
import com.huawei.dmsdp.devicevirtualization.VirtualDeviceInfo;
import com.huawei.dmsdp.devicevirtualization.VirtualDeviceState;
import com.huawei.dmsdp.devicevirtualization.VirtualDeviceType;
import com.huawei.dmsdp.devicevirtualization.VirtualManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AudioDeviceManager {

    private static final String TAG = "AudioDeviceManager";

    /**
     * The ON and OFF strings are full key=value pairs for setParameters, while VOICE_WNR_PARAMETER
     * is the bare key passed to getParameters in isWNROn.
     */
    private static final String VOICE_WNR_ON_PARAMETER = "VOICE_WNR_Enable=true";
    private static final String VOICE_WNR_OFF_PARAMETER = "VOICE_WNR_Enable=false";
    private static final String VOICE_WNR_PARAMETER = "VOICE_WNR_Enable";
    private static final String VOICE_WNR_DEVICE_CHANGED = "VOICE_ALGO_DeviceChange=true";
    private static final String ACTION_OUT_USB_DEVICE_EXTEND =
        "huawei.intent.action.OUT_USB_DEVICE_EXTEND";
    private static final String PERMISSION_OUT_USB_DEVICE_EXTEND =
        "huawei.permission.OUT_USB_DEVICE_EXTEND";
    private static final String ACTION_ICARRY_DEVICE_LIST_CHANGED =
        "com.huawei.bluetooth.action.ICARRY_DEVICE_LIST_CHANGED";
    // Connection state reported for iCarry HFP (virtual link) devices.
    private static final int STATE_VIRTUAL_LINK = 1000;

    /**
     * Created lazily in getInstance under the class lock and never cleared, so it lasts as long as
     * the process.
     */
    private static AudioDeviceManager mInstance = null;

    /**
     * Listener sets are backed by ConcurrentHashMap, so a listener may add or remove itself while
     * a notification loop is iterating, without a ConcurrentModificationException. Null keys are
     * not allowed, which is why every add and remove method skips null.
     */
    private final Set<AudioModeChangedListener> mAudioModeListener = Collections
        .newSetFromMap(new ConcurrentHashMap<AudioModeChangedListener, Boolean>(8, 0.9f, 1));
    private Context mContext;
    private final WiredHeadsetBroadcastReceiver mHeadsetPluggInReceiver;
    private final IcarryDeviceBroadcastReceiver mIcarryDeviceReceiver;
    private boolean mIsPluggedIn;
    private boolean mHeadsetInWithMic;
    /**
     * Holds the last route passed to onAudioMode. The value -1 means none yet, so the first real
     * route always triggers a notification.
     */
    private int mAudioMode = -1;
    private LocalVirtualDeviceManager mModemDeviceManager = null;
    private IDvKitConnectCallback mDvKitConnectCallback;
    /**
     * Holds the latest modem info from the virtual device observer. It stays null until the first
     * state change arrives, and until then isModemRunning returns false.
     */
    private VirtualDeviceInfo mModemDevice = null;
    private ILocalVirtualDeviceObserver mLocalVirtualDeviceObserver;
    private static final int MODEM_STATUS_CONNECTED = 0;
    private static final String MODEM_SERVICE_CLASS = "LocalVirtualDeviceManager";
    private final BluetoothAdapter mBluetoothAdapter;
    /**
     * Set asynchronously by the profile service listener and cleared on disconnect. It is null
     * until the proxy connects, so each method that reads it checks for null first.
     */
    private BluetoothHeadset mBluetoothHeadset;
    private final Set<AudioBTHeadsetListener> mBluetoothHeadsetListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<AudioBTHeadsetListener, Boolean>(8, 0.9f, 1));
    private final Set<VideoModeListener> mVideoModeListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<VideoModeListener, Boolean>(8, 0.9f, 1));
    private final Set<HeadsetListener> mHeadsetPlugInListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<HeadsetListener, Boolean>(8, 0.9f, 1));

    private final BluetoothProfile.ServiceListener mBluetoothProfileServiceListener =
        new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
            mBluetoothHeadset = (BluetoothHeadset) proxy;
            Log.i(TAG, "- Got BluetoothHeadset");
        }

        @Override
        public void onServiceDisconnected(final int profile) {
            mBluetoothHeadset = null;
        }
    };

    /**
     * Maps headset audio broadcasts to listener callbacks. A missing state extra is read as audio
     * disconnected, and intermediate states such as connecting are ignored, so listeners only ever
     * see the two final states.
     */
    private final BroadcastReceiver mBluetoothAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null || intent == null) {
                Log.e(TAG, "mBluetoothAudioReceiver input null!");
                return;
            }
            final String action = intent.getAction();
            Log.d(TAG, "BluetoothHeadset ACT = " + action);
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                final int newState = CallUtils.getIntExtra(intent, BluetoothProfile.EXTRA_STATE,
                    BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                Log.d(TAG, "Audio bluetooth status==> new state = " + newState);
                if (newState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED
                    || newState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    onBTHeadsetStatusChanged(newState);
                }
            }
        }
    };

    /**
     * Private, so only getInstance builds it, and it stores the application context rather than
     * the caller's context. The wired state is sampled before the receivers are registered, and
     * later plug broadcasts are compared against it in onHeadsetPluggedInChanged. The with-mic
     * flag is true only when a headset is plugged in and reports a microphone.
     */
    private AudioDeviceManager(Context context) {
        mContext = context.getApplicationContext();
        mHeadsetPluggInReceiver = new WiredHeadsetBroadcastReceiver();
        mIcarryDeviceReceiver = new IcarryDeviceBroadcastReceiver();
        final AudioManager audioManager = (AudioManager) mContext
            .getSystemService(Context.AUDIO_SERVICE);
        mIsPluggedIn = audioManager.isWiredHeadsetOn();
        final boolean hasMic = AudioManagerEx.isWiredHeadsetOnWithMicrophone();
        Log.i(TAG,
            "AudioDeviceManager mIsPluggedIn = " + mIsPluggedIn + " hasMic = " + hasMic);
        mHeadsetInWithMic = mIsPluggedIn && hasMic;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // The proxy arrives later through onServiceConnected, so Bluetooth queries made right
            // after construction see a null headset.
            mBluetoothAdapter.getProfileProxy(mContext, mBluetoothProfileServiceListener,
                BluetoothProfile.HEADSET);
        }
        registerPluggedInReceiver();
        regesterBluetoothAudioReceiver();
        registerIcarryDeviceReceiver();
        // The modem link through DvKit is set up only when mirror link is active; otherwise
        // mModemDevice stays null.
        if (CallUtils.isMirrorLink()) {
            registerModemCallback();
        }
    }

    public void regesterBluetoothAudioReceiver() {
        final IntentFilter intentFilter = new IntentFilter(
            BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        mContext.registerReceiver(mBluetoothAudioReceiver, intentFilter);
    }

    /**
     * Checks only the first connected headset device. Returns false when there is no proxy or no
     * connected device.
     */
    boolean isBluetoothAudioConnected() {
        if (mBluetoothHeadset == null) {
            Log.e(TAG, "isBluetoothAudioConnected: ==> FALSE (null mBluetoothHeadset)");
            return false;
        }
        final List<BluetoothDevice> deviceList = mBluetoothHeadset.getConnectedDevices();
        if (deviceList.isEmpty()) {
            return false;
        }
        final BluetoothDevice device = deviceList.get(0);
        final boolean isAudioOn = mBluetoothHeadset.isAudioConnected(device);
        Log.d(TAG, "isBluetoothAudioConnected: ==> isAudioOn = " + isAudioOn);
        return isAudioOn;
    }

    /**
     * Listeners are told first, and then the button fragments are refreshed.
     */
    private void onBTHeadsetStatusChanged(int currentStatus) {
        Log.d(TAG, "onBTHeadsetStatusChanged currentStatus = " + currentStatus);
        for (final AudioBTHeadsetListener listener : mBluetoothHeadsetListeners) {
            listener.onBluetoothHeadsetStatusChange(currentStatus);
        }
        updateAudioButtons();
    }

    /**
     * Refreshes both the voice and the video call button fragments of the current in-call
     * activity, and does nothing when no activity is showing. Each fragment is skipped if it is
     * absent, and the video one also needs a presenter to supply the supported routes.
     */
    private void updateAudioButtons() {
        Log.d(TAG, "updateAudioButtons");
        final InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
        if (inCallActivity == null) {
            Log.d(TAG, "updateAudioButtons activity null");
            return;
        }
        final CallButtonFragment callButtonFragment = inCallActivity.getCallButtonFragment();
        if (null != callButtonFragment) {
            callButtonFragment.updateAudioButtons(true);
        }
        final VTCallButtonFragment vtCallButtonFragment = inCallActivity
            .getVTCallButtonFragment();
        if (null != vtCallButtonFragment && null != vtCallButtonFragment.getPresenter()) {
            vtCallButtonFragment.updateAudioButtons(vtCallButtonFragment.getPresenter()
                .getSupportedAudio(), true);
        }
    }

    void addBTHeadsetStatusListener(AudioBTHeadsetListener listener) {
        if (listener != null) {
            mBluetoothHeadsetListeners.add(listener);
        }
    }

    void removeBTHeadsetStatusListener(AudioBTHeadsetListener listener) {
        if (listener != null) {
            mBluetoothHeadsetListeners.remove(listener);
        }
    }

    /**
     * Returns null for a null context instead of throwing. Once the instance is built, the same
     * one is returned whatever context later callers pass.
     */
    public static synchronized AudioDeviceManager getInstance(Context context) {
        if (null == context) {
            Log.w(TAG, "getInstance context is NULL!");
            return null;
        }
        if (null == mInstance) {
            mInstance = new AudioDeviceManager(context);
        }
        return mInstance;
    }

    /**
     * Both the standard headset-plug broadcast and the extended USB action go to one receiver. The
     * USB action is only accepted from senders holding PERMISSION_OUT_USB_DEVICE_EXTEND.
     */
    public void registerPluggedInReceiver() {
        Log.d(TAG, "registerPluggedInReceiver");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(mHeadsetPluggInReceiver, filter);
        final IntentFilter filterExtend = new IntentFilter(ACTION_OUT_USB_DEVICE_EXTEND);
        mContext.registerReceiver(mHeadsetPluggInReceiver, filterExtend,
            PERMISSION_OUT_USB_DEVICE_EXTEND, null);
    }

    /**
     * One unregister call removes this receiver for both filters registered above. The Bluetooth
     * and virtual-link receivers stay registered.
     */
    public void unRegisterPluggedInReceiver() {
        Log.d(TAG, "unRegisterPluggedInReceiver");
        mContext.unregisterReceiver(mHeadsetPluggInReceiver);
    }

    private void registerIcarryDeviceReceiver() {
        Log.d(TAG, "registerIcarryDeviceReceiver");
        final IntentFilter filter = new IntentFilter(ACTION_ICARRY_DEVICE_LIST_CHANGED);
        mContext.registerReceiver(mIcarryDeviceReceiver, filter);
    }

    /**
     * Returns quietly when the audio service is unavailable.
     */
    public void switchWindNoiseSupp(final boolean isOn) {
        final AudioManager audioManager = (AudioManager) mContext
            .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Log.w(TAG, "switchWindNoiseSupp audioManager is null");
            return;
        }
        if (isOn) {
            audioManager.setParameters(VOICE_WNR_ON_PARAMETER);
        } else {
            audioManager.setParameters(VOICE_WNR_OFF_PARAMETER);
        }
    }

    /**
     * Only true is forwarded, as a one-shot device-change notice to the voice algorithm; false
     * does nothing.
     */
    public void setAudioDeviceChanged(final boolean bChanged) {
        Log.d(TAG, "SetAudioDeviceChanged bChanged = " + bChanged);
        if (bChanged) {
            final AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setParameters(VOICE_WNR_DEVICE_CHANGED);
        }
    }

    /**
     * Returns true only when the returned parameter string equals "true" exactly; any other value
     * counts as off.
     */
    public boolean isWNROn() {
        final AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        final String audioPra = am.getParameters(VOICE_WNR_PARAMETER);
        Log.d(TAG, "isWNROn audioPra=" + audioPra);
        return "true".equals(audioPra);
    }

    /**
     * Pure fan-out with no state cached here, so a listener added later does not learn the current
     * mode.
     */
    public void onVideoModeChanged(boolean isVideoCall) {
        Log.d(TAG, "onVideoModeChanged currentVideoMode = " + isVideoCall);
        for (final VideoModeListener listener : mVideoModeListeners) {
            listener.onVideoModeChanged(isVideoCall);
        }
    }

    public void addVideoModeChangedListener(VideoModeListener listener) {
        if (listener != null) {
            mVideoModeListeners.add(listener);
        }
    }

    public void removeVideoModeChangedListener(VideoModeListener listener) {
        if (listener != null) {
            mVideoModeListeners.remove(listener);
        }
    }

    interface HeadsetListener {
        void onWiredHeadsetPluggedInChanged(boolean currentMicSupport, boolean pluggedIn);
    }

    void addHeadsetPlugInListener(HeadsetListener listener) {
        if (listener != null) {
            mHeadsetPlugInListeners.add(listener);
        }
    }

    void removeHeadsetPlugInListener(HeadsetListener listener) {
        if (listener != null) {
            mHeadsetPlugInListeners.remove(listener);
        }
    }

    /**
     * Listeners fire only when the plugged-in flag or the combined with-mic flag changes. Example:
     * from the state (plugged, mic), an unplug broadcast with hasMic true gives isPluggedInWithMic
     * false, so both flags differ and listeners get (true, false). Listeners receive the raw
     * hasMic, not the combined flag.
     */
    private void onHeadsetPluggedInChanged(boolean hasMic, boolean pluggedIn) {
        boolean isPluggedInWithMic = false;
        if ((hasMic) && (pluggedIn)) {
            isPluggedInWithMic = true;
        }
        if (mIsPluggedIn != pluggedIn || mHeadsetInWithMic != isPluggedInWithMic) {
            Log.d(TAG, "onHeadsetPluggedInChanged, mIsPluggedIn: " + mIsPluggedIn);
            mIsPluggedIn = pluggedIn;
            mHeadsetInWithMic = isPluggedInWithMic;
            for (final HeadsetListener listener : mHeadsetPlugInListeners) {
                listener.onWiredHeadsetPluggedInChanged(hasMic, mIsPluggedIn);
            }
        }
    }

    boolean isPluggedInWithMic() {
        Log.d(TAG, "mHeadsetInWithMic = " + mHeadsetInWithMic);
        return mHeadsetInWithMic;
    }

    interface AudioModeChangedListener {
        void onAudioModeChanged(int currentMode);
    }

    void addAudioModeChangedListener(AudioModeChangedListener listener) {
        if (listener != null) {
            mAudioModeListener.add(listener);
        }
    }

    void removeAudioModeChangedListener(AudioModeChangedListener listener) {
        if (listener != null) {
            mAudioModeListener.remove(listener);
        }
    }

    /**
     * Listeners are notified before mAudioMode is updated, so during the callback mAudioMode still
     * holds the old route. Repeating the same route, such as speaker twice, notifies only once.
     */
    public void onAudioMode(int newMode) {
        Log.d(TAG,
            "setAudioMode old = " + CallAudioState.audioRouteToString(mAudioMode) + " newMode = "
                + CallAudioState.audioRouteToString(newMode));
        if (mAudioMode != newMode) {
            for (final AudioModeChangedListener listener : mAudioModeListener) {
                listener.onAudioModeChanged(newMode);
            }
            mAudioMode = newMode;
        }
    }

    // Connected HFP devices plus those linked through iCarry.
    public List<BluetoothDevice> getConnectedAndIcarryHfpBluetoothDevices() {
        // Without a headset proxy the result is a new empty list.
        if (null == mBluetoothHeadset) {
            return new ArrayList<BluetoothDevice>();
        }
        final List<BluetoothDevice> connectedDevices = mBluetoothHeadset.getConnectedDevices();
        final List<BluetoothDevice> icarryHfpDevices = mBluetoothHeadset
            .getDevicesMatchingConnectionStates(new int[] {
            STATE_VIRTUAL_LINK
        });
        // Each null list is handled separately, so a null from either query still yields the other
        // list.
        if (null == icarryHfpDevices && null == connectedDevices) {
            return new ArrayList<BluetoothDevice>();
        }
        if (null == icarryHfpDevices) {
            return connectedDevices;
        }
        if (null == connectedDevices) {
            return icarryHfpDevices;
        }
        // Virtual-link devices are appended to the connected list, skipping those already present:
        // connected [A, B] and virtual [B, C] give [A, B, C]. The returned list is the one from
        // getConnectedDevices, extended in place.
        for (BluetoothDevice btDevice : icarryHfpDevices) {
            if (!connectedDevices.contains(btDevice)) {
                connectedDevices.add(btDevice);
            }
        }
        return connectedDevices;
    }

    /**
     * True when the headset proxy reports at least one device in the virtual-link state; false
     * when there is no proxy.
     */
    public boolean hasIcarryHfpBluetoothDevice() {
        if (null == mBluetoothHeadset) {
            return false;
        }
        final List<BluetoothDevice> icarryHfpDevices = mBluetoothHeadset
            .getDevicesMatchingConnectionStates(new int[] {
            STATE_VIRTUAL_LINK
        });
        if (null != icarryHfpDevices && !icarryHfpDevices.isEmpty()) {
            return true;
        }
        Log.d(TAG, "icarry hfp device list empty or null");
        return false;
    }

    /**
     * Any virtual-link device list broadcast just refreshes the call buttons, and its extras are
     * not read.
     */
    private class IcarryDeviceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null || intent == null) {
                Log.e(TAG, "onReceive context or intent is null!");
                return;
            }
            updateAudioButtons();
        }
    }

    /**
     * The extras "state" and "microphone" count only when they equal 1, so missing extras mean
     * unplugged without a mic.
     */
    private class WiredHeadsetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null || intent == null) {
                Log.e(TAG, "onReceive context or intent is null!");
                return;
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                final boolean hasMic = (CallUtils.getIntExtra(intent, "microphone", 0) == 1);
                final boolean pluggedIn = (CallUtils.getIntExtra(intent, "state", 0) == 1);
                Log.d(TAG, "ACTION_HEADSET_PLUG event, plugged in: " + pluggedIn
                    + " hasMic " + hasMic);
                onHeadsetPluggedInChanged(hasMic, pluggedIn);
            } else if (ACTION_OUT_USB_DEVICE_EXTEND.equals(intent.getAction())) {
                final boolean extendMic = (CallUtils.getIntExtra(intent, "microphone", 0) == 1);
                Log.d(TAG,
                    "ACTION_OUT_USB_DEVICE_EXTEND event, plugged in: true hasMic " + extendMic);
                onHeadsetPluggedInChanged(extendMic, true);
            }
        }
    }

    interface VideoModeListener {
        void onVideoModeChanged(boolean currentVideoMode);
    }

    interface AudioBTHeadsetListener {
        void onBluetoothHeadsetStatusChange(int status);
    }

    /**
     * initModemConnect must run first so that the callback passed to connect is not null.
     */
    public void registerModemCallback() {
        Log.d(TAG, "registerModemCallback");
       initModemConnect();
       DvKit.getInstance().connect(mContext, mDvKitConnectCallback);
    }

    private void initModemConnect() {
        mLocalVirtualDeviceObserver = new ILocalVirtualDeviceObserver() {
            @Override
            public void onDeviceStateChange(final VirtualDeviceInfo info) {
                Log.i(TAG, "onDeviceStateChange");
                // Each state change replaces the cached modem info and refreshes the buttons.
                mModemDevice = info;
                updateAudioButtons();
            }
        };

        // Only a connect status equal to MODEM_STATUS_CONNECTED (0) leads to subscribing; other
        // statuses are only logged. A disconnect leaves mModemDevice as it was.
        mDvKitConnectCallback = new IDvKitConnectCallback() {
            @Override
            public void onConnect(int status) {
                Log.i(TAG, "onConnect:  connet status =" + status);
                if (status == MODEM_STATUS_CONNECTED) {
                    subscribeModem();
                }

            }

            @Override
            public void onDisconnect() {
                Log.i(TAG, "IDvKitConnectCallback: onDisconnect");

            }
        };
    }

    /**
     * Looks up the kit service by MODEM_SERVICE_CLASS and subscribes only when that service is a
     * LocalVirtualDeviceManager. The subscription covers only the MODEM device type, and its
     * result is only logged.
     */
    private void subscribeModem() {
        final VirtualManager mSmManager = DvKit.getInstance().getKitService(MODEM_SERVICE_CLASS);
        if ((mSmManager != null) && mSmManager instanceof LocalVirtualDeviceManager) {
            mModemDeviceManager = (LocalVirtualDeviceManager) mSmManager;
            final Set<VirtualDeviceType> subscribetype = EnumSet
                .noneOf(VirtualDeviceType.class);
            subscribetype.add(VirtualDeviceType.MODEM);
            Log.i(TAG, "registerModemCallback : subscribe state = "
                + mModemDeviceManager.subscribe(mLocalVirtualDeviceObserver, subscribetype));
        }
    }

    public VirtualDeviceInfo getModemDevice() {
        return mModemDevice;
    }

    /**
     * True only under mirror link, with cached modem info whose state is RUNNING.
     */
    public boolean isModemRunning() {
        boolean isRunning = false;
        if (mModemDevice != null && CallUtils.isMirrorLink()) {
            Log.d(TAG, "modem State = " + mModemDevice.getState());
            if (mModemDevice.getState() == VirtualDeviceState.RUNNING) {
                isRunning = true;
            }
        }
        return isRunning;
    }
    
}
