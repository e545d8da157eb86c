/*
 * Carries a request to change a contact number as an Android Parcelable: an operation type, phone
 * number, SMS code and scenario. writeToParcel writes the int first, then each string behind its
 * own presence byte. The private Parcel constructor, reached only through CREATOR, reads them back
 * in that order.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

/**
 * 修改联系号码请求实体
 **/
public class ParcelModifyContactNumEntity implements Parcelable {
    public static final Parcelable.Creator<ParcelModifyContactNumEntity> CREATOR =
            new Parcelable.Creator<ParcelModifyContactNumEntity>() {
                @Override
                public ParcelModifyContactNumEntity createFromParcel(Parcel source) {
                    return new ParcelModifyContactNumEntity(source);
                }

                @Override
                public ParcelModifyContactNumEntity[] newArray(int size) {
                    return new ParcelModifyContactNumEntity[size];
                }
            };

    // 操作类型
    private int operationType;

    // 手机号
    private String phoneNumber;

    // 验证码
    private String smsCode;

    // 触发场景
    private String scenario;

    /**
     * 默认初始化
     */
    public ParcelModifyContactNumEntity() {

    }

    /**
     * 通过包裹对象初始化
     *
     * @param in 参数
     */
    private ParcelModifyContactNumEntity(Parcel in) {
        // A null Parcel leaves operationType at 0 and all three strings null.
        if (in == null) {
            return;
        }
        this.operationType = in.readInt();
        // Each string is preceded by a flag byte: 0 means null and no string follows, and non-zero
        // means a string follows. For example, a null phoneNumber and a set smsCode produce flag
        // 0, then flag 1 and the code.
        if (in.readByte() != 0) {
            this.phoneNumber = in.readString();
        } else {
            this.phoneNumber = null;
        }

        if (in.readByte() != 0) {
            this.smsCode = in.readString();
        } else {
            this.smsCode = null;
        }

        if (in.readByte() != 0) {
            this.scenario = in.readString();
        } else {
            this.scenario = null;
        }
    }

    /**
     * 获取操作类型
     *
     * @return int
     */
    public int getOperationType() {
        return operationType;
    }

    /**
     * 获取手机号
     *
     * @return String
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getScenario() {
        return scenario;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * 设置操作类型
     *
     * @param comId 传入值
     */
    public void setOperationType(int comId) {
        this.operationType = comId;
    }

    /**
     * 设置手机号
     *
     * @param phoneNumber 传入值
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The phone number goes through MoreStrings.maskPhoneNumber and the SMS code through
        // MoreStrings.toSafeString. operationType and scenario are appended unchanged.
        return "ParcelConfigQueryRspEntity{"
                + "comId = " + operationType
                + "phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber)
                + "smsCode = " + MoreStrings.toSafeString(smsCode)
                + ", scenario = " + this.scenario
                + '}';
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
        dest.writeInt(operationType);
        // These presence flags must match the flag checks in the constructor. Dropping one would
        // make the reader treat a string's bytes as the next flag.
        if (phoneNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(phoneNumber);
        }
        if (smsCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(smsCode);
        }
        if (scenario == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(scenario);
        }
    }

}
