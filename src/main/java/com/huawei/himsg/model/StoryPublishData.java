/*
 * Carries everything needed to publish one story and moves it between Android components as a
 * Parcelable: type, media, text, audience policy and contacts, validity, topic, location, device
 * and a shared link. Instances come either from the Builder, which starts every field at zero, an
 * empty string or an empty list, or from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel carries no field
 * names. Of the getters, only getMediaList turns a null into an empty list.
 */
package com.huawei.himsg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The file contains data for publishing Story.
 */
public class StoryPublishData implements Parcelable
{
    /**
     * Log tag from the simple class name, used when a null Parcel reaches the constructor or
     * writeToParcel.
     */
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
     * Rebuilds an instance from a Parcel written by writeToParcel. With a null Parcel it logs and
     * returns, leaving ints at 0 and strings and lists null.
     */
    public StoryPublishData(Parcel in)
    {
        if (in == null)
        {
            LogUtils.info(TAG, "in is null");
            return;
        }

        // Each read must match the write at the same position in writeToParcel: ints at positions
        // 1, 4 and 7, the two lists at 2 and 5, and strings elsewhere. Swapping two reads of the
        // same kind would silently put values into the wrong fields.
        storyType = in.readInt();
        // Gives null when writeTypedList was handed a null list, so mediaList can be null after
        // unparceling; getMediaList covers that case.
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

    /**
     * Only Builder.build calls this. It copies every builder value through the setters, which are
     * final, so no overriding version can run on the half-built object. The lists are stored as
     * the same objects the builder holds.
     */
    private StoryPublishData(Builder builder)
    {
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

    /**
     * Static final creator
     */
    public static final Creator<StoryPublishData> CREATOR = new Creator<StoryPublishData>()
    {
        // The Android framework calls this to rebuild instances; it delegates to the Parcel
        // constructor.
        @Override
        public StoryPublishData createFromParcel(Parcel in)
        {
            return new StoryPublishData(in);
        }

        // Creates an empty array for the framework to fill when it unparcels arrays of this type.
        @Override
        public StoryPublishData[] newArray(int size)
        {
            return new StoryPublishData[size];
        }
    };

    public List<String> getContactsList()
    {
        return contactsList;
    }

    public final void setContactsList(List<String> contactsList)
    {
        this.contactsList = contactsList;
    }

    public final void setStoryType(int type)
    {
        this.storyType = type;
    }

    public int getStoryType()
    {
        return storyType;
    }

    public final void setContents(String description)
    {
        this.contents = description;
    }

    public String getContents()
    {
        return contents;
    }

    public final void setMediaList(List<MediaEntity> mediasList)
    {
        this.mediaList = mediasList;
    }

    /**
     * Replaces a null list, from the Parcel or a setter, with a new empty list and stores it.
     * Items a caller adds to the returned list therefore stay in this object. The other getters
     * return null as stored.
     */
    public List<MediaEntity> getMediaList()
    {
        if (mediaList == null)
        {
            mediaList = new ArrayList<>();
        }

        return mediaList;
    }

    public int getPrivatePolicy()
    {
        return privatePolicy;
    }

    public final void setPrivatePolicy(int privatePolicy)
    {
        this.privatePolicy = privatePolicy;
    }

    public String getExtraContents()
    {
        return extraContents;
    }

    public final void setExtraContents(String extraContents)
    {
        this.extraContents = extraContents;
    }

    public int getValidityDuration()
    {
        return validityDuration;
    }

    public final void setValidityDuration(int validityDuration)
    {
        this.validityDuration = validityDuration;
    }

    public String getTempTopicId()
    {
        return tempTopicId;
    }

    public final void setTempTopicId(String tempTopicId)
    {
        this.tempTopicId = tempTopicId;
    }

    public String getLocationData()
    {
        return locationData;
    }

    public final void setLocationData(String locationData)
    {
        this.locationData = locationData;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public final void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public final void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }

    public String getShareUrlTitle()
    {
        return shareUrlTitle;
    }


    public final void setShareUrlTitle(String shareUrlTitle)
    {
        this.shareUrlTitle = shareUrlTitle;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the fields in the fixed order that the Parcel constructor reads back. A null
     * destination is logged and nothing is written; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        if (dest == null)
        {
            LogUtils.info(TAG, "parcel is null");
            return;
        }

        dest.writeInt(storyType);
        // A null list is written as a null marker, which createTypedArrayList reads back as null.
        dest.writeTypedList(mediaList);
        dest.writeString(contents);
        dest.writeInt(privatePolicy);
        dest.writeStringList(contactsList);
        dest.writeString(extraContents);
        dest.writeInt(validityDuration);
        dest.writeString(tempTopicId);
        dest.writeString(locationData);
        dest.writeString(deviceName);
        dest.writeString(shareUrl);
        dest.writeString(shareUrlTitle);
    }

    /**
     * To Build StoryPublishData model.
     */
    public static class Builder
    {
        private int storyType;

        private List<MediaEntity> mediaEntityList;

        private String contents;

        private int storyPolicyMode;

        private List<String> publishContactList;

        private String storyExtraContents;

        private int storyValidityDuration;

        private String tempTopicId;

        private String locationData;

        private String deviceName;

        private String urlToShare;

        private String urlToShareTitle;

        /**
         * Starts from non-null defaults, so an object built without calling every setter has empty
         * strings and empty lists rather than nulls. Passing null to a setter still stores null.
         */
        public Builder()
        {
            this.storyType = 0;
            this.mediaEntityList = new ArrayList<>();
            this.contents = "";
            this.storyPolicyMode = 0;
            this.publishContactList = new ArrayList<>();
            this.storyExtraContents = "";
            this.storyValidityDuration = 0;
            this.tempTopicId = "";
            this.locationData = "";
            this.deviceName = "";
            this.urlToShare = "";
            this.urlToShareTitle = "";
        }

        public Builder setStoryType(int storyType)
        {
            this.storyType = storyType;
            return this;
        }

        public Builder mediaList(List<MediaEntity> mediaEntityList)
        {
            this.mediaEntityList = mediaEntityList;
            return this;
        }

        public Builder privatePolicy(int policyMode)
        {
            this.storyPolicyMode = policyMode;
            return this;
        }

        public Builder setContents(String contents)
        {
            this.contents = contents;
            return this;
        }

        public Builder contactsList(List<String> publishContactList)
        {
            this.publishContactList = publishContactList;
            return this;
        }

        public Builder extraContents(String extraContents)
        {
            this.storyExtraContents = extraContents;
            return this;
        }

        public Builder validityDuration(int validityDuration)
        {
            this.storyValidityDuration = validityDuration;
            return this;
        }

        public Builder setTempTopicId(String tempTopicId)
        {
            this.tempTopicId = tempTopicId;
            return this;
        }

        public Builder setLocationData(String locationData)
        {
            this.locationData = locationData;
            return this;
        }

        public Builder setDeviceName(String deviceName)
        {
            this.deviceName = deviceName;
            return this;
        }

        public Builder shareUrl(String url)
        {
            this.urlToShare = url;
            return this;
        }

        public Builder shareUrlTitle(String title)
        {
            this.urlToShareTitle = title;
            return this;
        }

        /**
         * Each call makes a new StoryPublishData, but successive ones share the list objects this
         * builder holds.
         */
        public StoryPublishData build()
        {
            return new StoryPublishData(this);
        }
    }
}
