package com.huawei.story.view.ui.animation;

import android.view.View;

import java.util.ArrayList;

public abstract class ExplodeAnimationHelper {
    /**
     * Matches the longest random emoji duration, so completion fires after every emoji animation
     * has ended.
     */
    private static final int DELAY_1200 = 1200;

    /**
     * the explodEmojisList is the list of the explod emoji icon
     */
    protected final ArrayList<ExplodeEmoji> explodEmojisList = new ArrayList<>();

    /**
     * the size of explosion motion view
     */
    protected static final int EXPLODE_VIEW_COUNT = 21;

    /**
     * the length of the array that storing view coordinates
     */
    protected static final int LOCATION_SIZE = 2;

    private boolean isAnimStarted;

    public boolean isAnimStarted() {
        return isAnimStarted;
    }

    /**
     * start the explode animation
     *
     * @param relativeLayout animation layout
     * @param callback the listener
     */
    public void startExplodeAnimation(View relativeLayout, ExplodeAnimationCallback callback) {
        if (relativeLayout == null) {
            return;
        }
        // Stays true until the delayed reset runs, even if the list is empty.
        isAnimStarted = true;
        for (int idx = 0; idx < explodEmojisList.size(); idx++) {
            explodEmojisList.get(idx).doAnimation();
        }

        // Completion is timed by a fixed delay rather than animator callbacks; a null callback
        // only clears the started flag.
        relativeLayout.postDelayed(() -> {
            isAnimStarted = false;
            if (callback != null) {
                callback.onAnimationComplete();
            }
        }, DELAY_1200);
    }

    public interface ExplodeAnimationCallback {
        void onAnimationComplete();
    }
}
