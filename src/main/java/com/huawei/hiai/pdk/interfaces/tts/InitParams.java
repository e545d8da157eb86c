/*
 * Holds TTS init and speaking settings and moves them between processes as a Parcelable. The app
 * fills the settings with the setters, and writeToParcel writes the twelve fields in one fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * class has no getters, so the values leave only through the parcel.
 */
package com.huawei.hiai.pdk.interfaces.tts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Init and speaking parameters of the older TTS engine interface (ITtsService.doInit and
 * setParams): credentials, mode, device, speaker and the speed, volume and pitch. Parceled in the
 * order of the fields.
 */
public class InitParams implements Parcelable {
    /**
     * CREATOR is the static field Android's Parcelable machinery uses to rebuild an instance on
     * the receiving side. newArray returns an array of nulls of the requested size.
     */
    public static final Creator<InitParams> CREATOR = new Creator<InitParams>() {
        @Override
        public InitParams createFromParcel(Parcel in) {
            return new InitParams(in);
        }

        @Override
        public InitParams[] newArray(int size) {
            return new InitParams[size];
        }
    };

    private String accessKey;
    private String secretKey;
    private int ttsMode;
    private String deviceId;
    private int deviceType;
    private int speaker;
    private String deviceName;
    private String osVersion;
    private String romVersion;
    private int speed;
    private int volume;
    private int pitch;

    /**
     * Leaves every String null and every int 0 until a setter is called, and these defaults are
     * what get parceled for unset fields.
     */
    public InitParams() {
    }

    /**
     * Reads must mirror writeToParcel exactly, with the same types in the same sequence. One
     * swapped or added field shifts every later read and corrupts the rest of the object.
     */
    protected InitParams(Parcel in) {
        accessKey = in.readString();
        secretKey = in.readString();
        ttsMode = in.readInt();
        deviceId = in.readString();
        deviceType = in.readInt();
        speaker = in.readInt();
        deviceName = in.readString();
        osVersion = in.readString();
        romVersion = in.readString();
        speed = in.readInt();
        volume = in.readInt();
        pitch = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessKey);
        dest.writeString(secretKey);
        dest.writeInt(ttsMode);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeInt(speaker);
        dest.writeString(deviceName);
        dest.writeString(osVersion);
        dest.writeString(romVersion);
        dest.writeInt(speed);
        dest.writeInt(volume);
        dest.writeInt(pitch);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setTtsMode(int ttsMode) {
        this.ttsMode = ttsMode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }
}
