/*
 * Holds a device interaction policy, made of a call-protection string and a same-vibration flag,
 * and moves it across processes as a Parcelable. The device entities in this package nest it
 * through writeParcelable and readParcelable. The flag byte is written before the string, and the
 * private Parcel constructor, reached through CREATOR, reads them in that order.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备互动策略实体
 **/
public class ParcelPolicyEntity implements Parcelable {
    public static final Creator<ParcelPolicyEntity> CREATOR =
            new Creator<ParcelPolicyEntity>() {
                @Override
                public ParcelPolicyEntity createFromParcel(Parcel source) {
                    return new ParcelPolicyEntity(source);
                }

                @Override
                public ParcelPolicyEntity[] newArray(int size) {
                    return new ParcelPolicyEntity[size];
                }
            };

    // 控制策略
    private String callProtection;

    // 是否振动一致
    private boolean sameVibration;

    /**
     * 默认初始化
     */
    public ParcelPolicyEntity() {

    }

    /**
     * 通过包裹对象初始化
     *
     * @param in 参数
     */
    private ParcelPolicyEntity(Parcel in) {
        // A null Parcel leaves callProtection null and sameVibration false.
        if (in == null) {
            return;
        }

        // sameVibration comes first even though it is declared second. Reading callProtection
        // first would take the flag byte as string data and mix up both values.
        this.sameVibration = in.readByte() != 0;
        this.callProtection = in.readString();
    }

    /**
     * 获取控制策略
     *
     * @return String
     */
    public String getCallProtection() {
        return callProtection;
    }

    /**
     * 是否振动一致
     *
     * @return boolean
     */
    public boolean isSameVibration() {
        return sameVibration;
    }


    /**
     * 设置控制策略
     *
     * @param callProtection 传入值
     */
    public void setCallProtection(String callProtection) {
        this.callProtection = callProtection;
    }

    /**
     * 设置是否振动一致
     *
     * @param sameVibration 传入值
     */
    public void setSameVibration(boolean sameVibration) {
        this.sameVibration = sameVibration;
    }

    @Override
    public int describeContents() {
        // 0 reports no file descriptors or other special objects in the parcelled content.
        return 0;
    }

    /**
     * 写入包裹对象
     *
     * @param dest 传入值
     * @param flags 传入值
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeByte((byte) (sameVibration ? 1 : 0));
        dest.writeString(callProtection);
    }
}
