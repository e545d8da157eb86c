/*
 * Carries a translation result (translated text, source and target language codes, and an integer
 * error) across an Android Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: text, source language, target language, error. Any field that is
 * added or reordered must change in both places together.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class IDesTextBean implements Parcelable {
    public static final Parcelable.Creator<IDesTextBean> CREATOR = new Parcelable.Creator<IDesTextBean>() {
        public IDesTextBean createFromParcel(Parcel parcel) {
            return new IDesTextBean(parcel);
        }

        public IDesTextBean[] newArray(int size) {
            return new IDesTextBean[size];
        }
    };
    private String mDesLanguage;
    private String mDesText;
    /**
     * Stays 0 when the object is built with the no-arg constructor; a parcel overwrites it with
     * the value that was sent.
     */
    private int mError = 0;
    private String mOriLanguage;

    /**
     * Called through CREATOR when a parcel is unmarshalled; it must consume exactly the four
     * values writeToParcel produced.
     */
    public IDesTextBean(Parcel in) {
        this.mDesText = in.readString();
        this.mOriLanguage = in.readString();
        this.mDesLanguage = in.readString();
        this.mError = in.readInt();
    }

    public IDesTextBean() {
    }

    public String getDesLanguage() {
        return this.mDesLanguage;
    }

    public String getDesText() {
        return this.mDesText;
    }

    public int getError() {
        return this.mError;
    }

    public String getOriLanguage() {
        return this.mOriLanguage;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public void setDesText(String desText) {
        this.mDesText = desText;
    }

    public void setError(int error) {
        this.mError = error;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDesText);
        dest.writeString(this.mOriLanguage);
        dest.writeString(this.mDesLanguage);
        dest.writeInt(this.mError);
    }
}
