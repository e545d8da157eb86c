package com.huawei.hiassistant.platform.base.module;

import android.content.Intent;

/**
 * Update the clientcontext intents in pay load.
 */
public interface ClientContextManagerInterface {
    /**
     * getClientContext
     *
     * @return intent
     */
    default Intent getClientContext() {
        // The default returns null, so callers must handle a null intent.
        return null;
    }
}
