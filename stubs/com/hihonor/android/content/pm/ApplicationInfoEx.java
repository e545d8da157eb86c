/*
 * Stand-in for the Honor system extension's ApplicationInfoEx; it answers as the EMUI one
 * (com.huawei.android.content.pm.ApplicationInfoEx stand-in) does.
 */
package com.hihonor.android.content.pm;

public class ApplicationInfoEx extends com.huawei.android.content.pm.ApplicationInfoEx {
    public ApplicationInfoEx(android.content.pm.ApplicationInfo info) {
        super(info);
    }
}
