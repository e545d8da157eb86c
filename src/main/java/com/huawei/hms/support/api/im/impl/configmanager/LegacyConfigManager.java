/*
 * Serves ConfigApi through RequestSender when IM is unavailable, stamping every request with the
 * caller's package name. The SNS lookup uses the blocking sendRequest. The IM lookup sends an
 * asynchronous "im.getIMConfig" request and then turns it into a blocking call: a listener records
 * either the reply data or an IMException under a lock, marks the call done and signals, while the
 * calling thread waits on that condition. The wait is capped at 120 seconds.
 */
package com.huawei.hms.support.api.im.impl.configmanager;

import android.content.Context;

import com.huawei.hms.support.api.im.entity.im.Callback;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.fullsdkadapter.base.SimpleRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.base.SimpleResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.BaseCallBackResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMBaseListener;
import com.huawei.hms.support.api.im.fullsdkadapter.config.GetSNSConfigReq;
import com.huawei.hms.support.api.im.fullsdkadapter.config.GetSNSConfigResponse;
import com.huawei.hms.support.api.im.impl.RequestSender;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LegacyConfigManager extends RequestSender implements ConfigApi {

    private final String packageName;

    public LegacyConfigManager(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public String getImConfig() throws IMException {
        // Uses an empty module name, so both IM overloads share one request path.
        return getImConfig("");
    }

    /**
     * Lock, condition, buffer, error slot and done flag are created fresh on each call, so
     * concurrent calls never see each other's replies.
     */
    @Override
    public String getImConfig(String moduleName) throws IMException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final StringBuffer buffer = new StringBuffer();
        final AtomicReference<Throwable> errorRef = new AtomicReference<>(null);
        final AtomicBoolean doneRef = new AtomicBoolean(false);

        // Both callbacks go through runLocked, so the waiting thread can only see the buffer and
        // error once the done flag is also set.
        IMBaseListener listener = new IMBaseListener<BaseCallBackResponse>() {
            @Override
            public void onSuccess(final BaseCallBackResponse response) {
                runLocked(v -> appendData(buffer, response, v));
            }

            private static void appendData(StringBuffer buffer, BaseCallBackResponse response, Void v) {
                buffer.append(response.getData());
            }

            private static void setError(AtomicReference<Throwable> reference, int code, String message, Void v) {
                reference.set(new IMException(code, message));
            }

            @Override
            public void onError(final int code, final String message) {
                runLocked(v -> setError(errorRef, code, message, v));
            }

            // The done flag is set and waiters are signalled in finally, so the caller wakes even
            // if the callback throws; the callback's argument is always null.
            private void runLocked(Callback<Void> callback) {
                try {
                    lock.lock();
                    callback.onResult(null);
                } finally {
                    doneRef.set(true);
                    condition.signalAll();
                    lock.unlock();
                }
            }
        };
        // If the listener fires before the caller takes the lock, doneRef is already true and the
        // wait loop below is skipped.
        sendRequestAsync(
                new SimpleRequest.Builder()
                        .apiName("im.getIMConfig")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .build(),
                new SimpleResponse(),
                listener);
        try {
            lock.lock();
            if (errorRef.get() != null) {
                // The cast holds because setError is the only writer of errorRef and always stores
                // an IMException.
                throw (IMException) errorRef.get();
            }
            // Waits only while no reply has arrived; after 120 seconds with no reply the call fails.
            long nanos = TimeUnit.SECONDS.toNanos(120);
            while (!doneRef.get()) {
                if (nanos <= 0L) {
                    throw new IMException(IMResultCode.OTHER_ERROR.getCode(), "getIMConfig timed out");
                }
                // awaitNanos returns the time left, so spurious wakeups use up the same 120-second
                // budget instead of restarting it; for example after 30 seconds the next wait is
                // for 90.
                nanos = condition.awaitNanos(nanos);
            }
            if (errorRef.get() != null) {
                throw (IMException) errorRef.get();
            }
            // A success that came in before the lock was taken is returned without waiting.
            return buffer.toString();
        } catch (InterruptedException e) {
            // An interrupted wait becomes an IMException with OTHER_ERROR, carrying the
            // interrupt's message.
            throw new IMException(IMResultCode.OTHER_ERROR.getCode(), e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getSNSConfig() throws SNSException {
        // Synchronous send: the string built from GetSNSConfigResponse is returned, and failures
        // surface as SNSException.
        return sendRequest(new GetSNSConfigReq(packageName), new GetSNSConfigResponse());
    }
}
