package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

/**
 * voice emotion content.
 */
public class VoiceEmotionContent implements INewContentType, Parcelable {
    private static final String TAG = "VoiceEmotionContent";

    public static final Parcelable.Creator<VoiceEmotionContent> CREATOR = new Parcelable.Creator<VoiceEmotionContent>() {
        @Override
        public VoiceEmotionContent createFromParcel(Parcel in) {
            return new VoiceEmotionContent(in);
        }

        @Override
        public VoiceEmotionContent[] newArray(int size) {
            return new VoiceEmotionContent[size];
        }
    };

    /**
     * version.
     */
    private String version = null;

    /**
     * resource type.
     */
    private int resourceType = 0;

    /**
     * thumb name.
     */
    private String thumbName = null;

    public VoiceEmotionContent(String version, int resourceType, String thumbName) {
        this.version = version;
        this.resourceType = resourceType;
        this.thumbName = thumbName;
    }

    /**
     * Receive parcel data.
     *
     * @param in in parcel data.
     */
    public VoiceEmotionContent(Parcel in) {
        // Unlike the other models in this package there is no null check, so a null parcel throws
        // a NullPointerException. Fields are read in the order version, resource type, thumb name.
        version = in.readString();
        resourceType = in.readInt();
        thumbName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get resource type.
     *
     * @return resource type int
     */
    public int getResourceType() {
        return this.resourceType;
    }

    /**
     * get thumb name.
     *
     * @return String thumbName
     */
    public String getThumbName() {
        return this.thumbName;
    }

    /**
     * Get version.
     *
     * @return String version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * check param valid.
     *
     * @return true means param valid, false means invalid
     */
    @Override
    public boolean isValid() {
        // A resource type of 0 or below fails the check, and so does the default of 0. A null
        // string fails the same way an empty one does.
        boolean isValid = !TextUtils.isEmpty(getVersion())
            && getResourceType() > 0
            && !TextUtils.isEmpty(getThumbName());
        // The failure is logged here so that setNewContentTypeObj callers, which only get a false
        // back, still leave a trace.
        if (!isValid) {
            Log.e(TAG, "is invalid VoiceEmotionContent");
        }
        return isValid;
    }

    /**
     * set resource type.
     *
     * @param resourceType int resourceType
     */
    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * set thumbName.
     *
     * @param thumbName the name of thumbnail
     */
    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    /**
     * set Version.
     *
     * @param version String the message version number
     */
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the Parcel constructor. A null output parcel throws.
        out.writeString(version);
        out.writeInt(resourceType);
        out.writeString(thumbName);
    }
}
