package com.huawei.meetime.vendor.api.media;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.List;

/**
 * Constants in an interface are implicitly public, static and final.
 */
public interface AudioDeviceManagerApi {
    /**
     * Int constants are compile-time constants and are copied into the code that uses them, so
     * changing a value only takes effect once callers are recompiled.
     */
    public static final int STATE_VIRTUAL_LINK = 1000;

    public static final int MODEM_STATUS_CONNECTED = 0;

    /**
     * These are plain ints with no link to VirtualDeviceState, so the compiler cannot catch a
     * wrong code.
     */
    public static final int BLUETOOTH_TYPE = 19;

    public static final int HEARING_AID_PROFILE = 21;

    /**
     * Method names are kept as strings, so the compiler does not catch a typo or a renamed method.
     */
    public static final String SET_ACTIVE_DEVICE = "setActiveDevice";

    public static final String GET_ACTIVE_HEARING_AID_DEVICES = "getActiveDevices";

    /**
     * Intent actions match only on the exact string, so this must equal the sender's action
     * character for character.
     */
    public static final String ACTION_ICARRY_DEVICE_LIST_CHANGED =
            "com.huawei.bluetooth.action.ICARRY_DEVICE_LIST_CHANGED";

    /**
     * The system compares permission names as exact strings.
     */
    public static final String PERMISSION_HW_SIGNATURE_OR_SYSTEM =
            "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM";

    public static final String TAG = "AudioDeviceManager";

    public static final String MODEM_SERVICE_CLASS = "LocalVirtualDeviceManager";
    /**
     * The implementation comes from ApiFactory under the "Vendor" key.
     */
    static AudioDeviceManagerApi create() {
        return ApiFactory.create("Vendor", AudioDeviceManagerApi.class);
    }

    /**
     * The declaration order sets each ordinal(), so reordering the constants changes anything that
     * compares or stores by ordinal.
     */
    public enum VirtualDeviceState {
        INVALID, READY, RUNNING, BUSY;
    }

    /**
     * A mutable holder whose fields all start as null, so every getter returns null until its
     * setter has run.
     */
    public static class VirtualDeviceInfo {
        private String id;

        private String name;

        private VirtualDeviceState virtualDeviceState;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public com.huawei.meetime.vendor.api.media.
                AudioDeviceManagerApi.VirtualDeviceState getState() {
            return virtualDeviceState;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setState(com.huawei.meetime.vendor.api.media
                .AudioDeviceManagerApi.VirtualDeviceState state) {
            this.virtualDeviceState = state;
        }
    }

    /**
     * Callback to notify the update audio buttons ui when bluetooth state changed.
     */
    public interface CallBack {
        /** update Audio Buttons UI when bluetooth state changed. */
        void updateAudioButtons();
    }

    /**
     * Permission auditing calling an interface to initialization.
     * set the bluetooth owner change observer.
     * @param context Android Context
     * @param muteOnBt true call is must mute when on bluetooth, otherwise not be mute.
     */
    void init(Context context, boolean muteOnBt);

    /**
     * Get the model name of the BluetoothDevice.
     * @param bluetoothDevice BluetoothDevice.
     * @return the model name of bluetoothDevice, if bluetoothDevice is null return null.
     */
    String getBluetoothModel(BluetoothDevice bluetoothDevice);

    /** Get is audio on Bluetooth.
     * Get the audio on bluetooth car kit state.
     * @param bluetoothDevice the Bluetooth carkit.
     */
    boolean isBluetoothAudioConnected(BluetoothDevice bluetoothDevice);

    /**
     * When the bluetooth has connected, get the device list.
     * @return the list of device which have the same model as iCarry.
     */
    List<BluetoothDevice> getConnectedAndIcarryHfpBluetoothDevices();

    /** Check if iCarry is connected
     * When the bluetooth has connected, query device list.
     * @return true when iCarry in device list, false when iCarry not in the list.
     */
    boolean hasIcarryHfpBluetoothDevice();

    /**
     * Get connected hearing aid devices.
     * @return The devices.
     */
    List<BluetoothDevice> getHearingAidConnectedDevices();

    /**
     * Get the hearing aid device which is active.
     * @return The devices.
     */
    List<BluetoothDevice> getHearingAidActiveDevices();

    /**
     * Set hearing aid active device.
     * @param device The hearing aid device.
     */
    void setHearingAidActiveDevice(BluetoothDevice device);

    /**
     * Set callback function(update call button's state).
     * @param callBack the callback.
     */
    void setCallback(CallBack callBack);

    /** Get VirtualDevice online.
     * @return  the available VirtualDevice which amount is exactly one or null.
     */
    VirtualDeviceInfo getModemDevice();

    /** Check whether the modem device is running.
     */
    boolean isModemRunning(boolean isMute);

    /**
     * Set the bluetooth headset as active device.
     * @param bluetoothDevice Bluetooth headset device.
     */
    void setBluetoothHeadsetActiveDevice(BluetoothDevice bluetoothDevice);
}
