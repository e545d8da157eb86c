package com.huawei.android.content.res;

import android.content.res.Resources;

/*
 * Stand-in for the system extension com.huawei.android.content.res.ResourcesEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ResourcesEx {
    protected ResourcesEx() {
    }

    /**
     * Apps are not scaled for compatibility here.
     */
    public static float getApplicationScale(Resources resources) {
        return 1.0f;
    }
}
