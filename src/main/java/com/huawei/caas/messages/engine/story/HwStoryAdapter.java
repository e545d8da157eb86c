/*
 * Wraps a story service binder: work() returns 1 when no service is held or when reallyDo throws
 * RemoteException, and otherwise returns whatever reallyDo returns.
 */
package com.huawei.caas.messages.engine.story;

import android.os.RemoteException;

import com.huawei.caas.messages.aidl.story.ICaasStoryService;

/**
 * HwStoryAdapter
 */
public class HwStoryAdapter {
    private ICaasStoryService mService;

    public HwStoryAdapter(ICaasStoryService service) {
        mService = service;
    }

    public boolean checkValid() {
        return mService != null;
    }

    /**
     * work
     *
     * @return 0 on success, 1 when the service is missing or the call fails
     */
    public int work() {
        if (checkValid()) {
            try {
                return reallyDo();
            } catch (RemoteException e) {
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Returns 0 without touching mService; work() calls it only after checkValid has passed.
     */
    public int reallyDo() throws RemoteException {
        return 0;
    }
}
