/*
 * Maps IccProviderUtilsApi onto IccProviderUtilsEx, which can throw NoExtAPIException, and reads
 * the extension afresh on every call. Each method falls back in its own way. getSimProviderUri
 * returns the single-SIM URI, getSimAnr returns an empty map, getSimAnrBuilder leaves the builder
 * unchanged and getSimAnrCatch returns null. getIndexColumn lets any exception propagate.
 */
package com.huawei.meetime.vendor.hihonor.provider;

import android.net.Uri;

import com.hihonor.android.provider.IccProviderUtilsEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.IccProviderUtilsApi;

import java.util.HashMap;
import java.util.Map;

@ApiDefine(uri = IccProviderUtilsApi.class)
@Singleton
public class IccProviderUtilsHonor implements IccProviderUtilsApi {
    /**
     * Slot index of the first SIM card
     */
    public static final int FIRST_SIM_SLOT = 0;
    private static final String LOG_TAG = "IccProviderUtilsHonor";
    private static final String SINGLE_SIM_PROVIDER_FILED = "adn";
    private static final Uri SINGLE_SIM_PROVIDER_URI = Uri.parse("content://icc/" + SINGLE_SIM_PROVIDER_FILED);
    private static final String FIRST_SIM_PROVIDERURI = "sFirstSimProviderUri";
    private static final String SECOND_SIM_PROVIDERURI = "sSecondSimProviderUri";
    private static final String SIM_NEW_ANR="SIM_NEW_ANR";
    private static final String SIM_ANR="SIM_ANR";

    @Override
    public HashMap getIndexColumn() {
        return IccProviderUtilsEx.getIndexColumn();
    }

    @Override
    public Uri getSimProviderUri(int slotId, boolean isMultiSimEnabled) {
        try {
            if (isMultiSimEnabled) {
                Uri uri;
                // Only slot 0 selects the first SIM entry. Any other slotId, including
                // out-of-range values such as 2 or -1, falls through to the second SIM entry.
                if (slotId == FIRST_SIM_SLOT) {
                    uri = (Uri) IccProviderUtilsEx.getSimProviderUri().get(FIRST_SIM_PROVIDERURI);
                } else {
                    uri = (Uri) IccProviderUtilsEx.getSimProviderUri().get(SECOND_SIM_PROVIDERURI);
                }
                // A missing map entry is logged but still returned, so in multi-SIM mode a caller
                // can get null rather than the single-SIM fallback.
                if (uri == null) {
                    LogUtils.e(LOG_TAG, "the result uri by getProviderUri is null, slotId = " + slotId);
                }
                return uri;
            } else {
                return SINGLE_SIM_PROVIDER_URI;
            }
        } catch (NoExtAPIException ex) {
            LogUtils.e(LOG_TAG, "NoExtAPIException occur in getProviderUri");
        }
        return SINGLE_SIM_PROVIDER_URI;
    }

    @Override
    public HashMap getSimAnr() {
        HashMap result;
        try {
            result = IccProviderUtilsEx.getSimAnr();
        } catch (NoExtAPIException ex) {
            LogUtils.error(LOG_TAG, "insert: getSimAnr encounter no ext api exception");
            // Returning a new empty map on failure means the exception path never hands null to
            // the caller.
            result = new HashMap();
        }
        return result;
    }


    @Override
    public StringBuilder getSimAnrBuilder(StringBuilder whereClause) {
        try {
            // Mutates the caller's builder in place and leaves a quote open: name='a' becomes
            // name='a' AND <SIM_ANR column>=' and the caller must append the value and the closing
            // quote. On exception nothing is appended.
            whereClause.append(" AND ").append((String) IccProviderUtilsEx.getSimAnr().get(SIM_ANR)).append("='");
        } catch (NoExtAPIException exc) {
            LogUtils.error(LOG_TAG, "prepareWhereClause: getSimAnr encounter no ext api exception");
        }
        return whereClause;
    }

    @Override
    public Map<String, String> getSimAnrCatch() {
        try {
            return IccProviderUtilsEx.getSimAnr();
        } catch (NoExtAPIException exc) {
            LogUtils.error(LOG_TAG, "getContact: getSimAnr encounter no ext api exception");
        }
        // Unlike getSimAnr, a failure here yields null, so callers must check for null before
        // reading the map.
        return null;
    }
}
