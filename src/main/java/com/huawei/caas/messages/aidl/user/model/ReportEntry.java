/*
 * Carries one report across process boundaries as a Parcelable: an account id, a category and a
 * type, optional proof media ids, proof files and free text, and up to four target models (group
 * chat, group info, story, chat). The Parcel constructor and writeToParcel must stay in lockstep,
 * handling the same fields in the same order, with a presence byte ahead of every nullable field.
 * isValid checks the entry itself and then calls isValid on each proof file and each non-null
 * model, so one invalid nested object rejects the whole report.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * the definition of ReportEntry requirement
 *
 */

public class ReportEntry implements Parcelable {
    private static final String TAG = "ReportEntry";

    /**
     * Inclusive bounds used by isValid: a category of 0 or 7 is rejected, while 1 and 6 pass.
     */
    private static final int MIN_REPORT_CATEGORY = 1;

    private static final int MAX_REPORT_CATEGORY = 6;

    /**
     * Inclusive bounds for reportType, checked in isValid: 13 passes and 14 fails.
     */
    private static final int MIN_REPORT_TYPE = 1;

    private static final int MAX_REPORT_TYPE = 13;

    /**
     * Rebuilds entries through the Parcel constructor; newArray only allocates, leaving every slot
     * null.
     */
    public static final Creator<ReportEntry> CREATOR = new Creator<ReportEntry>() {
        @Override
        public ReportEntry createFromParcel(Parcel in) {
            return new ReportEntry(in);
        }

        @Override
        public ReportEntry[] newArray(int size) {
            return new ReportEntry[size];
        }
    };

    /**
     * account id of the report
     */
    private String accountId;

    /**
     * refers to the type of reported content. the value range of the type is [1,6]
     */
    private int reportCategory;

    /**
     * refers to the specific type of reported content. the value range of the type is [1, 13]
     */
    private int reportType;

    /**
     * media ids of the proof
     */
    private List<String> proofList;

    /**
     * refers to the file content of proof
     */
    private List<ReportFileContent> proofFileList;

    /**
     * additional description of the report
     */
    private String reportContent;

    /**
     * group chat model
     */
    private ReportGroupChatModel groupChat;

    /**
     * group info model
     */
    private ReportGroupInfoModel groupInfo;

    /**
     * story model
     */
    private ReportStoryModel story;

    /**
     * chat model
     */
    private ReportChatModel chat;

    /**
     * Leaves every field null or 0, so isValid fails until the setters fill in at least the
     * account id, the category, the type and one model.
     */
    public ReportEntry() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each nullable field is preceded
     * by a byte where 0 means null and any other value means the field follows; the two ints carry
     * no flag. Reordering or adding a field on one side only shifts every later read.
     */
    public ReportEntry(Parcel in) {
        if (in.readByte() == 0) {
            accountId = null;
        } else {
            accountId = in.readString();
        }
        // The ints are always written, so an unset category or type arrives as 0, which isValid
        // rejects.
        reportCategory = in.readInt();
        reportType = in.readInt();
        if (in.readByte() == 0) {
            proofList = null;
        } else {
            proofList = in.createStringArrayList();
        }
        if (in.readByte() == 0) {
            proofFileList = null;
        } else {
            proofFileList = in.createTypedArrayList(ReportFileContent.CREATOR);
        }
        if (in.readByte() == 0) {
            reportContent = null;
        } else {
            reportContent = in.readString();
        }
        if (in.readByte() == 0) {
            groupChat = null;
        } else {
            // The model class's loader is passed so the Parcel can resolve the concrete Parcelable
            // type that was written.
            groupChat = in.readParcelable(ReportGroupChatModel.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            groupInfo = null;
        } else {
            groupInfo = in.readParcelable(ReportGroupInfoModel.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            story = null;
        } else {
            story = in.readParcelable(ReportStoryModel.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            chat = null;
        } else {
            chat = in.readParcelable(ReportChatModel.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Returns the proof file contents, not the media id strings, which come from
     * getProofMediaIdList.
     */
    public List<ReportFileContent> getProofList() {
        return proofFileList;
    }

    /**
     * Returns the proof media id strings, kept apart from the proof file list.
     */
    public List<String> getProofMediaIdList() {
        return proofList;
    }

    public int getReportCategory() {
        return reportCategory;
    }

    public ReportChatModel getReportChat() {
        return chat;
    }

    public String getReportContent() {
        return reportContent;
    }

    public ReportGroupChatModel getReportGroupChat() {
        return groupChat;
    }

    public ReportGroupInfoModel getReportGroupInfo() {
        return groupInfo;
    }

    public ReportStoryModel getReportStory() {
        return story;
    }

    public int getReportType() {
        return reportType;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, logging which part failed.
     * reportContent and the proof media id list are not checked at all.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(accountId)) {
            Log.e(TAG, "check ReportEntry data accountId is not valid");
            return false;
        }

        if (reportCategory < MIN_REPORT_CATEGORY || reportCategory > MAX_REPORT_CATEGORY) {
            Log.e(TAG, "check ReportEntry data reportCategory is not valid");
            return false;
        }

        if (reportType < MIN_REPORT_TYPE || reportType > MAX_REPORT_TYPE) {
            Log.e(TAG, "check ReportEntry data reportType is not valid");
            return false;
        }

        // Proof files are optional: a null or empty list passes, but a null element, or one whose
        // own isValid fails, rejects the entry.
        if (proofFileList != null && proofFileList.size() > 0) {
            for (ReportFileContent reportFile : proofFileList) {
                if (reportFile == null) {
                    Log.e(TAG, "check ReportEntry proofFileList reportFile is null");
                    return false;
                }
                if (!reportFile.isValid()) {
                    Log.e(TAG, "check ReportEntry proofFileList reportFile is not valid");
                    return false;
                }
            }
        }

        // At least one target model must be present, so an entry holding only an account, a
        // category and a type fails here.
        if (groupChat == null && groupInfo == null && story == null && chat == null) {
            Log.e(TAG, "check ReportEntry data all model is null, not valid");
            return false;
        }

        // Every model that is present must pass its own check, so a group chat model with no
        // messages fails the report even when a valid chat model is also set.
        if (groupChat != null && !groupChat.isValid()) {
            Log.e(TAG, "check ReportEntry data groupChat is not valid");
            return false;
        }

        if (groupInfo != null && !groupInfo.isValid()) {
            Log.e(TAG, "check ReportEntry data groupInfo is not valid");
            return false;
        }

        if (story != null && !story.isValid()) {
            Log.e(TAG, "check ReportEntry data story is not valid");
            return false;
        }

        if (chat != null && !chat.isValid()) {
            Log.e(TAG, "check ReportEntry data chat is not valid");
            return false;
        }

        return true;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Stores the given list reference as the proof file list that getProofList returns.
     */
    public void setProofList(List<ReportFileContent> proofList) {
        this.proofFileList = proofList;
    }

    public void setProofMediaIdList(List<String> proofMediaIdList) {
        this.proofList = proofMediaIdList;
    }

    public void setReportCategory(int reportCategory) {
        this.reportCategory = reportCategory;
    }

    public void setReportChat(ReportChatModel chat) {
        this.chat = chat;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public void setReportGroupChat(ReportGroupChatModel groupChat) {
        this.groupChat = groupChat;
    }

    public void setReportGroupInfo(ReportGroupInfoModel groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setReportStory(ReportStoryModel story) {
        this.story = story;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    @Override
    public String toString() {
        // Null lists and null models print as empty text rather than "null", and the ints print as
        // they are.
        return "ReportEntry{" +
            "accountId = " + MoreStrings.toSafeString(accountId) +
            ", reportCategory = " + reportCategory +
            ", reportType = " + reportType +
            ", proofFileList = " + (proofFileList == null ? "" : MoreStrings.toSafeString(proofFileList.toString())) +
            ", proofList = " + (proofList == null ? "" : MoreStrings.toSafeString(proofList.toString())) +
            ", reportContent = " + MoreStrings.toSafeString(reportContent) +
            ", groupChat = " + (groupChat == null ? "" : MoreStrings.toSafeString(groupChat.toString())) +
            ", groupInfo = " + (groupInfo == null ? "" : MoreStrings.toSafeString(groupInfo.toString())) +
            ", story = " + (story == null ? "" : MoreStrings.toSafeString(story.toString())) +
            ", chat = " + (chat == null ? "" : MoreStrings.toSafeString(chat.toString())) +
            '}';
    }

    /**
     * Example: with accountId "a", category 2, type 5 and nothing else set, this writes byte 1,
     * "a", int 2 and int 5, then seven 0 bytes for proofList, proofFileList, reportContent and the
     * four models.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (accountId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(accountId);
        }
        dest.writeInt(reportCategory);
        dest.writeInt(reportType);
        if (proofList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeStringList pairs with createStringArrayList in the reader, and writeTypedList
            // pairs with createTypedArrayList using ReportFileContent.CREATOR.
            dest.writeStringList(proofList);
        }
        if (proofFileList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedList(proofFileList);
        }
        if (reportContent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(reportContent);
        }
        if (groupChat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(groupChat, flags);
        }
        if (groupInfo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(groupInfo, flags);
        }
        if (story == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(story, flags);
        }
        if (chat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(chat, flags);
        }
    }
}
