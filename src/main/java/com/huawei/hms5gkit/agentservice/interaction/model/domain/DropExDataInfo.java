/*
 * Holds a priority type and a reserved array; getRsv replaces a null or too-short array with three
 * zeros, so indexes 0 to 2 always exist in what it returns.
 */
package com.huawei.hms5gkit.agentservice.interaction.model.domain;

public class DropExDataInfo {
    public int priorityType;

    public int[] rsv;

    public int getPriorityType() {
        return this.priorityType;
    }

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

    public void setRsv(int[] rsv) {
        this.rsv = rsv;
    }
}
