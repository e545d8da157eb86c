package com.huawei.moments.story.adapter.viewholder;

/**
 * StoryViewHolderPlaceholder, an empty class
 *
 */
public final class StoryViewHolderPlaceholder {
}
