/*
 * Tells RecyclerView's DiffUtil how an old and a new list of StoryItem differ. Two items count as
 * the same entry when their topic ids are equal under TextUtils.equals. Every position lookup goes
 * through CollectionHelper.getValueFromList, and an empty Optional on either side counts as no
 * match.
 */
package com.huawei.story.self.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.model.story.StoryItem;

import java.util.List;
import java.util.Optional;

/**
 * 主页故事列表差异提供类
 */
public class SelfStoryDiffUtil extends DiffUtil.Callback {
    /**
     * Both lists are kept as passed in, not copied, and DiffUtil reads items and sizes from them
     * while it computes the diff.
     */
    List<StoryItem> newList;
    List<StoryItem> oldList;

    public SelfStoryDiffUtil(@NonNull List<StoryItem> oldList, @NonNull List<StoryItem> newList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    /**
     * Only the same StoryItem instance counts as unchanged: StoryItem.equals compares topic ids
     * alone, so a new instance for the same topic is reported as changed and rebound.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Optional<StoryItem> oldItem = CollectionHelper.getValueFromList(oldList, oldItemPosition);
        Optional<StoryItem> newItem = CollectionHelper.getValueFromList(newList, newItemPosition);
        // A missing item on either side is reported as changed, so DiffUtil rebinds that row.
        if (!oldItem.isPresent() || !newItem.isPresent()) {
            return false;
        }
        return oldItem.get() == newItem.get();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Optional<StoryItem> oldItem = CollectionHelper.getValueFromList(oldList, oldItemPosition);
        Optional<StoryItem> newItem = CollectionHelper.getValueFromList(newList, newItemPosition);
        // A missing item on either side means no match, so the two positions are treated as
        // different entries.
        if (!oldItem.isPresent() || !newItem.isPresent()) {
            return false;
        }
        // TextUtils.equals treats two null topic ids as equal, so two items that both lack a topic
        // id match each other.
        boolean isTopicIdTheSame =
                TextUtils.equals(oldItem.get().getTopicId(), newItem.get().getTopicId());
        return isTopicIdTheSame;
    }

    @Override
    public int getNewListSize() {
        // Read from the stored list on each call.
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
