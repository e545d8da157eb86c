/*
 * Groups an array of IpFilterRulesInfo rules with a validRulesNum count and a three-slot reserved
 * array. Nothing ties the count to the array length, so a caller setting one has to keep the other
 * consistent.
 */
package com.huawei.hms5gkit.agentservice.interaction.model.domain;

import java.util.Arrays;

public class SetPriFilterRulesInfo {
    public IpFilterRulesInfo[] ipFilterRulesInfo;

    public int[] rsv = {0, 0, 0};

    public int validRulesNum;

    public IpFilterRulesInfo[] getIpFilterRulesInfo() {
        return this.ipFilterRulesInfo;
    }

    public int[] getRsv() {
        int[] current = this.rsv;
        // A null or shorter-than-three array is replaced with {0, 0, 0} and kept; a longer one is
        // returned as it is.
        if (current == null || current.length < 3) {
            this.rsv = new int[]{0, 0, 0};
        }
        return this.rsv;
    }

    public int getValidRulesNum() {
        return this.validRulesNum;
    }

    public void setIpFilterRulesInfo(IpFilterRulesInfo[] ipFilterRulesInfo) {
        this.ipFilterRulesInfo = ipFilterRulesInfo;
    }

    public void setRsv(int[] rsv) {
        this.rsv = rsv;
    }

    public void setValidRulesNum(int validRulesNum) {
        this.validRulesNum = validRulesNum;
    }

    @Override
    public String toString() {
        // Each rule prints through IpFilterRulesInfo.toString; a null rule array prints as null.
        return "SetPriFilterRulesInfo{validRulesNum=" + this.validRulesNum + ", rsv=" + Arrays.toString(this.rsv) + ", ipFilterRulesInfo=" + Arrays.toString(this.ipFilterRulesInfo) + '}';
    }
}
