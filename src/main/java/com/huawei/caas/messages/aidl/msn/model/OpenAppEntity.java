package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Open app information entity
 *
 */
public class OpenAppEntity implements Parcelable {
    /**
     * Parcelable holding an application's type, name and description as three strings.
     */
    public static final Parcelable.Creator<OpenAppEntity> CREATOR =
            new Parcelable.Creator<OpenAppEntity>() {
        @Override
        public OpenAppEntity createFromParcel(Parcel source) {
            return new OpenAppEntity(source);
        }

        @Override
        public OpenAppEntity[] newArray(int size) {
            return new OpenAppEntity[size];
        }
    };

    /**
     * Application type
     */
    private String appType;

    /**
     * Application name
     */
    private String appName;

    /**
     * Application description
     */
    private String appDesc;

    /**
     * Constructor
     *
     * @param source Parcel
     */
    public OpenAppEntity(Parcel source) {
        // The three strings are read as type, name, description. writeToParcel must keep that
        // order, or the names and descriptions would be swapped silently, since all three are
        // strings.
        appType = source.readString();
        appName = source.readString();
        appDesc = source.readString();
    }

    /**
     * Constructor
     */
    public OpenAppEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get app description
     *
     * @return The value of appDesc
     */
    public String getAppDesc() {
        return appDesc;
    }

    /**
     * get app name
     *
     * @return The value of appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * get app type
     *
     * @return The value of appType
     */
    public String getAppType() {
        return appType;
    }

    /**
     * set app description
     *
     * @param appDesc The value of appDesc
     */
    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    /**
     * set app name
     *
     * @param appName The value of appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * set app type
     *
     * @param appType The value of appType
     */
    public void setAppType(String appType) {
        this.appType = appType;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // All three fields are printed as they are, with no masking, unlike the phone and nickname
        // fields in the other entities.
        stringBuilder.append("OpenAppEntity")
                .append('{')
                .append("appType = ").append(appType)
                .append(", appName = ").append(appName)
                .append(", appDesc = ").append(appDesc)
                .append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here mirrors the constructor. Null strings round-trip as null.
        dest.writeString(this.appType);
        dest.writeString(appName);
        dest.writeString(appDesc);
    }
}
