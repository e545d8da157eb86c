/*
 * Scrolls the chat message list to a given adapter position and highlights that item, and saves
 * and restores the list's scroll position. moveToPosition chooses one of three scroll strategies
 * from where the target lies relative to the attached children. It then posts the highlight so it
 * runs after the resulting layout pass. saveRecyclerViewStatus and relocatingMessage share two
 * static fields holding the first visible position and its top offset. A save must come before a
 * restore, and a restore clears both fields so it applies once; because the fields are static, one
 * saved position serves the whole process.
 */
package com.huawei.message.chat.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.chat.ui.QuickScrollLayoutManager;

/**
 * 信息列表滚动工具类
 */
public class MessageListScrollHelper {
    private static final String TAG = MessageListScrollHelper.class.getSimpleName();

    private static final int MAX_SCROLL_ITEM_COUNT = 20;
    /**
     * Pixel top of the first visible child at save time; zero here and in firstPosition means
     * there is nothing to restore.
     */
    private static int offset;
    private static int firstPosition;


    private MessageListScrollHelper() {
    }

    /**
     * moveToPosition
     *
     * @param mRecyclerView     mRecyclerView
     * @param position          position
     * @param isReverseDrawList isReverseDrawList
     */
    public static void moveToPosition(final RecyclerView mRecyclerView, final int position, boolean isReverseDrawList) {
        if (mRecyclerView == null) {
            return;
        }

        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Layout positions of the first and last attached children bound the visible range that
        // the three cases below compare against.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(
                mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        LogUtils.info(TAG, "moveToPosition. position: " + position + ", firstItem: " + firstItem + ", lastItem: "
                + lastItem);
        // 然后区分情况
        if (position < firstItem) {
            // 情况一：如果要跳转的位置在第一个可见项之前，则scrollToPosition可以直接跳转
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManager.scrollToPosition(position);
            }
            // Posting runs the highlight after the jump has been laid out, when the target view is
            // attached.
            mRecyclerView.post(() -> {
                setTargetItemBackground(layoutManager, position, mRecyclerView);
            });
        } else if (position <= lastItem) {
            // 情况二：如果要跳转的位置在第一个可见项之后，且在最后一个可见项之前，
            // 则smoothScrollBy可以准确跳转
            int top = position - firstItem;
            // top is the target's index among the attached children. Example: with first 10, last
            // 18 and target 13, the index is 3, and scrolling by that child's top pixel value
            // moves it to the top edge.
            if (top >= 0 && top < mRecyclerView.getChildCount()) {
                int movePosition = mRecyclerView.getChildAt(top).getTop();
                mRecyclerView.smoothScrollBy(0, movePosition);
            }
            mRecyclerView.post(() -> {
                setTargetItemBackground(mRecyclerView.getLayoutManager(), position, mRecyclerView);
            });
        } else {
            // 情况三：如果要跳转的位置在最后一个可见项之后，
            // 则先scrollToPosition，再在post回调中smoothScrollBy到指定位置
            mRecyclerView.scrollToPosition(position);
            // Once the jump is laid out, the new first child gives the target's index, which is
            // used to smooth-scroll it to the top. If the target is still not among the attached
            // children, neither the scroll nor the highlight happens.
            mRecyclerView.post(() -> {
                int curPosition =
                        mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
                LogUtils.info(TAG, "delay moveToPosition. position:" + curPosition);
                int top = position - curPosition;
                if (top >= 0 && top < mRecyclerView.getChildCount()) {
                    int movePosition = mRecyclerView.getChildAt(top).getTop();
                    mRecyclerView.smoothScrollBy(0, movePosition);
                    setTargetItemBackground(mRecyclerView.getLayoutManager(), position, mRecyclerView);
                }
            });
        }
    }

    /**
     * 恢复保存的列表位置
     *
     * @param messageLayoutManager QuickScrollLayoutManager
     */
    public static void relocatingMessage(final QuickScrollLayoutManager messageLayoutManager) {
        LogUtils.debug(TAG, "relocatingMessage offset = " + offset + ", firstPosition = " + firstPosition);
        // A saved position 0 with offset 0 cannot be told apart from no saved state, so it is
        // skipped.
        if (firstPosition == 0 && offset == 0) {
            return;
        }
        if (messageLayoutManager == null) {
            return;
        }
        messageLayoutManager.scrollToPositionWithOffset(firstPosition, offset);
        // Clearing after use means each save is restored at most once.
        resetValue();
    }

    /**
     * Clears the layout manager's swipe flag and returns false as the new state when the list is
     * currently swiped left; otherwise it returns the input unchanged, including when the manager
     * is null.
     */
    public static boolean resetSlideLeftStatus(boolean isCureentSlideLeft,
            final QuickScrollLayoutManager messageLayoutManager) {
        if (messageLayoutManager != null && isCureentSlideLeft) {
            messageLayoutManager.isSwiped(false);
            return false;
        }
        return isCureentSlideLeft;
    }

    private static void resetValue() {
        offset = 0;
        firstPosition = 0;
    }

    /**
     * saveRecyclerViewStatus
     *
     * @param unReverseDrawLayoutManager QuickScrollLayoutManager
     */
    public static void saveRecyclerViewStatus(final QuickScrollLayoutManager unReverseDrawLayoutManager) {
        if (unReverseDrawLayoutManager == null) {
            LogUtils.w(TAG, "save recycler view status fail,the layout manager is null");
            return;
        }
        // Resetting first means an empty list, with no child at index 0, leaves zero values that
        // relocatingMessage ignores.
        resetValue();
        View topView = unReverseDrawLayoutManager.getChildAt(0);
        if (topView != null) {
            offset = topView.getTop();
            firstPosition = unReverseDrawLayoutManager.getPosition(topView);
        }
    }

    private static void setTargetItemBackground(RecyclerView.LayoutManager layoutManager, int position,
            RecyclerView recyclerView) {
        // Layout managers that are not LinearLayoutManager get no highlight.
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            MessageChatHelper.setTargetItemBackground(position, linearLayoutManager, recyclerView,
                    recyclerView.getContext());
        }
    }
}
