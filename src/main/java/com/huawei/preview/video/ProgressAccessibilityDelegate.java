/*
 * Filters accessibility events from a progress bar so TalkBack announces selection changes only
 * around a user's drag. The tracking callbacks move a three-step state, and each outgoing event is
 * checked against it.
 */
package com.huawei.preview.video;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * play progress control reading broadcast class, process the callback state on the video playback
 *
 */
public class ProgressAccessibilityDelegate extends View.AccessibilityDelegate {
    private static final int TALK_BACK_DISALLOWED = 0;
    private static final int TALK_BACK_PENDING_DISALLOWED = 1;
    private static final int TALK_BACK_ALLOWING = 2;

    private int mTalkBackState = TALK_BACK_DISALLOWED;

    public void onStartTrackingTouch() {
        mTalkBackState = TALK_BACK_ALLOWING;
    }

    public void onStopTrackingTouch() {
        mTalkBackState = TALK_BACK_PENDING_DISALLOWED;
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        if (host == null || event == null) {
            return;
        }

        final int eventType = event.getEventType();
        // Selection events are dropped while no drag is running, so playback progress is not read
        // aloud.
        if (mTalkBackState == TALK_BACK_DISALLOWED && eventType
            == AccessibilityEvent.TYPE_VIEW_SELECTED) {
            return;
        }

        // After a drag ends, exactly one more event passes before filtering resumes.
        if (mTalkBackState == TALK_BACK_PENDING_DISALLOWED) {
            mTalkBackState = TALK_BACK_DISALLOWED;
        }
        super.sendAccessibilityEventUnchecked(host, event);
    }
}
