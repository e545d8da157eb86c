/*
 * Declares the single check that compress tasks poll to decide whether to stop early.
 */
package com.huawei.caas.messages.engine.common.medialab;

public interface AutoStopCheck {
    boolean shouldBeBlocked();
}
