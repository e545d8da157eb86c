/*
 * Carries one index that ContactsCodeQueryRequest posts when cloud and local data disagree.
 */
package com.huawei.hicontacts.meetime.upload.event;

public class InconsistentEvent {
    private int index;

    public InconsistentEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
