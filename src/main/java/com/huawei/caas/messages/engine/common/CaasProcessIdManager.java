package com.huawei.caas.messages.engine.common;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.SecureRandomFactory;

import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>process id management module</p>
 *
 */
public class CaasProcessIdManager {
    private static final String TAG = CaasProcessIdManager.class.getSimpleName();

    /*
     * note: process ids start at a secure random non-negative value
     * and increment by 1
     */
    private static AtomicLong sCurrentId =
            new AtomicLong(SecureRandomFactory.getSecureRandom().nextInt(Integer.MAX_VALUE));

    public synchronized static long next() {
        long newProcessId = sCurrentId.getAndIncrement();
        // Once Long.MAX_VALUE is handed out, the counter restarts at 1 instead of overflowing to
        // negative.
        if (newProcessId >= Long.MAX_VALUE) {
            sCurrentId.set(1);
        }
        Log.i(TAG, "the new processId is " + newProcessId);
        return newProcessId;
    }
}
