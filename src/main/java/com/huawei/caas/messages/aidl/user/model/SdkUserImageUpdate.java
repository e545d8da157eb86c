/*
 * Carries a request to set a user image as a Parcelable. It holds account and device identity, a
 * device type, an InputFileInfoEntity describing the file and an image type. The Parcel
 * constructor and writeToParcel walk the same sequence: accountId, deviceId, deviceType with its
 * presence byte, inputFileInfo, then imageType with its presence byte, so any change has to be
 * made in both. toString runs the account and device IDs through MoreStrings.maskPhoneNumber
 * before adding them.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

/**
 * 设置用户头像和背景时的请求参数
 *
 */
public class SdkUserImageUpdate implements Parcelable {
    /**
     * 账号ID
     */
    private String accountId;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 设备类型
     */
    private Integer deviceType;

    /**
     * 参考 [文件信息]{@link InputFileInfoEntity}
     */
    private InputFileInfoEntity inputFileInfo;

    /**
     * 图片类型
     */
    private Integer imageType;

    /**
     * 空参构造函数
     */
    public SdkUserImageUpdate() {

    }

    /**
     * SdkUserImageUpdate 构造函数
     *
     * @param in 构建 SdkUserImageUpdate 对象的入参
     */
    public SdkUserImageUpdate(Parcel in) {
        // There is no null check here, so a null parcel throws NullPointerException at this first
        // read, and the parcel must not be null.
        this.accountId = in.readString();
        this.deviceId = in.readString();
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        this.inputFileInfo = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        // This second presence byte belongs to imageType. It is read only after readParcelable has
        // consumed all of inputFileInfo's own bytes.
        if (in.readByte() == 0) {
            imageType = null;
        } else {
            imageType = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Integer getImageType() {
        return imageType;
    }

    public InputFileInfoEntity getInputFileInfo() {
        return inputFileInfo;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public void setInputFileInfo(InputFileInfoEntity inputFileInfo) {
        this.inputFileInfo = inputFileInfo;
    }

    @Override
    public String toString() {
        return "SdkUserImageUpdate{"
                + ", accountId = " + MoreStrings.maskPhoneNumber(accountId)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId)
                + ", deviceType = " + deviceType
                + ", inputFileInfo = " + inputFileInfo
                + ", imageType = " + imageType
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // writeParcelable records the class name before the entity's data, which lets
        // readParcelable in the constructor rebuild it with the given class loader. A null
        // inputFileInfo is written as a null marker.
        dest.writeParcelable(this.inputFileInfo, flags);
        // An imageType of 1 becomes byte 1 then int 1, and null becomes byte 0 with no int.
        if (imageType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imageType);
        }
    }

    public static final Creator<SdkUserImageUpdate> CREATOR = new Creator<SdkUserImageUpdate>() {
        @Override
        public SdkUserImageUpdate createFromParcel(Parcel in) {
            return new SdkUserImageUpdate(in);
        }

        @Override
        public SdkUserImageUpdate[] newArray(int size) {
            return new SdkUserImageUpdate[size];
        }
    };
}
