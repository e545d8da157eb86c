/*
 * Identifies a reported group by its id alone and moves that id through a Parcel behind a presence
 * byte. isValid only requires the id to be non-empty. ReportEntry.isValid calls it whenever this
 * model is set on an entry.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

/**
 * the definition of group info model requirement
 *
 */
public class ReportGroupInfoModel implements Parcelable {
    private static final String TAG = "ReportGroupInfoModel";

    public static final Creator<ReportGroupInfoModel> CREATOR = new Creator<ReportGroupInfoModel>() {
        @Override
        public ReportGroupInfoModel createFromParcel(Parcel in) {
            return new ReportGroupInfoModel(in);
        }

        @Override
        public ReportGroupInfoModel[] newArray(int size) {
            return new ReportGroupInfoModel[size];
        }
    };

    /**
     * the chat id of the group
     */
    private String groupId;

    public ReportGroupInfoModel () {
    }

    /**
     * A 0 byte means no id was written and leaves groupId null; any other value means the string
     * follows.
     */
    public ReportGroupInfoModel(Parcel in) {
        if (in.readByte() == 0) {
            groupId = null;
        } else {
            groupId = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Both null and "" fail, so an id that comes through parceling as an empty string is still
     * rejected.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(groupId)) {
            Log.e(TAG, "check ReportGroupChatModel data groupId is not valid");
            return false;
        }

        return true;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("groupId = ").append(groupId);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only null gets the 0 flag here. An empty id is written as a flagged empty string, which
        // differs from ReportFileContent, where empty strings are written as absent.
        if (groupId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(groupId);
        }
    }
}
