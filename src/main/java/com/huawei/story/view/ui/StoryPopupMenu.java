package com.huawei.story.view.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/**
 * StoryPopupMenu
 *
 */
public class StoryPopupMenu extends PopupMenu {
    /**
     * Flag to show if playback needs to resume when the menu is dismissed.
     */
    private boolean mIsResumeOnDismiss = true;

    /**
     * StoryPopupMenu construct.
     *
     * @param context Context
     * @param anchor  The view for the popup to be anchored to
     */
    public StoryPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    /**
     * if need resume for working with dismiss.
     *
     * @return true if it does else false
     */
    public boolean getIsResumeOnDismiss() {
        return mIsResumeOnDismiss;
    }

    /**
     * set Is Resume On Dismiss.
     *
     * @param isResumeOnDismiss boolean
     */
    public void setIsResumeOnDismiss(boolean isResumeOnDismiss) {
        mIsResumeOnDismiss = isResumeOnDismiss;
    }
}
