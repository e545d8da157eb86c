/*
 * Returns the raw, untyped HashMaps from IccProviderUtilsEx unchanged, so callers must cast keys
 * and values themselves.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.provider.IccProviderUtilsEx;

import java.util.HashMap;

public final class IccProviderUtilsF {
    private IccProviderUtilsF() {
    }

    public static HashMap getIndexColumn() {
        return IccProviderUtilsEx.getIndexColumn();
    }

    public static HashMap getSimProviderUri() {
        return IccProviderUtilsEx.getSimProviderUri();
    }

    public static HashMap getSimAnr() {
        return IccProviderUtilsEx.getSimAnr();
    }
}
