/*
 * Describes one reported message as a Parcelable tree. It can nest further ReportMsgItem entries
 * in contentList, together with file contents, media ids and a forward link. The Parcel
 * constructor and writeToParcel walk the same fixed order of twelve fields. Each field except
 * contentType carries a one-byte presence flag, and nested items are delegated to their own
 * CREATORs and writeToParcel. isValid checks the account ids and content type, then recurses into
 * contentList and fileContentList.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;

import java.util.List;

public class ReportMsgItem implements Parcelable {
    public static final Creator<ReportMsgItem> CREATOR = new Creator<ReportMsgItem>() {
        public ReportMsgItem createFromParcel(Parcel source) {
            return new ReportMsgItem(source);
        }

        public ReportMsgItem[] newArray(int size) {
            return new ReportMsgItem[size];
        }
    };
    private static final String TAG = "ReportMsgItem";
    /**
     * An optional nested link, parcelled through ReportLinkItem's own flagged layout.
     */
    private ReportLinkItem chatForwardLink;
    private String content;
    /**
     * Child messages of the same type. Parcelling and validation both recurse through this list.
     */
    private List<ReportMsgItem> contentList;
    /**
     * A primitive int that is always written with no presence flag. It defaults to 0 when unset.
     */
    private int contentType;
    private String createTime;
    private ReportFileContent fileContent;
    private List<ReportFileContent> fileContentList;
    private List<ReportMediaId> mediaIdList;
    private String msgId;
    /**
     * A boxed Integer, so null can be told apart from 0 on the wire through its presence flag.
     */
    private Integer msgType;
    private String reportedAccountId;
    private String reporterAccountId;

    /**
     * Fields are read in this order: reporterAccountId, reportedAccountId, msgId, createTime,
     * contentType, content, fileContent, mediaIdList, fileContentList, contentList,
     * chatForwardLink, msgType. writeToParcel must use the same order. A 0 flag yields null
     * without consuming any further bytes.
     */
    public ReportMsgItem(Parcel in) {
        byte tmpReporterAccountIdIsNull = in.readByte();
        if (tmpReporterAccountIdIsNull == (byte) 0) {
            this.reporterAccountId = null;
        } else {
            this.reporterAccountId = in.readString();
        }
        byte tmpReportedAccountIdIsNull = in.readByte();
        if (tmpReportedAccountIdIsNull == (byte) 0) {
            this.reportedAccountId = null;
        } else {
            this.reportedAccountId = in.readString();
        }
        byte tmpMsgIdIsNull = in.readByte();
        if (tmpMsgIdIsNull == (byte) 0) {
            this.msgId = null;
        } else {
            this.msgId = in.readString();
        }
        byte tmpCreateTimeIsNull = in.readByte();
        if (tmpCreateTimeIsNull == (byte) 0) {
            this.createTime = null;
        } else {
            this.createTime = in.readString();
        }
        this.contentType = in.readInt();
        byte tmpContentIsNull = in.readByte();
        if (tmpContentIsNull == (byte) 0) {
            this.content = null;
        } else {
            this.content = in.readString();
        }
        byte tmpFileContentIsNull = in.readByte();
        if (tmpFileContentIsNull == (byte) 0) {
            this.fileContent = null;
        } else {
            this.fileContent = (ReportFileContent) in.readParcelable(ReportFileContent.class.getClassLoader());
        }
        byte tmpMediaIdListIsNull = in.readByte();
        if (tmpMediaIdListIsNull == (byte) 0) {
            this.mediaIdList = null;
        } else {
            // Each typed list is rebuilt through the element type's CREATOR. For contentList this
            // reuses this class's CREATOR, so nested messages are unparcelled recursively.
            this.mediaIdList = in.createTypedArrayList(ReportMediaId.CREATOR);
        }
        byte tmpFileContentListIsNull = in.readByte();
        if (tmpFileContentListIsNull == (byte) 0) {
            this.fileContentList = null;
        } else {
            this.fileContentList = in.createTypedArrayList(ReportFileContent.CREATOR);
        }
        byte tmpContentListIsNull = in.readByte();
        if (tmpContentListIsNull == (byte) 0) {
            this.contentList = null;
        } else {
            this.contentList = in.createTypedArrayList(CREATOR);
        }
        byte tmpChatForwardLinkIsNull = in.readByte();
        if (tmpChatForwardLinkIsNull == (byte) 0) {
            this.chatForwardLink = null;
        } else {
            this.chatForwardLink = (ReportLinkItem) in.readParcelable(ReportLinkItem.class.getClassLoader());
        }
        byte tmpMsgTypeIsNull = in.readByte();
        if (tmpMsgTypeIsNull == (byte) 0) {
            this.msgType = null;
        } else {
            this.msgType = Integer.valueOf(in.readInt());
        }
    }

    public ReportMsgItem() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Rejects the item when both account ids are empty. One non-empty id is enough, so reporter
     * "a" with reported "" passes this check. It next requires
     * HiImConstants.isValidContentType(contentType), then fails on the first null or invalid entry
     * in contentList (checked recursively) or in fileContentList. fileContent, mediaIdList and
     * chatForwardLink are not checked. Null or empty lists pass.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(this.reporterAccountId) && TextUtils.isEmpty(this.reportedAccountId)) {
            Log.e(TAG, "check ReportMsgItem reporterAccountId and reportedAccountId is empty, not valid");
            return false;
        } else if (!HiImConstants.isValidContentType(this.contentType)) {
            Log.e(TAG, "check ReportMsgItem contentType is not valid" + this.contentType);
            return false;
        } else {
            // The same variable is reused for both list checks. Each check tests null and size
            // before iterating.
            List list = this.contentList;
            if (list != null && list.size() > 0) {
                for (ReportMsgItem item2 : this.contentList) {
                    if (item2 == null) {
                        Log.e(TAG, "check ReportMsgItem item is null");
                        return false;
                    }
                    if (!item2.isValid()) {
                        Log.e(TAG, "check ReportMsgItem item is not valid");
                        return false;
                    }
                }
            }
            list = this.fileContentList;
            if (list != null && list.size() > 0) {
                for (ReportFileContent reportFile : this.fileContentList) {
                    if (reportFile == null) {
                        Log.e(TAG, "check ReportMsgItem reportFile is null");
                        return false;
                    } else if (!reportFile.isValid()) {
                        Log.e(TAG, "check ReportMsgItem reportFile is not valid");
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public String getReporterAccountId() {
        return this.reporterAccountId;
    }

    public String getReportedAccountId() {
        return this.reportedAccountId;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public int getContentType() {
        return this.contentType;
    }

    public String getContent() {
        return this.content;
    }

    public ReportFileContent getFileContent() {
        return this.fileContent;
    }

    public List<ReportMediaId> getMediaIdList() {
        return this.mediaIdList;
    }

    public List<ReportMsgItem> getContentList() {
        return this.contentList;
    }

    public List<ReportFileContent> getFileContentList() {
        return this.fileContentList;
    }

    public ReportLinkItem getChatForwardLink() {
        return this.chatForwardLink;
    }

    public Integer getMsgType() {
        return this.msgType;
    }

    public void setReporterAccountId(String reporterAccountId) {
        this.reporterAccountId = reporterAccountId;
    }

    public void setReportedAccountId(String reportedAccountId) {
        this.reportedAccountId = reportedAccountId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileContent(ReportFileContent fileContent) {
        this.fileContent = fileContent;
    }

    public void setMediaIdList(List<ReportMediaId> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setContentList(List<ReportMsgItem> contentList) {
        this.contentList = contentList;
    }

    public void setFileContentList(List<ReportFileContent> fileContentList) {
        this.fileContentList = fileContentList;
    }

    public void setChatForwardLink(ReportLinkItem chatForwardLink) {
        this.chatForwardLink = chatForwardLink;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    /**
     * The strings use TextUtils.isEmpty for their flag, so "" is written as absent and read back
     * as null. The object and list fields use a plain null check instead, so an empty list is sent
     * with flag 1 and read back as an empty list.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (TextUtils.isEmpty(this.reporterAccountId)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.reporterAccountId);
        }
        if (TextUtils.isEmpty(this.reportedAccountId)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.reportedAccountId);
        }
        if (TextUtils.isEmpty(this.msgId)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.msgId);
        }
        if (TextUtils.isEmpty(this.createTime)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.createTime);
        }
        dest.writeInt(this.contentType);
        if (TextUtils.isEmpty(this.content)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.content);
        }
        if (this.fileContent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(this.fileContent, flags);
        }
        if (this.mediaIdList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedList(this.mediaIdList);
        }
        if (this.fileContentList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedList(this.fileContentList);
        }
        if (this.contentList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedList(this.contentList);
        }
        if (this.chatForwardLink == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(this.chatForwardLink, flags);
        }
        // msgType is the last field, so the null case can return right after writing its flag.
        if (this.msgType == null) {
            dest.writeByte((byte) 0);
            return;
        }
        dest.writeByte((byte) 1);
        dest.writeInt(this.msgType.intValue());
    }

    /**
     * The account ids and content go through MoreStrings.toSafeString. The other fields are
     * appended directly, and null objects or lists print as an empty value.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("reporterAccountId = ").append(MoreStrings.toSafeString(this.reporterAccountId));
        sb.append(", reportedAccountId = ").append(MoreStrings.toSafeString(this.reportedAccountId));
        sb.append(", msgId = ").append(this.msgId);
        sb.append(", createTime = ").append(this.createTime);
        sb.append(", contentType = ").append(this.contentType);
        sb.append(", content = ").append(MoreStrings.toSafeString(this.content));
        sb.append(", fileContent = ").append(this.fileContent == null ? "" : this.fileContent.toString());
        sb.append(", mediaIdList = ").append(this.mediaIdList == null ? "" : this.mediaIdList.toString());
        sb.append(", contentList = ").append(this.contentList == null ? "" : this.contentList.toString());
        sb.append(", fileContentList = ").append(this.fileContentList == null ? "" : this.fileContentList.toString());
        sb.append(", chatForwardLink = ").append(this.chatForwardLink == null ? "" : this.chatForwardLink.toString());
        sb.append(", msgType = ").append(this.msgType);
        sb.append('}');
        return sb.toString();
    }
}
