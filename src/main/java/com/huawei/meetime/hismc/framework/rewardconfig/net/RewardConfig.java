/*
 * Plain data holder for two month-size counts, with getters, setters and a toString that prints
 * both fields; RewardConfigInfoResp nests one of these as its rewardConfig value.
 */
package com.huawei.meetime.hismc.framework.rewardconfig.net;

public class RewardConfig {
    private int firstMonthSize;

    private int nextMonthSize;

    public int getFirstMonthSize() {
        return firstMonthSize;
    }

    public int getNextMonthSize() {
        return nextMonthSize;
    }

    public void setFirstMonthSize(int firstMonthSize) {
        this.firstMonthSize = firstMonthSize;
    }

    public void setNextMonthSize(int nextMonthSize) {
        this.nextMonthSize = nextMonthSize;
    }

    @Override
    public String toString() {
        return "RewardConfig{" +
                "firstMonthSize=" + firstMonthSize +
                ", nextMonthSize=" + nextMonthSize +
                '}';
    }
}
