/*
 * Holds topic ids for a stranger contact: a growing set of ids marked read, and a separately
 * assigned list of server ids.
 */
package com.huawei.hicontacts;

import com.huawei.base.utils.CollectionHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 陌生人元数据
 */
public class StrangerContactInfo {
    /**
     * Because this is a set, adding the same id twice keeps one copy.
     */
    private final Set<String> readTopicIds = new HashSet<>();
    private List<String> topicIds;

    public void addReadTopicIds(List<String> ids) {
        if (CollectionHelper.isEmpty(ids)) {
            return;
        }

        readTopicIds.addAll(ids);
    }

    public Set<String> getReadTopicIds() {
        return readTopicIds;
    }

    public List<String> getServerTopicIds() {
        return topicIds;
    }

    public void setServerTopicIds(List<String> topicIids) {
        // The caller's list is kept as the same reference, not copied.
        topicIds = topicIids;
    }
}
