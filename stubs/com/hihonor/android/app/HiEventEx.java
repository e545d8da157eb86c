/*
 * Stand-in for the Honor system extension's HiEventEx; it answers as the EMUI one
 * (com.huawei.android.app.HiEventEx stand-in) does.
 */
package com.hihonor.android.app;

public class HiEventEx extends com.huawei.android.app.HiEventEx {
    public HiEventEx(int eventId) {
        super(eventId);
    }
}
