/*
 * Handles D-pad key-down events while a ListView has focus and moves selection and focus itself,
 * skipping disabled rows, headers and footers. onInterceptKeyEvent sends each direction to a
 * process method. Up and down step to the previous or next enabled position. Left and right first
 * compare the focused view's id and next-focus ids with one main id and a list of sub ids to
 * choose between moving within the row and moving to another row. When the list has no valid
 * selection, the position is repaired first and the event is replayed after a delay on the main
 * looper.
 */
package com.huawei.contacts.standardlib.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.meetime.platformapi.contact.alphaindexerlistview.InterceptKeyEventListenerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * default ListView intercept key event listener for ListView selector position invalid
 * on capture state when HiCar enable
 */
public class DefaultListViewInterceptKeyEventListenerForHiCar implements
        InterceptKeyEventListenerApi {
    /**
     * -1 is View.NO_ID, so views without an id are never asked for a position tag.
     */
    private static final int INVALID_POS = -1;
    private static final int FIX_SELECT_POS_DELAY = 100;

    private int mMainFocusItemId;
    private List<Integer> mSubFocusItemsIds;

    private Activity mActivity;
    private ListView mListView;

    private Handler mHandler;

    public DefaultListViewInterceptKeyEventListenerForHiCar(@NonNull Activity activity,
            ListView listView,
            int mainFocusItemId,
            List<Integer> subFocusItemsIds) {
        mActivity = activity;
        mListView = listView;
        mMainFocusItemId = mainFocusItemId;
        // A null list becomes empty, so the loops over sub ids then match nothing.
        if (subFocusItemsIds == null) {
            mSubFocusItemsIds = new ArrayList<>(1);
        } else {
            mSubFocusItemsIds = subFocusItemsIds;
        }
        mHandler = new Handler(mActivity.getMainLooper());
    }

    /**
     * Takes the position from the focused view's tag, using 0 if it is absent or negative, and
     * selects that item. After FIX_SELECT_POS_DELAY ms it re-sends the event, but only if the list
     * now has a valid selection, so the replay takes the normal branch instead of coming back
     * here.
     */
    private void fixInvalidSelectPosIssueWhenFocus(KeyEvent event) {
        View focusedView = mActivity.getCurrentFocus();
        int selectPos = 0;
        if (focusedView != null && focusedView.getId() != INVALID_POS) {
            Object selectPosObj = focusedView.getTag(focusedView.getId());
            if (selectPosObj instanceof Integer) {
                selectPos = (Integer) selectPosObj;
            }
        }
        focusToListNextItem(selectPos >= 0 ? selectPos : 0);
        // handle the key event again once the select position has been fixed
        mHandler.postDelayed(() -> {
            if (event != null && mListView.getSelectedItemPosition() >= 0) {
                onInterceptKeyEvent(event);
            }
        }, FIX_SELECT_POS_DELAY);
    }

    /**
     * Uses the first non-header child's height as the row height to choose the top offset. With
     * first visible 10, last 15, height 100 and list height 500, index 12 gives 200; index 16
     * gives 500, clamped to 400 so the row sits at the bottom. With no child the offset stays 0.
     */
    private void focusToListNextItem(int index) {
        int lastVisiblePos = mListView.getLastVisiblePosition();
        int firstVisiblePos = mListView.getFirstVisiblePosition();
        View listItem = mListView.getChildAt(mListView.getHeaderViewsCount());
        int deltaY = 0;
        if (listItem != null) {
            int itemHeight = listItem.getHeight();
            if (index > lastVisiblePos) {
                deltaY = (lastVisiblePos - firstVisiblePos) * itemHeight;
            } else {
                deltaY = (index - firstVisiblePos) * itemHeight;
            }
            if (deltaY > mListView.getHeight() - itemHeight) {
                deltaY = mListView.getHeight() - itemHeight;
            }
        }
        setSelection(index, deltaY);
        mListView.requestFocus();
    }

    /**
     * A row below the first visible one keeps its distance from the top; otherwise the offset is 0
     * and the row scrolls to the top, e.g. index 9 with first visible 10.
     */
    private void focusToListPreItem(int index) {
        int firstVisiblePos = mListView.getFirstVisiblePosition();
        View listItem = mListView.getChildAt(mListView.getHeaderViewsCount());
        int deltaY = 0;
        if (listItem != null) {
            int itemHeight = listItem.getHeight();
            if (index > firstVisiblePos) {
                deltaY = (index - firstVisiblePos) * itemHeight;
            }
        }
        setSelection(index, deltaY);
        mListView.requestFocus();
    }

    /**
     * Returns the first enabled position after pos, or -1 when the scan reaches the footers; with
     * 20 items and 1 footer it stops before 19.
     */
    private int getListViewNextEnablePos(int pos) {
        int nextPos = pos;
        while (true) {
            nextPos++;
            if (nextPos >= mListView.getAdapter().getCount() - mListView.getFooterViewsCount()) {
                return -1;
            }
            if (mListView.getAdapter().isEnabled(nextPos)) {
                return nextPos;
            }
        }
    }

    /**
     * Scans backward from pos - 1 down to the first non-header position; returns -1 if no row
     * there is enabled.
     */
    private int getListViewPerEnablePos(int pos) {
        for (int perPos = pos - 1; perPos >= mListView.getHeaderViewsCount(); perPos--) {
            if (mListView.getAdapter().isEnabled(perPos)) {
                return perPos;
            }
        }
        return -1;
    }

    /**
     * Prefers an Integer tag stored on the focused view under its own id; otherwise falls back to
     * the list's selected position, which may be -1.
     */
    private int getSelectPositionOnView(View focusedView) {
        if (focusedView != null && focusedView.getId() != INVALID_POS) {
            Object selectPosObj = focusedView.getTag(focusedView.getId());
            if (selectPosObj instanceof Integer) {
                return (int)selectPosObj;
            }
        }
        return mListView.getSelectedItemPosition();
    }

    /**
     * False (move right within the row) when the main view's next-right target is a sub id found
     * within it and shown, or when a sub view's next-right target is not the main view. Otherwise
     * true (move to the next row).
     */
    private boolean isFocusDownForDpadRightEvent(@NonNull View focusedView) {
        int focusedViewId = focusedView.getId();
        if (focusedViewId == mMainFocusItemId) {
            int nextFocusRightID = focusedView.getNextFocusRightId();
            for (Integer subViewId : mSubFocusItemsIds) {
                if (nextFocusRightID == subViewId) {
                    View nextFocusRightView = focusedView.findViewById(nextFocusRightID);
                    if (nextFocusRightView != null && nextFocusRightView.isShown()) {
                        return false;
                    }
                }
            }
        } else {
            for (Integer subViewId : mSubFocusItemsIds) {
                if (focusedViewId == subViewId
                        && focusedView.getNextFocusRightId() != mMainFocusItemId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True (move to the previous row) for the main view. For any other view, false when its
     * next-left target is the main view or a sub view other than itself, and true otherwise.
     */
    private boolean isFocusUpForDpadLeftEvent(@NonNull View focusedView) {
        int focusedViewId = focusedView.getId();
        if (focusedViewId == mMainFocusItemId) {
            return true;
        }

        int nextFocusLeftID = focusedView.getNextFocusLeftId();
        if (nextFocusLeftID == mMainFocusItemId) {
            return false;
        } else {
            for (Integer subViewId : mSubFocusItemsIds) {
                if (nextFocusLeftID == subViewId && nextFocusLeftID != focusedViewId) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Always consumes the event. Past the last enabled row, focus goes to whatever lies below the
     * list; if there is nothing, the key is still swallowed.
     */
    private boolean processDpadDownEvent(KeyEvent event) {
        View focusedView = mActivity.getCurrentFocus();
        int selectPos = getSelectPositionOnView(focusedView);
        int enablePos = getListViewNextEnablePos(selectPos);
        if (enablePos >= 0) {
            focusToListNextItem(enablePos);
        } else {
            // select last item then do down direction focus to next
            doListViewNextFocus(View.FOCUS_DOWN);
        }
        return true;
    }

    /**
     * Left acts as up. With no focused view, or no in-row target to the left, the key becomes a
     * DPAD_UP with the same action for the list's own handling.
     */
    private boolean processDpadLeftEvent(KeyEvent event) {
        View focusedView = mActivity.getCurrentFocus();
        if (focusedView == null) {
            return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP,
                    new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP));
        }
        if (isFocusUpForDpadLeftEvent(focusedView)) {
            int selectPos = getSelectPositionOnView(focusedView);
            int enablePos = getListViewPerEnablePos(selectPos);
            if (enablePos >= 0) {
                focusToListPreItem(enablePos);
            } else if (doListViewNextFocus(View.FOCUS_UP)) {
                // select first item then do up direction focus to next
                return true;
            } else {
                return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP,
                        new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP));
            }
        } else {
            View nextFocusView = focusedView.focusSearch(View.FOCUS_LEFT);
            if (nextFocusView != null) {
                nextFocusView.requestFocus();
            } else {
                return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP,
                        new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP));
            }
        }
        return true;
    }

    /**
     * Mirrors processDpadLeftEvent with down. A negative position becomes 0, so the scan for the
     * next row starts at position 1.
     */
    private boolean processDpadRightEvent(KeyEvent event) {
        View focusedView = mActivity.getCurrentFocus();
        if (focusedView != null) {
            int selectPos = getSelectPositionOnView(focusedView);
            if (selectPos < 0) {
                selectPos = 0;
            }
            if (isFocusDownForDpadRightEvent(focusedView)) {
                int enablePos = getListViewNextEnablePos(selectPos);
                if (enablePos >= 0) {
                    focusToListNextItem(enablePos);
                } else {
                    doListViewNextFocus(View.FOCUS_RIGHT);
                }
            } else {
                View nextFocusView = focusedView.focusSearch(View.FOCUS_RIGHT);
                if (nextFocusView != null) {
                    nextFocusView.requestFocus();
                } else {
                    return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN,
                            new KeyEvent(event.getAction(),
                            KeyEvent.KEYCODE_DPAD_DOWN));
                }
            }
        } else {
            return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN,
                    new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN));
        }
        return true;
    }

    /**
     * Unlike down, returns false when no earlier enabled row exists and nothing is focusable above
     * the list, so the event passes on.
     */
    private boolean processDpadUpEvent(KeyEvent event) {
        View focusedView = mActivity.getCurrentFocus();
        int selectPos = getSelectPositionOnView(focusedView);
        int enablePos = getListViewPerEnablePos(selectPos);
        if (enablePos >= 0) {
            focusToListPreItem(enablePos);
            return true;
        } else {
            // select first item then do up direction focus to next
            return doListViewNextFocus(View.FOCUS_UP);
        }
    }

    /**
     * Focus is requested again only if the list had a valid selection before the move.
     */
    private void setSelection(int position, int offset) {
        int selectPos = mListView.getSelectedItemPosition();
        mListView.setSelectionFromTop(position, offset);
        if (selectPos >= 0) {
            mListView.requestFocus();
        }
    }

    /**
     * do focus with direction function
     */
    public boolean doListViewNextFocus(int direction) {
        View nextFocusView = mListView.focusSearch(direction);
        if (nextFocusView != null) {
            nextFocusView.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Only key-down events while the list holds focus are handled; anything else returns false
        // and passes through.
        if (mListView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mListView.getSelectedItemPosition() >= 0) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return processDpadDownEvent(event);
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return processDpadUpEvent(event);
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return processDpadRightEvent(event);
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return processDpadLeftEvent(event);
                    default:
                        break;
                }
            } else {
                // With no valid selection, every D-pad key starts the repair and is consumed now;
                // the key itself is replayed later.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        fixInvalidSelectPosIssueWhenFocus(event);
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }
}
