/*
 * Lazily created singleton that tracks the Bluetooth headset profile and the SCO audio link, and
 * reports SCO results to one HeadsetListener. The constructor takes the adapter and AudioManager
 * from the application context and registers a receiver for headset connection and audio-state
 * broadcasts. initBlueToothHeadset requests the headset profile proxy, which the service listener
 * stores when it arrives. connectAudioSco starts SCO, and the receiver later reports audio
 * connected or disconnected to the listener; when SCO is already on, success is reported at once.
 * The query methods read adapter profile states, SCO state or the list of audio devices.
 */
package com.huawei.hiassistant.platform.base.util.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.concurrent.CountDownLatch;

public class HeadsetScoManager {
    private static final String TAG = "HeadsetScoManager";

    public static final int BLUE_TTS_TIME = 400;

    private static final int CONNNECT_OUT_TIME = 300;

    private BluetoothHeadset mBluetoothHeadset;

    private BluetoothAdapter mAdapter;

    private AudioManager mAudioManager;

    /**
     * Set when a profile proxy request is sent and cleared by either service-listener callback, so
     * only one request is pending at a time.
     */
    private boolean mIsHeadsetConnecting = false;

    /**
     * Count of one: the first connect or disconnect callback releases it, and later countDown
     * calls have no further effect since it is never replaced.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);

    private HeadsetListener mHeadsetListener = null;

    /**
     * Runs once, when getInstance first touches the holder class. If the Bluetooth service is not
     * a BluetoothManager, mAdapter stays null and initBlueToothHeadset then does nothing.
     */
    private HeadsetScoManager() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (systemService instanceof BluetoothManager) {
            mAdapter = ((BluetoothManager) systemService).getAdapter();
        }
        registerBluetoothStateReceiver(context);
        mAudioManager = context.getSystemService(AudioManager.class);
    }

    /**
     * Holder idiom: class initialization ensures the constructor runs only once, even with
     * concurrent first calls.
     */
    public static HeadsetScoManager getInstance() {
        return HeadsetScoManagerHolder.INSTANCE;
    }

    /**
     * 初始化联接蓝牙耳机连接
     *
     * @param context  上下文对象
     */
    public void initBlueToothHeadset(Context context) {
        KitLog.info(TAG, "init bluetooth headset time is " + System.currentTimeMillis());
        if (mIsHeadsetConnecting) {
            KitLog.warn(TAG, "already connecting no need to connect");
            return;
        }

        if (mAdapter != null) {
            // 连接
            mIsHeadsetConnecting = true;
            // The proxy arrives asynchronously through mBlueHeadsetListener, which clears
            // mIsHeadsetConnecting.
            mAdapter.getProfileProxy(context, mBlueHeadsetListener, BluetoothProfile.HEADSET);
        }
    }

    /**
     * Sets the listener that receives the SCO result of connectAudioSco.
     *
     * @param headsetListener 监听
     */
    public void setHeadsetListener(HeadsetListener headsetListener) {
        // Holds one listener only; a new call replaces the previous one, and null stops
        // notifications.
        mHeadsetListener = headsetListener;
    }

    /**
     * 连接蓝牙音频通道
     */
    public void connectAudioSco() {
        if (mAudioManager == null) {
            KitLog.error(TAG, "get audioManager fail");
            return;
        }
        // When SCO is off, the result comes later from the receiver's ACTION_AUDIO_STATE_CHANGED
        // handling; when it is already on, the listener hears success synchronously on this call.
        if (!mAudioManager.isBluetoothScoOn()) {
            KitLog.info(TAG, "[connectAudioSco] start bluetooth sco");
            mAudioManager.startBluetoothSco();
        } else {
            KitLog.info(TAG, "[connectAudioSco] sco is connected");
            notifyScoResult(true);
        }
    }

    /**
     * 蓝牙设备检测
     *
     * @return 是否已连接蓝牙设备
     */
    public boolean isBluetoothConnected() {
        // Reads the default adapter, not the mAdapter taken in the constructor.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            KitLog.error(TAG, "isBluetoothConnected bluetoothAdapter null");
            return false;
        }
        // Without either Bluetooth permission, no profile state is queried and the method reports
        // not connected.
        if (!hasBluetoothPermission()) {
            KitLog.warn(TAG, "no bluetooth permission");
            return false;
        }

        int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        KitLog.debug(TAG, "isBluetoothConnected a2dp state: " + a2dp + ", headset state: " + headset);
        // Either profile counts: a device connected over A2DP only, with the headset profile
        // disconnected, still gives true.
        return (a2dp == BluetoothProfile.STATE_CONNECTED) || (headset == BluetoothProfile.STATE_CONNECTED);
    }

    public boolean isA2dpConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            KitLog.error(TAG, "isA2dpConnected bluetoothAdapter null");
            return false;
        }
        if (!hasBluetoothPermission()) {
            KitLog.warn(TAG, "no bluetooth permission");
            return false;
        }

        int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        KitLog.info(TAG, "isA2dpConnected a2dp state: " + a2dp);
        return a2dp == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * sco检测
     *
     * @return 是否sco连接
     */
    public boolean isScoConnected() {
        if (mAudioManager == null) {
            KitLog.error(TAG, "get audioManager fail");
            return false;
        }
        return mAudioManager.isBluetoothScoOn();
    }

    /**
     * AudioManager判断蓝牙耳机是否已连接
     *
     * @return boolean
     */
    public boolean isBtConnectedByAudioMgr() {
        if (mAudioManager == null) {
            KitLog.warn(TAG, "isBtConnectedByAudioMgr mAudioManager is null");
            return false;
        }
        // Any Bluetooth A2DP or SCO audio device listed by AudioManager counts, whatever state the
        // headset profile proxy is in.
        for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL)) {
            if (device != null && (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)) {
                return true;
            }
        }
        return false;
    }

    private void registerBluetoothStateReceiver(Context context) {
        KitLog.debug(TAG, "registerBluetoothStateReceiver()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        context.registerReceiver(mHeadsetBroadcastReceiver, intentFilter);
    }

    private boolean hasBluetoothPermission() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        // BLUETOOTH_CONNECT or the older BLUETOOTH permission, either one granted, is enough.
        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            || context.checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void notifyScoResult(boolean result) {
        if (mHeadsetListener != null) {
            mHeadsetListener.onNotifyHeadsetScoStateChanged(result);
        }
    }

    private BluetoothProfile.ServiceListener mBlueHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            KitLog.info(TAG, "onServiceConnected:" + profile + " time is " + System.currentTimeMillis());
            // Cleared before the profile check, so a callback for any profile ends the pending
            // state and allows a new request.
            mIsHeadsetConnecting = false;
            if (profile == BluetoothProfile.HEADSET) {
                if (proxy instanceof BluetoothHeadset) {
                    mBluetoothHeadset = (BluetoothHeadset) proxy;
                    KitLog.debug(TAG, " bluetooth headset is {}", mBluetoothHeadset);
                }
            }
            mCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(int profile) {
            KitLog.info(TAG, "onServiceDisconnected:" + profile);
            mIsHeadsetConnecting = false;
            mCountDownLatch.countDown();
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    private BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                KitLog.error(TAG, "action is null");
                return;
            }

            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing state extra reads as 0; here the state is only logged.
                int state = SecureIntentUtil.getSecureIntentInt(intent, BluetoothHeadset.EXTRA_STATE, 0);
                KitLog.debug(TAG, "action connect state changed state is {}", state);
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                int audioState = SecureIntentUtil.getSecureIntentInt(intent, BluetoothHeadset.EXTRA_STATE, 0);
                KitLog.info(TAG, "action audio state changer state is " + audioState);
                // On audio connect, SCO is turned on in AudioManager before the listener hears
                // success; with no AudioManager, the listener is not told at all.
                if (audioState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    KitLog.debug(TAG, "ScoState: Headset audio connected time is {}", System.currentTimeMillis());
                    if (mAudioManager == null) {
                        KitLog.error(TAG, "get audioManager fail");
                        return;
                    }
                    mAudioManager.setBluetoothScoOn(true);
                    notifyScoResult(true);
                } else if (audioState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    // Audio disconnect reports failure to the listener; intermediate states such
                    // as connecting are only logged.
                    notifyScoResult(false);
                } else {
                    KitLog.debug(TAG, "sco connecting");
                }
            } else {
                KitLog.warn(TAG, "action is error");
            }
        }
    };

    public static class HeadsetScoManagerHolder {
        private static final HeadsetScoManager INSTANCE = new HeadsetScoManager();

        private HeadsetScoManagerHolder() {
        }
    }
}
