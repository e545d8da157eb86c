/*
 * Parcelable describing what is being reported. It holds an int category, a Bundle of extras keyed
 * by the EXTRA_DATA_* names, and a BeiDou complaint flag. writeToParcel writes the category, the
 * bundle, then the flag as an int, and the Parcel constructor reads them back in that order. The
 * int type constants share some values, so a category number alone can match more than one name.
 */
package com.huawei.hiriskcontrollib.report;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ReportType implements Parcelable {
    public static final String EXTRA_DATA_COM_ID = "com_id";

    public static final String EXTRA_DATA_CIRCLE_ID = "circle_id";

    public static final String EXTRA_DATA_ACCOUNT_ID = "account_id";

    public static final String EXTRA_DATA_GROUP_ID = "global_id";

    public static final String EXTRA_DATA_THREAD_ID = "thread_id";

    public static final String EXTRA_DATA_CURRENT_STORY_ID = "current_story_id";

    public static final String EXTRA_DATA_PHONE_NUM = "phone_num";

    public static final String EXTRA_DATA_GLOBAL_GROUP_ID = "global_group_id";

    public static final String EXTRA_DATA_CIRCLE_STORY_GROUP_ID_LIST = "circle_story_group_id_list";

    public static final String EXTRA_DATA_CIRCLE_STORY_TOPIC_ID = "circle_story_topic_id";

    public static final String EXTRA_DATA_CIRCLE_STORY_TOPIC_CREATE_TIME = "circle_story_topic_create_time";

    public static final String EXTRA_DATA_CIRCLE_STORY_REPORTED_ACCOUNT_ID = "circle_story_reported_account_id";

    public static final String EXTRA_DATA_CONTACT_REPORTED_ACCOUNT_ID = "contact_reported_account_id";

    public static final String EXTRA_DATA_URL = "url";

    public static final String EXTRA_DATA_FROM_BEI_DOU_COMPLAINT = "from_bei_dou_complaint";

    /**
     * GROUP_CHAT and CIRCLE_CHAT are both 1, and CONTACT and SINGLE_CHAT are both 5. A check such
     * as category == 5 is true for either name.
     */
    public static final int GROUP_CHAT = 1;

    public static final int CIRCLE = 3;

    public static final int CONTACT = 5;

    public static final int CIRCLE_CHAT = 1;

    public static final int CIRCLE_STORY = 2;

    public static final int CONTACT_ACCOUNT = 8;

    public static final int CURRENT_STORY = 6;

    public static final int SINGLE_CHAT = 5;

    public static final int URL = 7;

    public static final Creator<ReportType> CREATOR = new Creator<ReportType>() {
        @Override
        public ReportType createFromParcel(Parcel in) {
            return new ReportType(in);
        }

        @Override
        public ReportType[] newArray(int size) {
            return new ReportType[size];
        }
    };

    private int mCategory;

    /**
     * Kept by reference and may be null. writeBundle accepts null, and readBundle then returns
     * null.
     */
    private Bundle mExtraData;

    private boolean mIsFromBeiDouComplaint;

    /**
     * The flag defaults to false for callers that do not pass it.
     */
    public ReportType(int category, Bundle extraData) {
        this(category, extraData, false);
    }

    public ReportType(int category, Bundle extraData, boolean isFromBeiDouComplaint) {
        this.mCategory = category;
        this.mExtraData = extraData;
        this.mIsFromBeiDouComplaint = isFromBeiDouComplaint;
    }

    /**
     * Java evaluates constructor arguments left to right, which is what guarantees the three reads
     * happen in written order.
     */
    public ReportType(@NonNull Parcel in) {
        // Reads the category, the bundle and the BeiDou flag in the order they were written.
        this(in.readInt(), in.readBundle(), in.readInt() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCategory() {
        return mCategory;
    }

    public Bundle getExtraData() {
        return mExtraData;
    }

    public boolean getFromBeiDouComplaintFlag() {
        return mIsFromBeiDouComplaint;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mCategory);
        // Keep this write order matched with the Parcel constructor.
        dest.writeBundle(mExtraData);
        // true is written as 1 and false as 0, and any nonzero int reads back as true.
        dest.writeInt(mIsFromBeiDouComplaint ? 1 : 0);
    }
}
