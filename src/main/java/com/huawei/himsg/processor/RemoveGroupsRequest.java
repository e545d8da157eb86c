package com.huawei.himsg.processor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Remove groups request: the global group ids whose groups (or group threads) are removed
 *
 */
final class RemoveGroupsRequest {
    /**
     * Never null; it starts empty and is replaced whole by the setter.
     */
    @NonNull
    private List<String> groups = new ArrayList<>();

    public RemoveGroupsRequest() {
    }

    @NonNull
    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(@NonNull List<String> groups) {
        this.groups = groups;
    }
}
