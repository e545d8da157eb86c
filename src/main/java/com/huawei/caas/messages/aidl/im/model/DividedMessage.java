/*
 * Mutable record for gathering the pieces of one divided message: the source message id, a
 * last-fragment timestamp, a saved-in-database counter, a list of Bundles and a set of integer
 * offsets. The getters return the live collections, so callers add to them directly. The set drops
 * repeated offsets. The counter starts at zero and only changes through savedInDbNumIncrease.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Records information about Divided Message.
 */
public class DividedMessage {
    private String sourceMsgId;

    private long lastFragTimestamp;

    private int savedInDbNum = 0;

    private List<Bundle> frgList = new ArrayList<>();

    private Set<Integer> offsets = new HashSet<>();

    public List<Bundle> getFrgList() {
        return frgList;
    }

    public long getLastFragTimestamp() {
        return lastFragTimestamp;
    }

    public Set<Integer> getOffsets() {
        return offsets;
    }

    public int getSavedInDbNum() {
        return savedInDbNum;
    }

    public String getSourceMsgId() {
        return sourceMsgId;
    }

    public void savedInDbNumIncrease() {
        savedInDbNum++;
    }

    public void setLastFragTimestamp(long lastFragTimestamp) {
        this.lastFragTimestamp = lastFragTimestamp;
    }

    public void setSourceMsgId(String sourceMsgId) {
        this.sourceMsgId = sourceMsgId;
    }
}
