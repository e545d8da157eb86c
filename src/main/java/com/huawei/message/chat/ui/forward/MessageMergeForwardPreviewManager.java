package com.huawei.message.chat.ui.forward;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;

/**
 * LinearLayoutManager for the merge forward preview that logs and swallows
 * view holder position errors during layout and vertical scrolling.
 */
public class MessageMergeForwardPreviewManager extends LinearLayoutManager {
    /**
     * Log tag shared by both guarded overrides.
     */
    private static final String TAG = "MessageMergeForwardPreviewManager";

    /**
     * default constructor for the MessageMergeForwardPreviewManager class
     *
     * @param context the context
     */
    public MessageMergeForwardPreviewManager(@NonNull Context context) {
        super(context);
    }

    /**
     * Lays out the children, logging index and argument errors instead of crashing.
     *
     * @param recycler the recycler
     * @param state the current state
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any index or argument error raised during layout is caught and logged, so this pass
            // may leave children partly laid out rather than crash; the next layout pass starts
            // from the current adapter state.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            // Only the exception type is logged; the exception object is not passed, so its
            // message and stack are not recorded.
            LogUtils.error(TAG, "IndexOutOfBounds IllegalArgument Exception:view holder adapter position");
        }
    }

    /**
     * Scrolls vertically, logging index errors instead of crashing.
     *
     * @param dy the distance to scroll
     * @param recycler the recycler
     * @param state the current state
     * @return the distance scrolled, or 0 on error
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 when the scroll throws, so the caller sees no movement for this dy and does not
        // offset children further.
        int scrollVerticallyBy = 0;
        try {
            scrollVerticallyBy = super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "scroll vertically by exception");
        }
        return scrollVerticallyBy;
    }
}
