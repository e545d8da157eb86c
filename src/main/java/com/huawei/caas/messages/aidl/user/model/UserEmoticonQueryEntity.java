/*
 * Carries a device type and a list of original file paths across processes as a Parcelable.
 * CREATOR passes each Parcel to the Parcel constructor. That constructor reads the presence byte,
 * the device type and the list in the same order writeToParcel writes them, so the two must change
 * together.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

public class UserEmoticonQueryEntity implements Parcelable {

    public static final Parcelable.Creator<UserEmoticonQueryEntity> CREATOR =
        new Parcelable.Creator<UserEmoticonQueryEntity>() {

            @Override
            public UserEmoticonQueryEntity createFromParcel(Parcel in) {
                return new UserEmoticonQueryEntity(in);
            }

            @Override
            public UserEmoticonQueryEntity[] newArray(int size) {
                return new UserEmoticonQueryEntity[size];
            }
        };

    private static final String TAG = UserEmoticonQueryEntity.class.getSimpleName();

    private Integer deviceType;

    private List<String> originFilePathList;

    public UserEmoticonQueryEntity() {}

    /**
     * A null Parcel is logged and leaves both fields null. Otherwise a 0 presence byte yields a
     * null deviceType, and any other byte is followed by an int. The list comes back null if null
     * was written.
     */
    public UserEmoticonQueryEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        originFilePathList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public List<String> getOriginFilePathList() {
        return originFilePathList;
    }

    /**
     * Checks only deviceType, through RegexUtils.isDeviceType. originFilePathList may be null or
     * empty and still pass.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setOriginFilePathList(List<String> originFilePathList) {
        this.originFilePathList = originFilePathList;
    }

    /**
     * Unlike the constructor, this method has no null check on dest; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        dest.writeStringList(originFilePathList);
    }

}
