/*
 * Plain mutable holder for one audio option: icon id, display name, Bluetooth address, type code,
 * selection flag and virtual device id, each with a getter and a setter that store values without
 * checks.
 */
package com.huawei.hicallmanager.foldscreen;

/**
 * Until a setter runs, the getters return Java defaults: 0 for both ints, null for the strings and
 * false for isSelected.
 */
public class AudioModeEntity {
    private int audioIcon;

    private String audioName;

    private String bluetoothAddress;

    private int audioType;

    private boolean isSelected;

    private String virtualDeviceId;

    public int getAudioIcon() {
        return this.audioIcon;
    }

    public String getAudioName() {
        return this.audioName;
    }

    public int getAudioType() {
        return this.audioType;
    }

    public String getBluetoothAddress() {
        return this.bluetoothAddress;
    }

    public String getVirtualDeviceId() {
        return this.virtualDeviceId;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setAudioIcon(int audioIcon) {
        this.audioIcon = audioIcon;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setVirtualDeviceId(String virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
    }
}
