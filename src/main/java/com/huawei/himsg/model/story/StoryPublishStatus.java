/*
 * Maps each story publish state to a fixed integer index and back, where getEnumByIndex scans
 * every constant for a matching index.
 */
package com.huawei.himsg.model.story;

import androidx.annotation.NonNull;

public enum StoryPublishStatus {
    SUCCESS(0),
    PUBLISHING(1),
    FAILED(2),
    FAILED_MAX_LIMIT(3);

    @NonNull
    public static StoryPublishStatus getEnumByIndex(int index) {
        for (StoryPublishStatus status : StoryPublishStatus.values()) {
            if (status.getIndex() == index) {
                return status;
            }
        }
        // An unmatched index, such as 7, yields SUCCESS, so the result is never null.
        return SUCCESS;
    }

    private final int index;

    StoryPublishStatus(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
