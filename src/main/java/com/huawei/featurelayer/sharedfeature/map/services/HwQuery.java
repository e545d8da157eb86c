/*
 * Wraps an IQuery implementation obtained from FeatureUtil.getFeature and forwards search-query
 * setup to it. The two- and three-argument constructors pass their values to the delegate's init,
 * and the setters then adjust paging, sorting, location and limits. Every method first checks
 * whether the lookup produced a delegate; if not, it logs through HwLog and does nothing or
 * returns null or 0. Equality and hashing are based on the object returned by the delegate's
 * getQuery.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.IQuery;

import java.util.Objects;

public class HwQuery {
    private static final String TAG = "HwQuery";

    /**
     * Delegate that receives every call; it stays null when the feature lookup fails, so each
     * method checks it before use.
     */
    private IQuery mQuery;

    /**
     * No init call here, so the query content comes only from setQuery and the setters.
     */
    public HwQuery() {
        mQuery = FeatureUtil.getFeature(IQuery.class);
        if (mQuery == null) {
            HwLog.e(TAG, "default HwQuery construction error, mQuery is null");
        }
    }

    /**
     * On a failed lookup, init is skipped and the object stays inert; the log line is the only
     * trace.
     */
    public HwQuery(String query, String category) {
        mQuery = FeatureUtil.getFeature(IQuery.class);
        if (mQuery == null) {
            HwLog.e(TAG, "init HwQuery with two params error, mQuery is null");
            return;
        }
        mQuery.init(query, category);
    }

    /**
     * Same as the two-argument form, but city is also handed to init.
     */
    public HwQuery(String query, String category, String city) {
        mQuery = FeatureUtil.getFeature(IQuery.class);
        if (mQuery == null) {
            HwLog.e(TAG, "init HwQuery with three params error, mQuery is null");
            return;
        }
        mQuery.init(query, category, city);
    }

    /**
     * Equal when both are the same instance or wrap the same delegate, including two null
     * delegates. Otherwise both delegates must be non-null and of the same runtime class. Their
     * getQuery results must then be the same object, or both non-null, of the same class and equal
     * by equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HwQuery)) {
            return false;
        }
        HwQuery query = (HwQuery) other;
        if (mQuery == query.mQuery) {
            return true;
        }
        if (mQuery != null && query.mQuery != null) {
            if (mQuery.getClass() != query.mQuery.getClass()) {
                return false;
            }

            // Identical getQuery results count as equal, including both being null.
            if (mQuery.getQuery() == query.mQuery.getQuery()) {
                return true;
            }
            if (mQuery.getQuery() != null && query.mQuery.getQuery() != null &&
                mQuery.getQuery().getClass() == query.mQuery.getQuery().getClass()) {
                return mQuery.getQuery().equals(query.mQuery.getQuery());
            }
        }
        return false;
    }

    /**
     * Returns null both when the delegate is missing and when it holds no query, and unlike
     * getQueryString it does not log.
     */
    public Object getQuery() {
        if (mQuery != null) {
            return mQuery.getQuery();
        }
        return null;
    }

    public String getQueryString() {
        if (mQuery != null) {
            return mQuery.getQueryString();
        }
        HwLog.e(TAG, "getQueryString error, mQuery is null");
        return null;
    }

    /**
     * Hashes the delegate's getQuery result through Objects.hash, so a null query hashes to 31 (31
     * * 1 + 0). A missing delegate returns 0.
     */
    @Override
    public int hashCode() {
        if (mQuery == null) {
            HwLog.e(TAG, "mQuery is null in hashCode");
            return 0;
        }
        return Objects.hash(mQuery.getQuery());
    }

    public void setBuilding(String building) {
        if (mQuery != null) {
            mQuery.setBuilding(building);
        } else {
            HwLog.e(TAG, "setBuilding error, mQuery is null");
        }
    }

    public void setCityLimit(boolean cityLimit) {
        if (mQuery != null) {
            mQuery.setCityLimit(cityLimit);
        } else {
            HwLog.e(TAG, "setCityLimit error, mQuery is null");
        }
    }

    public void setDistanceSort(boolean distanceSort) {
        if (mQuery != null) {
            mQuery.setDistanceSort(distanceSort);
        } else {
            HwLog.e(TAG, "setDistanceSort error, mQuery is null");
        }
    }

    /**
     * A null location is logged and not forwarded, so the delegate keeps its previous value.
     */
    public void setLocation(HwLatLonPoint location) {
        if (mQuery == null) {
            HwLog.e(TAG, "setLocation error, mQuery is null");
            return;
        }
        if (location != null) {
            mQuery.setLocation(location);
        } else {
            HwLog.e(TAG, "setLocation error, parameters is null");
        }
    }

    /**
     * The value is passed on unchanged; no range check is made here.
     */
    public void setPageNum(int num) {
        if (mQuery != null) {
            mQuery.setPageNum(num);
        } else {
            HwLog.e(TAG, "setPageNum error, mQuery is null");
        }
    }

    public void setPageSize(int size) {
        if (mQuery != null) {
            mQuery.setPageSize(size);
        } else {
            HwLog.e(TAG, "setPageSize error, mQuery is null");
        }
    }

    public void setQuery(Object query) {
        if (mQuery != null) {
            mQuery.setQuery(query);
        } else {
            HwLog.e(TAG, "setQuery error, mQuery is null");
        }
    }
}
