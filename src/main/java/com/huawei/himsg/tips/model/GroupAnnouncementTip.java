package com.huawei.himsg.tips.model;

/**
 * Tip that a group announcement was published.
 */
public class GroupAnnouncementTip extends GroupTip {
    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
