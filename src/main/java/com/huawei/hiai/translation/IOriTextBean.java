/*
 * Carries source text to translate across a Parcel, with optional source and target language
 * codes. The text is fixed at construction and has no setter, while the languages may be set
 * afterwards. Both directions use the order text, source language, target language.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class IOriTextBean implements Parcelable {
    public static final Parcelable.Creator<IOriTextBean> CREATOR = new Parcelable.Creator<IOriTextBean>() {
        public IOriTextBean createFromParcel(Parcel parcel) {
            return new IOriTextBean(parcel);
        }

        public IOriTextBean[] newArray(int size) {
            return new IOriTextBean[size];
        }
    };
    private String mDesLanguage;
    private String mOriLanguage;
    private String mOriText;

    /**
     * Requires non-null text and otherwise throws IllegalArgumentException; an empty string is
     * accepted.
     */
    public IOriTextBean(String oriText) {
        this.mOriText = oriText;
        if (this.mOriText == null) {
            throw new IllegalArgumentException("oriText can't be null");
        }
    }

    /**
     * Used by CREATOR; it reads the three strings without the null check that the other
     * constructor applies.
     */
    public IOriTextBean(Parcel input) {
        this.mOriText = input.readString();
        this.mOriLanguage = input.readString();
        this.mDesLanguage = input.readString();
    }

    public String getDesLanguage() {
        return this.mDesLanguage;
    }

    public String getOriLanguage() {
        return this.mOriLanguage;
    }

    public String getOriText() {
        return this.mOriText;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mOriText);
        dest.writeString(this.mOriLanguage);
        dest.writeString(this.mDesLanguage);
    }
}
