/*
 * Carries a global group id and an optional thread id for a group-name update; both start null and
 * are set independently, so callers must null-check threadId before unboxing.
 */
package com.huawei.himsg.processor;

import androidx.annotation.Nullable;

/**
 * Request update group name
 *
 */
final class UpdateGroupNameRequest {
    private String globalGroupId;
    @Nullable
    private Long threadId;

    public UpdateGroupNameRequest() {
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    @Nullable
    public Long getThreadId() {
        return threadId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setThreadId(@Nullable Long threadId) {
        this.threadId = threadId;
    }
}
