package com.huawei.simstate.miscs;

import com.huawei.android.provider.IccProviderUtilsEx;

import java.util.HashMap;

/**
 * do some reflect work.
 *
 */
public final class IccProviderUtilsF {

    /**
     * get index by iccIndex.
     *
     * @return IccIndexColumn.
     */
    public static final HashMap getIndexColumn() {
        // Returns raw HashMaps from IccProviderUtilsEx. Key and value types are unchecked, so
        // callers must cast entries themselves.
        return IccProviderUtilsEx.getIndexColumn();
    }

    /**
     * get IccProvider path by iccIndex.
     *
     * @return IccProvider Path.
     */
    public static final HashMap getSimProviderUri() {
        return IccProviderUtilsEx.getSimProviderUri();
    }

    /**
     * get sim anr.
     *
     * @return anr.
     */
    public static final HashMap getSimAnr() {
        return IccProviderUtilsEx.getSimAnr();
    }
}
