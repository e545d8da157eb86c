/*
 * Serves SIM contact-provider lookups from IccProviderUtilsEx. Each method turns a
 * NoExtAPIException into its own fallback: an empty map, null, an unchanged builder or the
 * single-SIM URI.
 */
package com.huawei.meetime.vendor.emui.provider;

import android.net.Uri;

import com.huawei.android.provider.IccProviderUtilsEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.IccProviderUtilsApi;

import java.util.HashMap;
import java.util.Map;

@ApiDefine(uri = IccProviderUtilsApi.class)
@Singleton
public class IccProviderUtilsEmui implements IccProviderUtilsApi {
    private static final String FIRST_SIM_PROVIDERURI = "sFirstSimProviderUri";

    public static final int FIRST_SIM_SLOT = 0;

    private static final String LOG_TAG = "IccProviderUtils";

    private static final String SIM_ANR = "SIM_ANR";

    private static final String SECOND_SIM_PROVIDERURI = "sSecondSimProviderUri";

    private static final String SIM_NEW_ANR = "SIM_NEW_ANR";

    private static final Uri SINGLE_SIM_PROVIDER_URI = Uri.parse("content://icc/adn");

    @Override
    public HashMap getIndexColumn() {
        return IccProviderUtilsEx.getIndexColumn();
    }

    /**
     * When the extension API is missing, this returns a new empty map, so callers can still call
     * get and simply receive null.
     */
    @Override
    public HashMap getSimAnr() {
        HashMap map;
        try {
            map = IccProviderUtilsEx.getSimAnr();
        } catch (NoExtAPIException e) {
            LogUtils.error(LOG_TAG, "insert: getSimAnr encounter no ext api exception");
            map = new HashMap();
        }
        return map;
    }

    /**
     * Leaves the opening quote for the caller to follow with the value and the closing quote. With
     * SIM_ANR mapped to X, "a=1" becomes "a=1 AND X='". When the extension API is missing, the
     * builder comes back unchanged.
     */
    @Override
    public StringBuilder getSimAnrBuilder(StringBuilder where) {
        try {
            where.append(" AND ")
                    .append((String) IccProviderUtilsEx.getSimAnr().get(SIM_ANR))
                    .append("='");
        } catch (NoExtAPIException e) {
            LogUtils.error(LOG_TAG, "prepareWhereClause: getSimAnr encounter no ext api exception");
        }
        return where;
    }

    /**
     * Unlike getSimAnr, this yields null when the extension API is missing, so callers must check
     * for null.
     */
    @Override
    public Map<String, String> getSimAnrCatch() {
        Map<String, String> map;
        try {
            map = IccProviderUtilsEx.getSimAnr();
        } catch (NoExtAPIException e) {
            LogUtils.error(LOG_TAG, "getContact: getSimAnr encounter no ext api exception");
            map = null;
        }
        return map;
    }

    /**
     * With multi-SIM off, slot is ignored. With it on, slot 0 picks the first-SIM map entry, and
     * any other value, negatives included, picks the second.
     */
    @Override
    public Uri getSimProviderUri(int slot, boolean isMultiSimEnable) {
        try {
            if (isMultiSimEnable) {
                Uri ret = null;
                if (slot == FIRST_SIM_SLOT) {
                    ret = (Uri) IccProviderUtilsEx.getSimProviderUri().get(FIRST_SIM_PROVIDERURI);
                } else {
                    ret = (Uri) IccProviderUtilsEx.getSimProviderUri().get(SECOND_SIM_PROVIDERURI);
                }
                // A missing map entry is only logged and null is returned, whereas the exception
                // path falls back to the single-SIM URI.
                if (ret == null) {
                    LogUtils.e(LOG_TAG, "the result uri by getProviderUri is null, slotId = " + slot);
                }
                return ret;
            }
            return SINGLE_SIM_PROVIDER_URI;
        } catch (NoExtAPIException e) {
            LogUtils.e(LOG_TAG, "NoExtAPIException occur in getProviderUri");
            return SINGLE_SIM_PROVIDER_URI;
        }
    }
}
