/*
 * Carries the parameters of one story publish: type, media, text, privacy policy, contacts,
 * validity, temporary topic id, location, device name and a shared link with its title. It is
 * built through Builder, which starts with non-null defaults, or rebuilt from a Parcel when passed
 * between Android components. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, or every later field would read the wrong data. getMediaList creates an empty
 * list when none is set, so it never returns null.
 */
package com.huawei.himsg.model.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事发表传参
 */

public class StoryPublishData implements Parcelable {
    /**
     * Android calls this to rebuild an instance from a Parcel and to size arrays of them.
     */
    public static final Creator<StoryPublishData> CREATOR = new Creator<StoryPublishData>() {
        @Override
        public StoryPublishData createFromParcel(Parcel in) {
            return new StoryPublishData(in);
        }

        @Override
        public StoryPublishData[] newArray(int size) {
            return new StoryPublishData[size];
        }
    };
    private static final String TAG = StoryPublishData.class.getSimpleName();
    private int storyType;
    private List<MediaEntity> mediaList;
    private String contents;
    private int privatePolicy;
    private List<String> contactsList;
    private String extraContents;
    private int validityDuration;
    private String tempTopicId;
    private String locationData;
    private String deviceName;
    private String shareUrl;
    private String shareUrlTitle;

    /**
     * Copies every builder value through the final setters. Because those setters are final, a
     * subclass cannot change them while construction runs.
     */
    private StoryPublishData(Builder builder) {
        setStoryType(builder.storyType);
        setMediaList(builder.mediaEntityList);
        setContents(builder.contents);
        setPrivatePolicy(builder.storyPolicyMode);
        setContactsList(builder.publishContactList);
        setExtraContents(builder.storyExtraContents);
        setValidityDuration(builder.storyValidityDuration);
        setTempTopicId(builder.tempTopicId);
        setLocationData(builder.locationData);
        setDeviceName(builder.deviceName);
        setShareUrl(builder.urlToShare);
        setShareUrlTitle(builder.urlToShareTitle);
    }

    public StoryPublishData(Parcel in) {
        // With a null parcel the object keeps Java defaults: ints 0 and strings and lists null.
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        // The read order here mirrors writeToParcel field by field. Adding or moving a field means
        // changing both methods.
        storyType = in.readInt();
        // Gives null when a null list was written, which is why getMediaList later substitutes an
        // empty list.
        mediaList = in.createTypedArrayList(MediaEntity.CREATOR);
        contents = in.readString();
        privatePolicy = in.readInt();
        contactsList = in.createStringArrayList();
        extraContents = in.readString();
        validityDuration = in.readInt();
        tempTopicId = in.readString();
        locationData = in.readString();
        deviceName = in.readString();
        shareUrl = in.readString();
        shareUrlTitle = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special flags are reported.
        return 0;
    }

    public List<String> getContactsList() {
        return contactsList;
    }

    public String getContents() {
        return contents;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getExtraContents() {
        return extraContents;
    }

    public String getLocationData() {
        return locationData;
    }

    public List<MediaEntity> getMediaList() {
        // The empty list is stored back, so items a caller adds to it stay on this object.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        return mediaList;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareUrlTitle() {
        return shareUrlTitle;
    }

    public int getStoryType() {
        return storyType;
    }

    public String getTempTopicId() {
        return tempTopicId;
    }

    public int getValidityDuration() {
        return validityDuration;
    }

    public final void setContactsList(List<String> publishContactList) {
        contactsList = publishContactList;
    }

    public final void setContents(String contents) {
        this.contents = contents;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setExtraContents(String storyExtraContents) {
        extraContents = storyExtraContents;
    }

    public final void setLocationData(String locationData) {
        this.locationData = locationData;
    }

    /**
     * Accepts null. Only getMediaList later replaces it with an empty list.
     */
    public final void setMediaList(List<MediaEntity> mediaEntityList) {
        mediaList = mediaEntityList;
    }

    public final void setPrivatePolicy(int storyPolicyMode) {
        privatePolicy = storyPolicyMode;
    }

    public final void setShareUrl(String urlToShare) {
        shareUrl = urlToShare;
    }

    public final void setShareUrlTitle(String urlToShareTitle) {
        this.shareUrlTitle = urlToShareTitle;
    }

    public final void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public final void setTempTopicId(String tempTopicId) {
        this.tempTopicId = tempTopicId;
    }

    public final void setValidityDuration(int storyValidityDuration) {
        validityDuration = storyValidityDuration;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // With a null parcel nothing is written, so a matching read would get no data.
        if (parcel == null) {
            LogUtils.info(TAG, "parcel is null");
            return;
        }
        // Writes in the same order the Parcel constructor reads: int, typed list, string, int,
        // string list, string, int, then five strings.
        parcel.writeInt(storyType);
        parcel.writeTypedList(mediaList);
        parcel.writeString(contents);
        parcel.writeInt(privatePolicy);
        parcel.writeStringList(contactsList);
        parcel.writeString(extraContents);
        parcel.writeInt(validityDuration);
        parcel.writeString(tempTopicId);
        parcel.writeString(locationData);
        parcel.writeString(deviceName);
        parcel.writeString(shareUrl);
        parcel.writeString(shareUrlTitle);
    }

    /**
     * Starts with zero numbers and empty strings and lists, so a build with no calls has no null
     * fields. The setters below still accept null and pass it through unchanged.
     */
    public static class Builder {
        private int storyType = 0;
        private List<MediaEntity> mediaEntityList = new ArrayList<>();
        private String contents = "";
        private int storyPolicyMode = 0;
        private List<String> publishContactList = new ArrayList<>();
        private String storyExtraContents = "";
        private int storyValidityDuration = 0;
        private String tempTopicId = "";
        private String locationData = "";
        private String deviceName = "";
        private String urlToShare = "";
        private String urlToShareTitle = "";

        public StoryPublishData build() {
            return new StoryPublishData(this);
        }

        /**
         * A null argument here leaves contactsList null in the built data, because the empty
         * default is not restored.
         */
        public Builder contactsList(List<String> val) {
            publishContactList = val;
            return this;
        }

        public Builder extraContents(String val) {
            storyExtraContents = val;
            return this;
        }

        /**
         * A null list stays null in the built data until getMediaList is called.
         */
        public Builder mediaList(List<MediaEntity> val) {
            mediaEntityList = val;
            return this;
        }

        public Builder privatePolicy(int val) {
            storyPolicyMode = val;
            return this;
        }

        public Builder setContents(String val) {
            contents = val;
            return this;
        }

        public Builder setDeviceName(String val) {
            deviceName = val;
            return this;
        }

        public Builder setLocationData(String val) {
            locationData = val;
            return this;
        }

        public Builder setStoryType(int val) {
            storyType = val;
            return this;
        }

        public Builder setTempTopicId(String val) {
            tempTopicId = val;
            return this;
        }

        public Builder shareUrl(String val) {
            urlToShare = val;
            return this;
        }

        public Builder shareUrlTitle(String val) {
            urlToShareTitle = val;
            return this;
        }

        public Builder validityDuration(int val) {
            storyValidityDuration = val;
            return this;
        }
    }
}
