/*
 * Carries a topic id, a list position and the Activity that raised the deletion, all fixed at
 * construction. The event keeps a reference to that Activity, so holding the event also keeps the
 * activity reachable.
 */
package com.huawei.preview.event;

import android.app.Activity;

/**
 * 删除动态event
 */
public class DeleteDynamicEvent {
    private String topicId;

    private int position;

    private Activity activity;

    public DeleteDynamicEvent(String topicId, int position, Activity activity) {
        this.topicId = topicId;
        this.position = position;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getPosition() {
        return position;
    }

    public String getTopicId() {
        return topicId;
    }
}
