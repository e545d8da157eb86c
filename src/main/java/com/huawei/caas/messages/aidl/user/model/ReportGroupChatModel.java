/*
 * Identifies a reported group chat by its group id and a list of ReportMsgItem messages, and
 * carries both through a Parcel. isValid requires a non-empty id and a non-empty list in which
 * every item is non-null and passes ReportMsgItem.isValid. Unlike the other models, no presence
 * bytes are written: writeString and writeTypedList encode null themselves, and readString and
 * createTypedArrayList restore it, so matching read and write order is the only contract.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * the definition of group chat model requirement
 *
 */
public class ReportGroupChatModel implements Parcelable {
    private static final String TAG = "ReportGroupChatModel";

    public static final Creator<ReportGroupChatModel> CREATOR = new Creator<ReportGroupChatModel>() {
        @Override
        public ReportGroupChatModel createFromParcel(Parcel in) {
            return new ReportGroupChatModel(in);
        }

        @Override
        public ReportGroupChatModel[] newArray(int size) {
            return new ReportGroupChatModel[size];
        }
    };

    /**
     * the chat id of the group
     */
    private String groupId;

    /**
     * The list of message content.
     */
    private List<ReportMsgItem> msgList;

    public ReportGroupChatModel () {
    }

    /**
     * Reads groupId and then the message list with ReportMsgItem.CREATOR, the same order
     * writeToParcel uses.
     */
    public ReportGroupChatModel(Parcel in) {
        groupId = in.readString();
        msgList = in.createTypedArrayList(ReportMsgItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<ReportMsgItem> getMsgIdList() {
        return msgList;
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(groupId)) {
            Log.e(TAG, "check ReportGroupChatModel data groupId is not valid");
            return false;
        }

        // An empty list fails just like a null one, so a group chat report needs at least one
        // message.
        if (msgList == null || msgList.size() <= 0) {
            Log.e(TAG, "check ReportGroupChatModel msgList is not valid");
            return false;
        }

        // Stops at the first null or invalid item: with three messages where the second is
        // invalid, the third is never checked.
        for (ReportMsgItem msg : msgList) {
            if (msg == null) {
                Log.e(TAG, "check ReportGroupChatModel item is null");
                return false;
            }
            if (!msg.isValid()) {
                Log.e(TAG, "check ReportGroupChatModel item is not valid");
                return false;
            }
        }
        return true;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgIdList(List<ReportMsgItem> msgIdList) {
        this.msgList = msgIdList;
    }

    /**
     * Messages print through the list's toString, which calls ReportMsgItem.toString on each item,
     * or as "null" when unset.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("groupId = ").append(groupId);
        sb.append(", msgList = ").append(msgList);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeTypedList(msgList);
    }
}
