/*
 * Thread factory for the manager's executor: threads are named QoES_ plus the given name and a
 * counter starting at 1, are forced non-daemon, and log any uncaught exception.
 */
package com.huawei.hms.framework.qoes;

import android.util.Log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class QoEThreadFactory implements ThreadFactory {
    public static Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.e("com.huawei.hms.qoes", "uncaught exception " + e.getMessage() + " occurred in thread [" + t.getName() + "]. ");
        }
    };

    public AtomicInteger threadNumber = new AtomicInteger(1);

    public ThreadGroup threadGroup;

    public String namePrefix;

    public QoEThreadFactory(String name) {
        SecurityManager securityManager = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, otherwise the creating
        // thread's group.
        threadGroup = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "QoES_" + name + '-';
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Example: name HmsNetworkQoEsRequest gives QoES_HmsNetworkQoEsRequest-1, then -2; stack
        // size 0 leaves the default.
        Thread thread = new Thread(threadGroup, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
        thread.setUncaughtExceptionHandler(uncaughtHandler);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
