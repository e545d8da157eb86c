/*
 * Bundles a list of MessageFileContent entries with one accompanying string, and carries them
 * across a Parcel. isValid is true only when the list is non-null and non-empty.
 * NewPipelineMsgContent.setNewContentTypeObj refuses an instance that fails isValid, and otherwise
 * stores it as a JSON string; getMtsContentObj parses that string back into this type with
 * GsonUtils.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

/**
 * MtsContentObj
 *
 */

public class MtsContentObj implements INewContentType, Parcelable {
    private static final String TAG = MtsContentObj.class.getSimpleName();

    public static final Parcelable.Creator<MtsContentObj> CREATOR = new Parcelable.Creator<MtsContentObj>() {
        @Override
        public MtsContentObj createFromParcel(Parcel in) {
            return new MtsContentObj(in);
        }

        @Override
        public MtsContentObj[] newArray(int size) {
            return new MtsContentObj[size];
        }
    };

    /**
     * File content list
     */
    private List<MessageFileContent> mFileContentList = null;

    /**
     * mts content string
     */
    private String mMtsContentString = null;

    /**
     * Keeps the caller's list reference itself rather than a copy, so later edits to that list
     * show through getFileContentList.
     */
    public MtsContentObj(List<MessageFileContent> fileContentList, String mtsContentString) {
        mFileContentList = fileContentList;
        mMtsContentString = mtsContentString;
    }

    /**
     * Reads the list first and then the string, matching the order in writeToParcel; a null parcel
     * leaves both fields null.
     */
    public MtsContentObj(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }

        // A list written as null by writeTypedList comes back here as null rather than an empty
        // list.
        mFileContentList = in.createTypedArrayList(MessageFileContent.CREATOR);
        mMtsContentString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get MessageFileContent list
     *
     * @return list of MessageFileContent
     */
    public List<MessageFileContent> getFileContentList() {
        return mFileContentList;
    }

    /**
     * get mMtsContentString
     *
     * @return mMtsContentString
     */
    public String getMtsContentString() {
        return mMtsContentString;
    }

    /**
     * check param valid
     *
     * @return true means param valid, false means invalid
     */
    @Override
    public boolean isValid() {
        // For example, an empty list gives size 0 and so false, the same result as a null list.
        return mFileContentList != null && mFileContentList.size() != 0;
    }

    /**
     * Set file content list
     *
     * @param fileContentList file content list
     */
    public void setFileContentList(List<MessageFileContent> fileContentList) {
        this.mFileContentList = fileContentList;
    }

    /**
     * setMtsContentString
     *
     * @param mtsContentString mtsContentString
     */
    public void setMtsContentString(String mtsContentString) {
        this.mMtsContentString = mtsContentString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }

        dest.writeTypedList(mFileContentList);
        dest.writeString(mMtsContentString);
    }
}
