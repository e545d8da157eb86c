/*
 * Response holder for a reward reply: a nested RewardConfig, a reward type, sent and received
 * message counts, and two long timestamps, each with a getter and a setter. toString embeds the
 * nested config through that object's own toString, and prints null when none has been set.
 */
package com.huawei.meetime.hismc.framework.rewardconfig.net;

public class RewardConfigInfoResp {
    /**
     * Stays null until setRewardConfig is called, and getRewardConfig returns it as stored, so
     * callers must check for null before reading the month sizes.
     */
    private RewardConfig rewardConfig;

    private int rewardType;

    private int sendMsgNum;

    private int receMsgNum;

    /**
     * endTime and currentTime both default to 0 when never set; nothing here compares them or
     * fixes their unit.
     */
    private long endTime;

    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getReceMsgNum() {
        return receMsgNum;
    }

    public RewardConfig getRewardConfig() {
        return rewardConfig;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getSendMsgNum() {
        return sendMsgNum;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setReceMsgNum(int receMsgNum) {
        this.receMsgNum = receMsgNum;
    }

    public void setRewardConfig(RewardConfig rewardConfig) {
        this.rewardConfig = rewardConfig;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setSendMsgNum(int sendMsgNum) {
        this.sendMsgNum = sendMsgNum;
    }

    @Override
    public String toString() {
        return "RewardConfigInfoResp{" +
                "rewardConfig=" + rewardConfig +
                ", rewardType=" + rewardType +
                ", sendMsgNum=" + sendMsgNum +
                ", receMsgNum=" + receMsgNum +
                ", endTime=" + endTime +
                ", currentTime=" + currentTime +
                '}';
    }
}
