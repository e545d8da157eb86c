package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the system extension com.hihonor.android.widget.ListView of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ListView extends android.widget.ListView {
    private boolean isScrollTopEnable = true;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Whether tapping the status bar scrolls the list to the top (the maker's gesture; plain
     * Android has none, so the value is only kept).
     */
    public void setScrollTopEnable(boolean isEnable) {
        isScrollTopEnable = isEnable;
    }

    /**
     * Removes the items (plain Android lists remove them without the fading animation) and tells
     * the callback.
     */
    public void deleteItemsWithAnimator(List<Object> items, DeleteAnimatorCallback callback) {
        if (callback == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            callback.notifyResult(false);
            return;
        }
        for (Object item : new ArrayList<>(items)) {
            callback.remove(item);
        }
        callback.notifyDataSetChanged();
        callback.notifyResult(true);
    }

    /**
     * What the list asks and tells while items are deleted.
     */
    public interface DeleteAnimatorCallback {
        int getItemPosition(Object entity);

        void remove(Object entity);

        void notifyResult(boolean isSuccess);

        void notifyDataSetChanged();
    }
}
