/*
 * Carries a calling app's package name, APK version, state int, uid and pid across Android Binder
 * as a Parcelable. clone makes a field-by-field copy. writeToParcel and the Parcel constructor
 * must handle the fields in one fixed order (String, String, int, int, int), and CREATOR rebuilds
 * instances through that constructor.
 */
package com.huawei.hiai.pdk.bigreport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调用方APP信息
 */
public class DCallAppInfo implements Parcelable, Cloneable {
    private String mCallName;//调用方包名
    private String mCallVersion;//调用方APK版本
    private int mCallState = 0;//调用方调用状态
    /**
     * Uid and pid start at -1 and state at 0. Unset values are parcelled as they are, so a
     * receiver sees -1 when a setter never ran.
     */
    private int mCallingUid = -1; // 调用方uid
    private int mCallingPid = -1;// 调用方pid

    public DCallAppInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch shifts every later field. A
     * null name or version round-trips as null through writeString and readString.
     */
    public DCallAppInfo(Parcel parcel) {
        mCallName = parcel.readString();
        mCallVersion = parcel.readString();
        mCallState = parcel.readInt();
        mCallingUid = parcel.readInt();
        mCallingPid = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // 0 declares that no special objects, such as file descriptors, are in the flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mCallName);
        parcel.writeString(mCallVersion);
        parcel.writeInt(mCallState);
        parcel.writeInt(mCallingUid);
        parcel.writeInt(mCallingPid);
    }

    /**
     * Android unparcels through this public static field named CREATOR; newArray returns an array
     * of nulls.
     */
    public static final Parcelable.Creator<DCallAppInfo> CREATOR = new Parcelable.Creator<DCallAppInfo>() {
        @Override
        public DCallAppInfo createFromParcel(Parcel in) {
            return new DCallAppInfo(in);
        }

        @Override
        public DCallAppInfo[] newArray(int size) {
            return new DCallAppInfo[size];
        }
    };

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 设置要包名
     *
     * @param callName 包名
     */
    public void setCallName(String callName) {
        this.mCallName = callName;
    }

    /**
     * 获取包名
     *
     * @return 获取包名
     */
    public String getCallName() {
        return mCallName;
    }

    /**
     * 设置APK版本
     *
     * @param callVersion APK版本
     */
    public void setCallVersion(String callVersion) {
        this.mCallVersion = callVersion;
    }

    /**
     * 获取APK版本
     *
     * @return APK版本
     */
    public String getCallVersion() {
        return mCallVersion;
    }

    /**
     * 获取调用状态
     *
     * @return 调用状态
     */
    public int getCallState() {
        return mCallState;
    }

    /**
     * 设置调用状态
     *
     * @param callState 调用状态
     */
    public void setCallState(int callState) {
        this.mCallState = callState;
    }

    /**
     * 获取调用方UID
     *
     * @return 调用方UID
     */
    public int getCallingUid() {
        return mCallingUid;
    }

    /**
     * 设置调用方UID
     *
     * @param callingUid 调用方UID
     */
    public void setCallingUid(int callingUid) {
        this.mCallingUid = callingUid;
    }

    /**
     * 获取调用方进程ID
     *
     * @return 调用方进程ID
     */
    public int getCallingPid() {
        return mCallingPid;
    }

    /**
     * 设置调用方进程ID
     *
     * @param callingPid 进程Id
     */
    public void setCallingPid(int callingPid) {
        this.mCallingPid = callingPid;
    }
}
