/*
 * Exposes the current session, interaction and dialog ids through one lazily created instance;
 * every getter asks BusinessFlowId for the value on each call instead of keeping its own copy.
 */
package com.huawei.hiassistant.platform.base.internalapi;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

/**
 * BusinessFlow id access.
 */
public class InternalBusinessFlow {
    private InternalBusinessFlow() {
    }

    /**
     * Singleton class
     *
     * @return InternalBusinessFlow
     */
    public static InternalBusinessFlow getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getSessionId() {
        return BusinessFlowId.getInstance().getSessionId();
    }

    public short getInteractionId() {
        return BusinessFlowId.getInstance().getInteractionId();
    }

    public long getDialogId() {
        return BusinessFlowId.getInstance().getDialogId();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call when this class loads, so no
     * locking is needed.
     */
    public static class SingletonHolder {
        private static final InternalBusinessFlow INSTANCE = new InternalBusinessFlow();

        private SingletonHolder() {
        }
    }
}
