/*
 * Carries a device type, a list of media URLs and a file size limit across processes as a
 * Parcelable, with isValid as a check before use. CREATOR hands each Parcel to the Parcel
 * constructor, whose read order mirrors writeToParcel. The object can be changed through its
 * setters. isValid looks only at the device type and the URL list.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * Emoticon media request for a device.
 */
public class UserEmoticonEntity implements Parcelable {

    private static final String TAG = UserEmoticonEntity.class.getSimpleName();

    public static final Parcelable.Creator<UserEmoticonEntity> CREATOR =
        new Parcelable.Creator<UserEmoticonEntity>() {

            @Override
            public UserEmoticonEntity createFromParcel(Parcel in) {
                return new UserEmoticonEntity(in);
            }

            @Override
            public UserEmoticonEntity[] newArray(int size) {
                return new UserEmoticonEntity[size];
            }
        };

    /**
     * Boxed so that null can be parceled. isValid passes the value, possibly null, to
     * RegexUtils.isDeviceType.
     */
    private Integer deviceType;

    private List<String> mediaUrls;

    /**
     * Defaults to 0 and is not checked by isValid, so any int, including a negative one, passes
     * validation.
     */
    private int fileSizeLimit;

    public UserEmoticonEntity() {}

    /**
     * Reads the presence byte and deviceType, then the URL list and fileSizeLimit, matching
     * writeToParcel. A null parcel is logged and leaves every field unset.
     */
    public UserEmoticonEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        // Returns null when a null list was written, so getMediaUrls can return null after a round
        // trip.
        mediaUrls = in.createStringArrayList();
        fileSizeLimit = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public int getFileSizeLimit() {
        return fileSizeLimit;
    }

    public List<String> getMediaUrls() {
        return mediaUrls;
    }

    /**
     * Passes only when RegexUtils.isDeviceType accepts deviceType with true as its second argument
     * and the list holds at least one non-empty entry. For example, ["", null] fails, while ["",
     * "a"] passes even though it also holds an empty entry. Each failure logs one line and returns
     * false.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType invalid");
            return false;
        }

        if (mediaUrls == null || mediaUrls.size() == 0) {
            Log.e(TAG, "mediaUrls invalid");
            return false;
        }

        // The loop stops at the first entry that is neither null nor empty. Other null or empty
        // entries stay in the list and are not rejected.
        boolean hasValidUrl = false;
        for (String url : mediaUrls) {
            if (!TextUtils.isEmpty(url)) {
                hasValidUrl = true;
                break;
            }
        }
        if (!hasValidUrl) {
            Log.e(TAG, "mediaUrls invalid");
            return false;
        }

        return true;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setFileSizeLimit(int fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public void setMediaUrls(List<String> mediaUrls) {
        this.mediaUrls = mediaUrls;
    }

    /**
     * The order here, presence byte, then deviceType, then the list, then fileSizeLimit, must
     * match the Parcel constructor. This method does not check for a null destination.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }

        dest.writeStringList(mediaUrls);
        dest.writeInt(fileSizeLimit);
    }

}
