/*
 * Process-wide holder for one Context: the single instance is built when the nested InstanceHolder
 * class is first initialized, which happens on the first getInstance call, and setContext replaces
 * the stored reference.
 */
package com.huawei.hms.support.api.im;

import android.content.Context;

public class ContextHolder2 {
    private Context context;

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static ContextHolder2 getInstance() {
        return InstanceHolder.getInstance();
    }

    private ContextHolder2() {
    }

    public static class InstanceHolder {
        private static final ContextHolder2 INSTANCE = new ContextHolder2();

        public static ContextHolder2 getInstance() {
            return INSTANCE;
        }
    }
}
