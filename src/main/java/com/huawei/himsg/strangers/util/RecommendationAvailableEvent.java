package com.huawei.himsg.strangers.util;

/**
 * 陌生人推荐是否可用事件: posted when the stranger recommendation card shows or hides.
 */
public class RecommendationAvailableEvent {
    private boolean isAvailable;

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }
}
