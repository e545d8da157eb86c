/*
 * Holds four integer limits (maximum and minimum single amount, maximum packet count, maximum
 * total) that must all be given at construction; the setters may change them later.
 */
package com.huawei.redpacket.bean;

public class RedPacketSettingsFa {
    private int maxAmount;
    private int maxRedPacketSize;
    private int maxTotalAmount;
    private int minAmount;

    /**
     * Parameters come in the order max, min, count, total, which differs from the field order;
     * e.g. (20000, 1, 100, 2000000) sets minAmount to 1 and maxRedPacketSize to 100.
     */
    public RedPacketSettingsFa(int settingsMaxAmount, int settingsMinAmount,
                               int settingsMaxCount, int settingsTotalMount) {
        this.maxAmount = settingsMaxAmount;
        this.minAmount = settingsMinAmount;
        this.maxRedPacketSize = settingsMaxCount;
        this.maxTotalAmount = settingsTotalMount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public int getMaxRedPacketSize() {
        return maxRedPacketSize;
    }

    public int getMaxTotalAmount() {
        return maxTotalAmount;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMaxRedPacketSize(int maxRedPacketSize) {
        this.maxRedPacketSize = maxRedPacketSize;
    }

    public void setMaxTotalAmount(int maxTotalAmount) {
        this.maxTotalAmount = maxTotalAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }
}
