package com.huawei.himsg.model;

/**
 * Per-thread settings kept as JSON in the thread's config column: burn-after-reading and the floating window position.
 */
public class ThreadConfigData {
    private boolean burningSwitchOn;

    private int localX;

    private int localY;

    public boolean isBurningSwitchOn() {
        return burningSwitchOn;
    }

    public void setBurningSwitchOn(boolean burningSwitchOn) {
        this.burningSwitchOn = burningSwitchOn;
    }

    public int getLocalX() {
        return localX;
    }

    public void setLocalX(int localX) {
        this.localX = localX;
    }

    public int getLocalY() {
        return localY;
    }

    public void setLocalY(int localY) {
        this.localY = localY;
    }
}
