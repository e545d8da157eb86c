package com.huawei.moments.utils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * a entity class represents system link
 *
 */
public final class SystemLinkEntity implements Parcelable {
    /**
     * creator of SystemLinkEntity
     */
    public static final Parcelable.Creator<SystemLinkEntity> CREATOR = new Parcelable.Creator<SystemLinkEntity>() {
        // Builds the entity by reading the parcel in the same order writeToParcel wrote it.
        @Override
        public SystemLinkEntity createFromParcel(@NonNull Parcel parcel) {
            return new SystemLinkEntity(parcel);
        }

        @Override
        public SystemLinkEntity[] newArray(int size) {
            return new SystemLinkEntity[size];
        }
    };
    /** SYSTEM_LINK */
    public static final String SYSTEM_LINK = "system link";
    private String userInput;
    private String linkTitle;
    private String linkUri;

    /**
     * construction method of SystemLinkEntity
     *
     * @param parcel the parcel to be read
     */
    public SystemLinkEntity(@NonNull final Parcel parcel) {
        // The three strings are read in the fixed order user input, title, uri; changing the order
        // in one place needs the same change in writeToParcel.
        this(parcel.readString(), parcel.readString(), parcel.readString());
    }

    /**
     * construction method of SystemLinkEntity
     *
     * @param userInput link input by user
     * @param linkTitle link title
     * @param linkUri   link uri
     */
    public SystemLinkEntity(final String userInput, final String linkTitle, final String linkUri) {
        // The constructor goes through the setters, so any rule added to a setter also applies to
        // parcel restores.
        setLinkInput(userInput);
        setLinkTitle(linkTitle);
        setLinkUri(linkUri);
    }

    /**
     * describeContents
     *
     * @return describeContents
     */
    @Override
    public int describeContents() {
        // Returns zero because the entity holds no file descriptors.
        return 0;
    }

    /**
     * get link title
     *
     * @return link title
     */
    public String getLinkTitle() {
        return linkTitle;
    }

    /**
     * get link Uri
     *
     * @return link uri
     */
    public String getLinkUri() {
        return linkUri;
    }

    /**
     * get link input
     *
     * @return user input
     */
    public String getUserInput() {
        return userInput;
    }

    /**
     * set link input
     *
     * @param userInput linkInput, which is input by user
     */
    public void setLinkInput(final String userInput) {
        this.userInput = userInput;
    }

    /**
     * set link title
     *
     * @param linkTitle link title
     */
    public void setLinkTitle(final String linkTitle) {
        this.linkTitle = linkTitle;
    }

    /**
     * set link uri
     *
     * @param linkUri link uri
     */
    public void setLinkUri(final String linkUri) {
        this.linkUri = linkUri;
    }

    /**
     * writeToParcel for writing data to parcel
     *
     * @param parcel the parcel to be written
     * @param flags  additional control flags about how the object should be written
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing; the reader would then fail to rebuild the three fields.
        if (parcel == null) {
            return;
        }
        // The write order must match the constructor that reads from a parcel. Null strings are
        // written and read back as null.
        parcel.writeString(userInput);
        parcel.writeString(linkTitle);
        parcel.writeString(linkUri);
    }

}
