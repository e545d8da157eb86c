/*
 * Holds the settings of a text or background template and carries them between Android components
 * as a Parcelable. A Builder collects the settings with defaults, build hands the builder to a
 * private constructor that copies values through the Builder's static accessors, and setters on
 * the model allow changes afterward. writeToParcel and the Parcel constructor move the same
 * thirteen fields in the same order, and CREATOR uses that constructor to rebuild instances.
 */
package com.huawei.mediaselector.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateModel implements Parcelable {

    /**
     * These fields are what writeToParcel serializes; mShareTitle is set through setShareUrlTitle
     * and read by getShareUrlTitle.
     */
    private String mTemplateText;
    private boolean mIsTextTemplate;
    private int mTemplateBackground;
    private int mTextColor;
    /**
     * Both constructors overwrite this 1: the builder path with the builder's value, which
     * defaults to 0, and the parcel path with the value read.
     */
    private int mFontTypeFace = 1;
    private int mTextAlignment;
    private int mTextSize;
    private String mDeviceName;
    private String mDeviceSpecificName;
    private String mShareUrl;
    private String mShareTitle;
    private String mLocationData;
    private int mTextStyle;


    /**
     * Setters return the builder itself so calls can be chained before build; every field starts
     * with a default, so a string left unset is empty rather than null.
     */
    public static class Builder {
        private String templateDefaultText;
        private int templateBackgroundColor;
        private int fontTypeFace;
        private int textAlignment;
        private int textSize;
        private String urlToShare;
        private String urlToShareTitle;
        private String locationData;
        private String deviceSpecificName;
        private boolean mIsTextTemplate;

        public Builder() {
            // A builder left untouched yields a model that is not a text template, with empty text
            // and empty share, location and device-specific strings.
            mIsTextTemplate = false;
            templateDefaultText = "";
            urlToShare = "";
            urlToShareTitle = "";
            locationData = "";
            templateBackgroundColor = 0;
            fontTypeFace = 0;
            textAlignment = 0;
            // Text size defaults to 20 while the other numeric settings default to 0.
            textSize = 20;
            deviceSpecificName = "";
        }




        /**
         * Each call creates a new model from the builder's current values, so one builder can
         * produce several models.
         */
        public TemplateModel build() {
            return new TemplateModel(this);
        }

        public Builder isTextTemplate(boolean isTextTemplate) {
            this.mIsTextTemplate = isTextTemplate;
            return this;
        }

        public Builder setDeviceSpecificName(String deviceSpecificName) {
            this.deviceSpecificName = deviceSpecificName;
            return this;
        }

        public Builder setFontTypeFace(int fontTypeFace) {
            this.fontTypeFace = fontTypeFace;
            return this;
        }

        public Builder setIsUnderlined(boolean isUnderlined) {
            return this;
        }

        public Builder setLocationData(String locationData) {
            this.locationData = locationData;
            return this;
        }

        public Builder setTextAlignment(int textAlignment) {
            this.textAlignment = textAlignment;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder sharedUrl(String urlToShare) {
            this.urlToShare = urlToShare;
            return this;
        }

        public Builder sharedUrlTitle(String urlToShareTitle) {
            this.urlToShareTitle = urlToShareTitle;
            return this;
        }

        public Builder templateBackground(int templateBackgroundColor) {
            this.templateBackgroundColor = templateBackgroundColor;
            return this;
        }

        public Builder templateText(String templateDefaultText) {
            this.templateDefaultText = templateDefaultText;
            return this;
        }


        /**
         * These static accessors give read access to the builder's fields; the model's constructor
         * reads each copied value through them.
         */
        public static String getDeviceSpecificName2(Builder builder) {
            return builder.deviceSpecificName;
        }

        public static int getFontTypeFace2(Builder builder) {
            return builder.fontTypeFace;
        }

        public static String getLocationData3(Builder builder) {
            return builder.locationData;
        }

        public static boolean getIsTextTemplate(Builder builder) {
            return builder.mIsTextTemplate;
        }

        public static int getTemplateBackgroundColor(Builder builder) {
            return builder.templateBackgroundColor;
        }

        public static String getTemplateDefaultText(Builder builder) {
            return builder.templateDefaultText;
        }

        public static int getTextAlignment2(Builder builder) {
            return builder.textAlignment;
        }

        public static int getTextSize2(Builder builder) {
            return builder.textSize;
        }

        public static String getUrlToShare(Builder builder) {
            return builder.urlToShare;
        }

        public static String getUrlToShareTitle(Builder builder) {
            return builder.urlToShareTitle;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering or adding a
     * field on one side only would shift every later value into the wrong field.
     */
    private TemplateModel(Parcel in) {
        // The flag was written as one byte, 1 or 0; any nonzero byte reads back as true.
        mIsTextTemplate = in.readByte() != 0;
        mTemplateText = in.readString();
        mDeviceName = in.readString();
        mTemplateBackground = in.readInt();
        mTextColor = in.readInt();
        mFontTypeFace = in.readInt();
        mTextAlignment = in.readInt();
        mTextSize = in.readInt();
        mTextStyle = in.readInt();
        mLocationData = in.readString();
        mShareUrl = in.readString();
        mShareTitle = in.readString();
        mDeviceSpecificName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null destination nothing is written.
        if (dest != null) {
            // Example: a text template writes byte 1 first, then template text and device name,
            // six ints from background to style, and four strings ending with the device-specific
            // name.
            dest.writeByte((byte) (mIsTextTemplate ? 1 : 0));
            dest.writeString(mTemplateText);
            dest.writeString(mDeviceName);
            dest.writeInt(mTemplateBackground);
            dest.writeInt(mTextColor);
            dest.writeInt(mFontTypeFace);
            dest.writeInt(mTextAlignment);
            dest.writeInt(mTextSize);
            dest.writeInt(mTextStyle);
            dest.writeString(mLocationData);
            dest.writeString(mShareUrl);
            dest.writeString(mShareTitle);
            dest.writeString(mDeviceSpecificName);
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special objects such as file descriptors in the parcel.
        return 0;
    }

    /**
     * Android looks up this public static field by name to recreate TemplateModel instances from a
     * Parcel.
     */
    public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
        @Override
        public TemplateModel createFromParcel(Parcel in) {
            return new TemplateModel(in);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new TemplateModel[size];
        }
    };

    /**
     * Setters may be called on a built or unparcelled model; each replaces one field and takes
     * effect in the next writeToParcel.
     */
    public final void setTemplateText(String templateText) {
        mTemplateText = templateText;
    }

    public final void setIsTextTemplate(boolean isTemplateText) {
        mIsTextTemplate = isTemplateText;
    }

    public final void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public final void setTemplateBackground(int templateBackground) {
        mTemplateBackground = templateBackground;
    }

    public final void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setFontTypeFace(int fontTypeFace) {
        mFontTypeFace = fontTypeFace;
    }

    public void setTextAlignment(int textAlignment) {
        mTextAlignment = textAlignment;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public final void setTextStyle(int textStyle) {
        mTextStyle = textStyle;
    }

    public final void setLocationData(String locationData) {
        mLocationData = locationData;
    }

    public final void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public final void setShareUrlTitle(String shareUrlTitle) {
        mShareTitle = shareUrlTitle;
    }

    public final void setDeviceSpecificName(String deviceSpecificName) {
        mDeviceSpecificName = deviceSpecificName;
    }

    public String getDeviceSpecificName() {
        return mDeviceSpecificName;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getFontTypeFace() {
        return mFontTypeFace;
    }

    public String getLocationData() {
        return mLocationData;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getShareUrlTitle() {
        return mShareTitle;
    }

    public int getTemplateBackground() {
        return mTemplateBackground;
    }

    public String getTemplateText() {
        return mTemplateText;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public int getTextStyle() {
        return mTextStyle;
    }

    public boolean isTextTemplate() {
        return mIsTextTemplate;
    }

    /**
     * Copies ten builder values; text color, text style and device name are not among them, so
     * they stay 0, 0 and null until their setters run.
     */
    private TemplateModel(Builder builder) {
        setIsTextTemplate(Builder.getIsTextTemplate(builder));
        setTemplateText(Builder.getTemplateDefaultText(builder));
        setTemplateBackground(Builder.getTemplateBackgroundColor(builder));
        setLocationData(Builder.getLocationData3(builder));
        setShareUrl(Builder.getUrlToShare(builder));
        setShareUrlTitle(Builder.getUrlToShareTitle(builder));
        // Direct assignment here means an override of setFontTypeFace, setTextAlignment or
        // setTextSize is not invoked during construction.
        this.mFontTypeFace = Builder.getFontTypeFace2(builder);
        this.mTextAlignment = Builder.getTextAlignment2(builder);
        this.mTextSize = Builder.getTextSize2(builder);
        setDeviceSpecificName(Builder.getDeviceSpecificName2(builder));
    }

}
