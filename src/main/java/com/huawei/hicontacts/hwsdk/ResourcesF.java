/*
 * Reads the application scale factor of a Resources object through ResourcesEx.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.res.Resources;

import com.huawei.android.content.res.ResourcesEx;

public class ResourcesF {
    private ResourcesF() {
    }

    public static float getApplicationScale(Resources res) {
        return ResourcesEx.getApplicationScale(res);
    }

}
