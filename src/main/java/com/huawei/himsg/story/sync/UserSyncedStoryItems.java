/*
 * Holds one page of fetched stories together with the queue item it belongs to, and is passed from
 * the request callback to the sync handler as a message payload. The constructor copies the list,
 * or uses an empty list for null or empty input, so later changes to the caller's list have no
 * effect on it.
 */
package com.huawei.himsg.story.sync;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.meetime.story.StorySyncItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class contains list of synced story items for a contact.
 */
public class UserSyncedStoryItems {
    private final List<StoryItem> storyItems;

    private final StorySyncItem storySyncItem;

    public UserSyncedStoryItems(@NonNull List<StoryItem> storyItems,
        @NonNull StorySyncItem storySyncItem) {
        if (CollectionHelper.isEmpty(storyItems)) {
            this.storyItems = Collections.emptyList();
        } else {
            this.storyItems = new ArrayList<>(storyItems);
        }
        this.storySyncItem = storySyncItem;
    }

    public List<StoryItem> getStoryItems() {
        return storyItems;
    }

    public StorySyncItem getStorySyncItem() {
        return storySyncItem;
    }
}
