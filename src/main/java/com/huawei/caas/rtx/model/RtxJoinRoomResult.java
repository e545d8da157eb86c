package com.huawei.caas.rtx.model;

/**
 * RtxJoinRoomResult
 */
public class RtxJoinRoomResult {
    private int result;
    private String channel;
    private String userId;
    private String rtnUserId;
    private boolean major;
    private String desc;

    public void setResult(int arg0) {
        this.result = arg0;
    }

    public void setChannel(String arg0) {
        this.channel = arg0;
    }

    public void setUserId(String arg0) {
        this.userId = arg0;
    }

    public void setRtnUserId(String arg0) {
        this.rtnUserId = arg0;
    }

    public void setMajor(boolean arg0) {
        this.major = arg0;
    }

    public void setDesc(String arg0) {
        this.desc = arg0;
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
