/*
 * Carries the outcome of joining an RTX room: a numeric result with a text description, the
 * channel, two user ids and a major flag, each set field by field.
 */
package com.huawei.caas.rtx.model;

/**
 * RtxJoinRoomResult
 */
public class RtxJoinRoomResult {
    private int result;
    private String channel;
    private String userId;
    /**
     * Kept apart from userId, so the two ids are stored independently and may hold different
     * values.
     */
    private String rtnUserId;
    /**
     * A plain boolean, so it reads false until setMajor is called.
     */
    private boolean major;
    private String desc;

    public void setResult(int result) {
        this.result = result;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRtnUserId(String rtnUserId) {
        this.rtnUserId = rtnUserId;
    }

    public void setMajor(boolean major) {
        this.major = major;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChannel() {
        return channel;
    }

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isMajor() {
        return major;
    }

    public String getRtnUserId() {
        return rtnUserId;
    }
}
