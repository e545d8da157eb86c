/*
 * Carries an account id, a device id, a device type, an image type and input file info between
 * processes as a Parcelable. writeToParcel and the Parcel constructor share one field order:
 * accountId, deviceId, deviceType, inputFileInfo, imageType. Each of the two nullable Integers is
 * preceded by a presence byte. CREATOR turns a parcel back into an instance through that
 * constructor.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

/**
 * User Image Update
 */
public class UserImageUpdate implements Parcelable {
    private static final String TAG = UserImageUpdate.class.getSimpleName();

    private String accountId;

    private String deviceId;

    private Integer deviceType;

    private Integer imageType;

    private InputFileInfoEntity inputFileInfo;

    public UserImageUpdate() {
    }

    /**
     * A null Parcel is logged and leaves every field null. Reads must stay in the writer's order,
     * so imageType is read last even though it is declared before inputFileInfo.
     */
    public UserImageUpdate(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        accountId = in.readString();
        deviceId = in.readString();
        // A 0 byte marks a null deviceType; any other byte means an int follows.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        // The class loader lets readParcelable resolve the nested class recorded in the stream; a
        // null written value reads back as null.
        inputFileInfo = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        if (in.readByte() == 0) {
            imageType = null;
        } else {
            imageType = in.readInt();
        }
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

    /**
     * Set AccountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Set DeviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set DeviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Set ImageType
     *
     * @param imageType imageType
     */
    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    /**
     * Set Input File Info
     *
     * @param inputFileInfo inputFileInfo
     */
    public void setInputFileInfo(InputFileInfoEntity inputFileInfo) {
        this.inputFileInfo = inputFileInfo;
    }

    /**
     * To String
     *
     * @return String
     */
    public String toString() {
        // accountId and deviceId go through MoreStrings.maskPhoneNumber before printing. The other
        // fields print as they are, with inputFileInfo shown via its own toString.
        return "SdkUserImageUpdate{, accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", deviceId = "
            + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType + ", inputFileInfo = "
            + inputFileInfo + ", imageType = " + imageType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(accountId);
        dest.writeString(deviceId);
        // Null is written as byte 0 alone, and a value as byte 1 followed by the int; for example,
        // deviceType 2 becomes 1 and then 2.
        if (deviceType == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(deviceType);
        }
        dest.writeParcelable(inputFileInfo, flags);
        if (imageType == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(imageType);
        }
    }

    /**
     * Android's unmarshalling looks up this public static CREATOR by name. newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<UserImageUpdate> CREATOR
            = new Parcelable.Creator<UserImageUpdate>() {
            @Override
            public UserImageUpdate createFromParcel(Parcel in) {
                return new UserImageUpdate(in);
            }

            @Override
            public UserImageUpdate[] newArray(int size) {
                return new UserImageUpdate[size];
            }
        };
}
