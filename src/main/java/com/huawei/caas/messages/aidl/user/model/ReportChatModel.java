package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * Parcelable report of a chat: the reported account plus the messages being reported. Parcel order
 * is account id, message list, phone number, comId.
 */
public class ReportChatModel implements Parcelable {
    private static final String TAG = "ReportChatModel";

    /**
     * reported Account Id
     */
    private String reportedAccountId;

    /**
     * chat Massage List
     */
    private List<ReportMsgItem> msgList;

    /**
     * reported Phone Number
     */
    private String reportedPhoneNumber;

    /**
     * reported ComId
     */
    private String reportedComId;

    public ReportChatModel() {
    }

    /**
     * create the report chat model from a parcel
     *
     * @param source parcel holding the report chat model
     */
    public ReportChatModel(Parcel source) {
        // No null check on source here, unlike the other models; a null parcel throws.
        reportedAccountId = source.readString();
        // createTypedArrayList pairs with writeTypedList, and a list written as null comes back as
        // null.
        msgList = source.createTypedArrayList(ReportMsgItem.CREATOR);
        reportedPhoneNumber = source.readString();
        reportedComId = source.readString();
    }

    public static final Creator<ReportChatModel> CREATOR = new Creator<ReportChatModel>() {
        @Override
        public ReportChatModel createFromParcel(Parcel in) {
            return new ReportChatModel(in);
        }

        @Override
        public ReportChatModel[] newArray(int size) {
            return new ReportChatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get chat Massage List
     *
     * @return List<ReportMsgItem>
     */
    public List<ReportMsgItem> getMsgList() {
        return msgList;
    }

    /**
     * get reported Account Id
     *
     * @return String reported Account Id
     */
    public String getReportedAccountId() {
        return reportedAccountId;
    }


    /**
     * get reported ComId
     *
     * @return String
     */
    public String getReportedComId() {
        return reportedComId;
    }

    /**
     * get reported Phone Number
     *
     * @return String
     */
    public String getReportedPhoneNumber() {
        return reportedPhoneNumber;
    }

    /**
     * Is ReportChatModel is valid
     *
     * @return ReportChatModel is valid
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(reportedAccountId)) {
            Log.e(TAG, "check ReportChatModel reportedAccountId is not valid");
            return false;
        }
        if (msgList == null || msgList.size() <= 0) {
            Log.e(TAG, "check ReportChatModel msgList is not valid");
            return false;
        }
        // Stops at the first null or invalid item, so a list of 3 with a bad second item fails
        // without checking the third.
        for (ReportMsgItem item : msgList) {
            if (item == null) {
                Log.e(TAG, "check ReportChatModel item is null");
                return false;
            }
            if (!item.isValid()) {
                Log.e(TAG, "check ReportChatModel item is not valid");
                return false;
            }
        }
        return true;
    }

    /**
     * set chat Massage List
     *
     * @param msgList List<ReportMsgItem>
     */
    public void setMsgList(List<ReportMsgItem> msgList) {
        this.msgList = msgList;
    }

    /**
     * set reported Account Id
     *
     * @param reportedAccountId reported Account Id
     */
    public void setReportedAccountId(String reportedAccountId) {
        this.reportedAccountId = reportedAccountId;
    }

    /**
     * set reported ComId
     *
     * @param reportedComId reportedComId
     */
    public void setReportedComId(String reportedComId) {
        this.reportedComId = reportedComId;
    }

    /**
     * set reported Phone Number
     *
     * @param reportedPhoneNumber String
     */
    public void setReportedPhoneNumber(String reportedPhoneNumber) {
        this.reportedPhoneNumber = reportedPhoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("reportedAccountId = ")
                .append(MoreStrings.toSafeString(reportedAccountId))
                .append(", reportedPhoneNumber = ")
                .append(MoreStrings.toSafeString(reportedPhoneNumber))
                .append(", reportedComId")
                .append(" = ")
                .append(MoreStrings.toSafeString(reportedComId));
        // A null list prints as an empty value rather than the text "null".
        if (msgList == null) {
            stringBuilder.append(", msgList = ")
                    .append("");
        } else {
            stringBuilder.append(", msgList = ")
                    .append(msgList.toString());
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reportedAccountId);
        // Must stay between the account id and phone number writes to match the constructor's read
        // order.
        dest.writeTypedList(msgList);
        dest.writeString(reportedPhoneNumber);
        dest.writeString(reportedComId);
    }
}
