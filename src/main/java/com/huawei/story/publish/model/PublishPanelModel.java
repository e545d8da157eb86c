/*
 * Holds the publish panel's state, a list of selected contact strings and a selected range
 * position, and carries it between Android components as a Parcelable. Instances come either from
 * the nested Builder or from a Parcel through CREATOR. writeToParcel writes the list and then the
 * int, and the Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package com.huawei.story.publish.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布故事选项卡
 */
public class PublishPanelModel implements Parcelable {

    private static final String TAG = PublishPanelModel.class.getSimpleName();

    /**
     * Stays 0 when the Parcel constructor gets a null Parcel.
     */
    private int mRangeSelectedPosition = 0;

    /**
     * Stays null when the Parcel constructor gets a null Parcel.
     */
    private List<String> mSelectedContact;

    private PublishPanelModel(Builder builder) {
        // Takes the builder's list reference, not a copy of its contents, so later changes to that
        // list show up here.
        setSelectedContact(Builder.getContactList(builder));
        setRangeSelectedPosition(Builder.getSelectedRange(builder));
    }

    public PublishPanelModel(Parcel parcel) {
        if (parcel == null) {
            LogUtils.error(TAG, "Parcel is null");
            return;
        }
        // Reads in the order writeToParcel writes: the list first, then the position.
        mSelectedContact = parcel.createStringArrayList();
        mRangeSelectedPosition = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRangeSelectedPosition() {
        return mRangeSelectedPosition;
    }

    public List<String> getSelectedContact() {
        return mSelectedContact;
    }

    public final void setRangeSelectedPosition(int selectedPosition) {
        mRangeSelectedPosition = selectedPosition;
    }

    public final void setSelectedContact(List<String> contactId) {
        mSelectedContact = contactId;
    }

    @Override
    public void writeToParcel(Parcel outPar, int firstIndex) {
        if (outPar == null) {
            LogUtils.error(TAG, "parcel is null");
            // On a null Parcel nothing is written and the error is only logged.
            return;
        }
        outPar.writeStringList(mSelectedContact);
        outPar.writeInt(mRangeSelectedPosition);
    }

    public static final Creator<PublishPanelModel> CREATOR = new Creator<PublishPanelModel>() {
        @Override
        public PublishPanelModel createFromParcel(Parcel parcel) {
            return new PublishPanelModel(parcel);
        }

        @Override
        public PublishPanelModel[] newArray(int size) {
            return new PublishPanelModel[size];
        }
    };

    /**
     * 发布故事选项卡Builder
     */
    public static class Builder {

        /**
         * Defaults used when build() runs without the setters: range 0 and an empty list.
         */
        private int mSelectedRange = 0;
        private List<String> mContactList = new ArrayList<>();

        public Builder contactList(List<String> contactList) {
            // A null argument replaces the empty default, so the built model's list is then null.
            mContactList = contactList;
            return this;
        }

        public static List getContactList(Builder builder) {
            return builder.mContactList;
        }

        public Builder selectedRange(int selectedRange) {
            mSelectedRange = selectedRange;
            return this;
        }

        public static int getSelectedRange(Builder builder) {
            return builder.mSelectedRange;
        }

        public PublishPanelModel build() {
            return new PublishPanelModel(this);
        }

    }

}
