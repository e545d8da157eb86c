/*
 * Holds a priority type, minimum and maximum report thresholds and a reserved array. The setters
 * accept any ints, so this class does not enforce that the minimum stays at or below the maximum.
 */
package com.huawei.hms5gkit.agentservice.interaction.model.domain;

public class SetRptThresholdInfo {
    public int priorityType;

    public int[] rsv;

    public int rptMaxThres;

    public int rptMinThres;

    public int getPriorityType() {
        return this.priorityType;
    }

    public int getRptMaxThres() {
        return this.rptMaxThres;
    }

    public int getRptMinThres() {
        return this.rptMinThres;
    }

    /**
     * rsv has no initial value, so the first call on a fresh object allocates {0, 0, 0} and keeps
     * it.
     */
    public int[] getRsv() {
        int[] current = this.rsv;
        if (current == null || current.length < 3) {
            this.rsv = new int[]{0, 0, 0};
        }
        return this.rsv;
    }

    public void setPriorityType(int priorityType) {
        this.priorityType = priorityType;
    }

    public void setRptMaxThres(int rptMaxThres) {
        this.rptMaxThres = rptMaxThres;
    }

    public void setRptMinThres(int rptMinThres) {
        this.rptMinThres = rptMinThres;
    }

    public void setRsv(int[] rsv) {
        this.rsv = rsv;
    }
}
