/*
 * Int constants for a child-protection tag: 1 true, 0 false, -1 unspecified.
 */
package com.huawei.hms.ads;

import com.huawei.hms.ads.annotation.AllApi;

@AllApi
public interface TagForChild {
    int TAG_FOR_CHILD_PROTECTION_FALSE = 0;

    int TAG_FOR_CHILD_PROTECTION_TRUE = 1;

    int TAG_FOR_CHILD_PROTECTION_UNSPECIFIED = -1;
}
