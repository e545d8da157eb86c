/*
 * Stand-in for the Honor system extension's CountryDetectorEx; it answers as the EMUI one
 * (com.huawei.android.location.CountryDetectorEx stand-in) does.
 */
package com.hihonor.android.location;

public class CountryDetectorEx extends com.huawei.android.location.CountryDetectorEx {
    public CountryDetectorEx(android.content.Context context) {
        super(context);
    }
}
