package com.huawei.himsg.datasource.smsinfo.model;

/**
 * 短信文件夹信息: what the SMS folder row of the thread list shows, read from the system's SMS store
 */
public class SmsInfoModel {
    private long smsLatestDate;

    private int unreadNumber;

    private long groupTag;

    private long stickTime;

    public long getSmsLatestDate() {
        return smsLatestDate;
    }

    public void setSmsLatestDate(long smsLatestDate) {
        this.smsLatestDate = smsLatestDate;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    /**
     * 0 unless the folder row is tagged.
     */
    public long getGroupTag() {
        return groupTag;
    }

    /**
     * 0 unless the folder row is pinned.
     */
    public long getStickTime() {
        return stickTime;
    }
}
