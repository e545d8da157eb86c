package com.huawei.hiriskcontrollib.report;

import java.util.List;

/**
 * The risk control server's notice (a JSON message body): the review result of a report, a
 * command that restricts or frees the account's capacities until an end time, or the reset of a
 * profile item (nick name, avatar version) for an event type. A review result names the reported
 * accounts and, for a group report, the group.
 */
public class ReportResult {
    private int notifyType;

    private int reviewResult;

    private int command;

    private List<Integer> capacityList;

    private long endTime;

    private String contentSha256;

    private String nickName;

    private String version;

    private String eventType;

    private List<String> accountIdList;

    private String groupId;

    public int getNotifyType() {
        return notifyType;
    }

    public int getReviewResult() {
        return reviewResult;
    }

    public int getCommand() {
        return command;
    }

    public List<Integer> getCapacityList() {
        return capacityList;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getContentSha256() {
        return contentSha256;
    }

    public String getNickName() {
        return nickName;
    }

    public String getVersion() {
        return version;
    }

    public String getEventType() {
        return eventType;
    }

    public List<String> getAccountIdList() {
        return accountIdList;
    }

    public String getGroupId() {
        return groupId;
    }
}
