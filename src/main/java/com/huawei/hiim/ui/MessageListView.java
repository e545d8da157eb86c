/*
 * Shows the message list and switches it between normal and multi-select edit modes. Entering and
 * leaving edit mode changes the list's choice mode and copies it to MessageListAdapter so rows
 * redraw for it. The same steps toggle long-click and notify the optional ListViewCallBack. The
 * select methods only take effect in edit mode, since checking items does nothing under
 * CHOICE_MODE_NONE.
 */
package com.huawei.hiim.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Set;

/**
 * MessageListView
 *
 */
public class MessageListView extends ListView {
    private static final String TAG = "MessageListView";

    private ListViewCallBack mCallBack;

    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * enterEditMode
     *  @param position position
     */
    public void enterEditMode(int position) {
        // Choice mode must be multiple before setItemChecked, which is ignored while the mode is
        // none.
        setChoiceMode(CHOICE_MODE_MULTIPLE);
        setAdapterMode(CHOICE_MODE_MULTIPLE);
        setLongClickable(false);
        setItemChecked(position, true);
        if (mCallBack != null) {
            mCallBack.onEnterEditMode();
        }
    }

    private void setAdapterMode(int mode) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) adapter;
            messageListAdapter.setCurrentLvMode(mode);
            // Redraws the bound rows so they pick up the new mode.
            messageListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.setSelection(getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches are always offered to the row views first.
        return false;
    }

    public void setCallBack(ListViewCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * exitEditMode
     */
    public void exitEditMode() {
        setChoiceMode(CHOICE_MODE_NONE);
        setAdapterMode(CHOICE_MODE_NONE);
        setLongClickable(true);
        if (mCallBack != null) {
            mCallBack.onExitEditMode();
        }
        clearChoices();
    }

    @Override
    public boolean isInEditMode() {
        // True whenever any choice mode other than none is set.
        return getChoiceMode() != CHOICE_MODE_NONE;
    }

    /**
     * Each position from 0 to count-1 is set to whether the set holds it, so rows not listed are
     * unchecked and positions past the end are ignored.
     */
    public void selectItems(Set<Integer> positions) {
        if (positions == null) {
            return;
        }

        int count = getCount();
        for (int i = 0; i < count; i++) {
            setItemChecked(i, positions.contains(i));
        }
    }

    /**
     * selectAllItem
     *
     * @param checked check status
     */
    public void selectAllItem(boolean checked) {
        // Checks or unchecks every row; does nothing outside edit mode.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            setItemChecked(i, checked);
        }
    }

    /**
     * ListViewCallBack
     */
    public interface ListViewCallBack {
        /**
         * onEnterEditMode
         */
        void onEnterEditMode();

        /**
         * onExitEditMode
         */
        void onExitEditMode();
    }
}
