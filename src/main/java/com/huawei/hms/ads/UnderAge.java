/*
 * Int constants for an under-age promise: 1 true, 0 false, -1 unspecified.
 */
package com.huawei.hms.ads;

import com.huawei.hms.ads.annotation.AllApi;

@AllApi
public interface UnderAge {
    int PROMISE_FALSE = 0;

    int PROMISE_TRUE = 1;

    int PROMISE_UNSPECIFIED = -1;
}
