package com.huawei.emoticons.data;

import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.entity.EmojiItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Recent Emoji data management class
 */
public class RecentEmojiDataManager extends Observable {
    /**
     * Log tag is the simple class name, so renaming the class changes the tag in logs.
     */
    private static final String TAG = RecentEmojiDataManager.class.getSimpleName();

    private static final int MAX_SIZE = 14;

    /**
     * Capacity is only an initial size hint; updateEmojiList does not cap the list at this many
     * items.
     */
    private List<EmojiItemBean> mList = new ArrayList<>(MAX_SIZE);

    /**
     * Get recent emoji list
     *
     * @return EmojiItemBean List
     */
    public List<EmojiItemBean> getRecentEmojiList() {
        // Returns the live backing list, so callers see later updates and any change they make
        // alters this manager's state.
        return mList;
    }

    /**
     * Notify data update
     */
    public void notifyUpdate() {
        LogUtils.info(TAG, "notifyUpdate");
        // Observers are notified only if setDataChange ran since the last notification; Observable
        // clears the flag after notifying.
        notifyObservers();
    }

    /**
     * Set data changed status
     */
    public void setDataChange() {
        setChanged();
    }

    /**
     * Update recent emoji list
     *
     * @param list Emoji item bean list
     */
    public void updateEmojiList(List<EmojiItemBean> list) {
        if (list == null) {
            LogUtils.error(TAG, "update list is null");
            return;
        }

        // A null list leaves the old contents untouched; an empty list clears them.
        mList.clear();
        mList.addAll(list);
    }
}
