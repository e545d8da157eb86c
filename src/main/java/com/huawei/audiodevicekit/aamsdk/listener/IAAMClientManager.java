/*
 * Contract for a client that binds to a remote service for a given context and action, forwards
 * method calls synchronously or asynchronously, notifies registered listeners, and is torn down
 * with destroy.
 */
package com.huawei.audiodevicekit.aamsdk.listener;

import android.content.Context;
import android.os.Bundle;

public interface IAAMClientManager {
    void registerListener(final IAAMClientListener listener);

    void unregisterListener(final IAAMClientListener listener);

    void destroy();

    void init(final Context context, final String action);

    Bundle call(final byte method, final Bundle args);

    void asyncCall(final byte method, final Bundle args);
}
