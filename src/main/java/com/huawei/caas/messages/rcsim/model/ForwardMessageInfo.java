/*
 * Describes one forwarded message: its text or file payload, the caller and callee accounts, a
 * time value, and integer service and content codes. A record can nest further records, one
 * through mForwardMessageInfo and more through mForwardMessageInfoList, so a forward of forwards
 * forms a tree. The two code setters clamp any value outside their accepted sets back to a
 * default, so codes set through them stay within those sets. Every other setter stores its
 * argument as given, null included.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

public class ForwardMessageInfo {
    protected String mTextContent = null;

    protected AccountInfo mCallerAccountInfo = null;

    protected AccountInfo mCalleeAccountInfo = null;

    /**
     * Starts at 181, the same value setMsgServiceType falls back to.
     */
    protected int mServiceType = 181;

    protected int mContentType = 1;

    protected MessageFileContent mFileContent = null;

    protected List<MessageFileContent> mFileContentList = null;

    protected ForwardMessageInfo mForwardMessageInfo = null;

    protected List<ForwardMessageInfo> mForwardMessageInfoList = null;

    protected long mMsgTime = 0L;

    /**
     * Accepts 1 to 7 and 11 to 13, so 11 is stored as is while 8 or 0 stores 1. A rejected value
     * overwrites whatever was stored before, unlike the reporting setter in MessageParams, which
     * keeps it.
     */
    public void setMsgContentType(int contentType) {
        // unknown content types fall back to plain text (1)
        switch (contentType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
            case 13:
                mContentType = contentType;
                break;
            default:
                mContentType = 1;
                break;
        }
    }

    public int getMsgContentType() {
        return mContentType;
    }

    public int getMsgServiceType() {
        return mServiceType;
    }

    /**
     * Accepts 181 through 186; 190, for instance, stores 181 and replaces any earlier accepted
     * value.
     */
    public void setMsgServiceType(int serviceType) {
        // unknown service types fall back to the default 181
        switch (serviceType) {
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
                mServiceType = serviceType;
                break;
            default:
                mServiceType = 181;
                break;
        }
    }

    public MessageFileContent getFileContent() {
        return mFileContent;
    }

    public void setFileContent(MessageFileContent fileContent) {
        mFileContent = fileContent;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String textContent) {
        mTextContent = textContent;
    }

    public List<MessageFileContent> getFileContentList() {
        return mFileContentList;
    }

    /**
     * Keeps the caller's list reference, so changes the caller later makes to that list are seen
     * here.
     */
    public void setFileContentList(List<MessageFileContent> fileContentList) {
        mFileContentList = fileContentList;
    }

    public AccountInfo getCalleeAccountInfo() {
        return mCalleeAccountInfo;
    }

    public void setCalleeAccountInfo(AccountInfo calleeAccountInfo) {
        mCalleeAccountInfo = calleeAccountInfo;
    }

    public AccountInfo getCallerAccountInfo() {
        return mCallerAccountInfo;
    }

    public void setCallerAccountInfo(AccountInfo callerAccountInfo) {
        mCallerAccountInfo = callerAccountInfo;
    }

    public ForwardMessageInfo getForwardMessageInfo() {
        return mForwardMessageInfo;
    }

    public void setForwardMessageInfo(ForwardMessageInfo forwardMessageInfo) {
        mForwardMessageInfo = forwardMessageInfo;
    }

    public List<ForwardMessageInfo> getForwardMessageInfoList() {
        return mForwardMessageInfoList;
    }

    public void setForwardMessageInfoList(List<ForwardMessageInfo> forwardMessageInfoList) {
        mForwardMessageInfoList = forwardMessageInfoList;
    }

    /**
     * Nested accounts, file contents and forwarded records are appended through their own
     * toString, so the output for a deep forward tree grows with every level; only the text goes
     * through MoreStrings.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ForwardMessageInfo{");
        sb.append(", mTextContent = ").append(MoreStrings.toSafeString(mTextContent));
        sb.append(", mCallerAccountInfo = ").append(mCallerAccountInfo);
        sb.append(", mCalleeAccountInfo = ").append(mCalleeAccountInfo);
        sb.append(", mServiceType = ").append(mServiceType);
        sb.append(", mContentType = ").append(mContentType);
        sb.append(", mFileContent = ").append(mFileContent);
        sb.append(", mFileContentList = ").append(mFileContentList);
        sb.append(", mForwardMessageInfo = ").append(mForwardMessageInfo);
        sb.append(", mForwardMessageInfoList = ").append(mForwardMessageInfoList);
        sb.append(", mMsgTime = ").append(mMsgTime);
        sb.append('}');
        return sb.toString();
    }
}
