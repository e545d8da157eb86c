/*
 * Mutable record mirroring one row of the common records table. Each column is a private field
 * behind a setter, and most also have a getter. Nothing validates the values or ties them to each
 * other. Until set, numeric fields read 0 and string fields read null, so a fresh instance reads
 * as an empty row.
 */
package com.huawei.himsg.model;

/**
 * One row of the common records table.
 */
public class CommonRecordItem {
    /**
     * Row id, 0 until set.
     */
    private long id;

    /**
     * Type is free text; no set of allowed values is enforced here.
     */
    private String type;

    private String accountId;

    /**
     * The message, group and story ids are separate optional keys; any of them may be null, and
     * the class does not require any one of them to be present.
     */
    private String messageId;

    private String groupId;

    private String storyId;

    /**
     * Tag as an int, 0 until set; the class gives no meaning to particular values.
     */
    private int tag;

    private long timeStamp;

    private String body;

    private int dataInteger;

    private String dataText;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * dataInteger and dataText are the generic extra columns and are stored exactly as passed,
     * with no parsing or bounds.
     */
    public void setDataInteger(int dataInteger) {
        this.dataInteger = dataInteger;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }
}
