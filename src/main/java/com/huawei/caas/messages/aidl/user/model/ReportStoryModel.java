/*
 * Describes a reported story topic as a Parcelable. It holds the reported account, the topic id,
 * the topic creation time and a list of group ids. Only groupIdList is preceded by a presence
 * flag. The three strings are written and read with plain writeString and readString, which carry
 * null as null, so an empty string keeps its value here. isValid requires all three strings to be
 * non-empty and the group list to be present.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class ReportStoryModel implements Parcelable {
    public static final Creator<ReportStoryModel> CREATOR = new Creator<ReportStoryModel>() {
        public ReportStoryModel createFromParcel(Parcel source) {
            return new ReportStoryModel(source);
        }

        public ReportStoryModel[] newArray(int size) {
            return new ReportStoryModel[size];
        }
    };
    private static final String TAG = "ReportStoryModel";
    /**
     * Null and empty are treated differently. Null fails isValid, while an empty list passes.
     */
    private List<String> groupIdList;
    private String reportedAccountId;
    private String topicCreateTime;
    private String topicId;

    /**
     * Read order is the flagged groupIdList first, then reportedAccountId, topicId and
     * topicCreateTime. This must match writeToParcel.
     */
    public ReportStoryModel(Parcel in) {
        byte tmpGroupIdListIsNull = in.readByte();
        if (tmpGroupIdListIsNull == (byte) 0) {
            this.groupIdList = null;
        } else {
            this.groupIdList = in.createStringArrayList();
        }
        this.reportedAccountId = in.readString();
        this.topicId = in.readString();
        this.topicCreateTime = in.readString();
    }

    public ReportStoryModel() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The checks run in order: reportedAccountId, then topicId, then topicCreateTime, then
     * groupIdList. Only the first failure is logged. For example, an empty topicId with a null
     * groupIdList logs only the topicId message.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(this.reportedAccountId)) {
            Log.e(TAG, "check ReportStoryModel data reportedAccountId is not valid");
            return false;
        } else if (TextUtils.isEmpty(this.topicId)) {
            Log.e(TAG, "check ReportStoryModel data topicId is not valid");
            return false;
        } else if (TextUtils.isEmpty(this.topicCreateTime)) {
            Log.e(TAG, "check ReportStoryModel data topicCreateTime is not valid");
            return false;
        } else if (this.groupIdList != null) {
            return true;
        } else {
            Log.e(TAG, "check ReportStoryModel groupIdList is not valid");
            return false;
        }
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public String getReportedAccountId() {
        return this.reportedAccountId;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public String getTopicCreateTime() {
        return this.topicCreateTime;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setReportedAccountId(String reportedAccountId) {
        this.reportedAccountId = reportedAccountId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicCreateTime(String topicCreateTime) {
        this.topicCreateTime = topicCreateTime;
    }

    /**
     * The group list gets an explicit flag and is written with writeStringList. The strings after
     * it carry no flag.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (this.groupIdList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeStringList(this.groupIdList);
        }
        dest.writeString(this.reportedAccountId);
        dest.writeString(this.topicId);
        dest.writeString(this.topicCreateTime);
    }

    /**
     * A null groupIdList prints as "groupIdList = " with nothing after it, while a list prints
     * through its own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (this.groupIdList == null) {
            sb.append("groupIdList = ");
            sb.append("");
        } else {
            sb.append("groupIdList = ");
            sb.append(this.groupIdList);
        }
        sb.append(", reportedAccountId = ").append(MoreStrings.toSafeString(this.reportedAccountId));
        sb.append(", topicId = ").append(this.topicId);
        sb.append(", topicCreateTime = ").append(this.topicCreateTime);
        sb.append('}');
        return sb.toString();
    }
}
