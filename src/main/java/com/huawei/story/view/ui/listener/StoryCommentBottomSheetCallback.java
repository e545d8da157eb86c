package com.huawei.story.view.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.story.view.ui.BaseStoryViewFragment;

import java.lang.ref.WeakReference;

/**
 * Follows the comments sheet of the story viewer: once the sheet is hidden, the story plays on
 * and the screen puts back what the open sheet covered.
 */
public class StoryCommentBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final WeakReference<BaseStoryViewFragment> mFragment;
    private Runnable mCallback;

    public StoryCommentBottomSheetCallback(BaseStoryViewFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * What the screen does when the sheet is hidden.
     */
    public void setCallback(Runnable callback) {
        mCallback = callback;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState != BottomSheetBehavior.STATE_HIDDEN) {
            return;
        }
        BaseStoryViewFragment fragment = mFragment.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (mCallback != null) {
            mCallback.run();
        }
        fragment.setIsStoryPaused(false);
        fragment.resumeStoryPlay();
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
