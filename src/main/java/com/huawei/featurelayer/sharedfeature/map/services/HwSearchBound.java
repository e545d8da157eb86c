/*
 * Wraps an ISearchBound from FeatureUtil.getFeature that is initialised with a centre point and a
 * range. Equality and hashing go through the object returned by the delegate's getSearchBound.
 * When the lookup fails, the object stays inert, logs the failure, and returns null or 0.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.ISearchBound;

public class HwSearchBound {
    private static final String TAG = "HwSearchBound";
    /**
     * Null when the lookup failed; in that case init was never called.
     */
    private ISearchBound mSearchBound;

    /**
     * Values are passed to init unchanged, with no range check here.
     */
    public HwSearchBound(double latitude, double longitude, int range) {
        mSearchBound = FeatureUtil.getFeature(ISearchBound.class);
        if (mSearchBound != null) {
            mSearchBound.init(latitude, longitude, range);
        } else {
            HwLog.e(TAG, "error, init HwSearchBound failed");
        }
    }

    /**
     * Uses the same rules as HwQuery.equals: same instance or same delegate, otherwise same
     * delegate class and identical or equal search-bound objects of the same class.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HwSearchBound)) {
            return false;
        }
        HwSearchBound bound = (HwSearchBound) other;
        if (mSearchBound == bound.mSearchBound) {
            return true;
        }
        if (mSearchBound != null && bound.mSearchBound != null) {
            if (mSearchBound.getClass() != bound.mSearchBound.getClass()) {
                return false;
            }

            if (mSearchBound.getSearchBound() == bound.mSearchBound.getSearchBound()) {
                return true;
            }
            if (mSearchBound.getSearchBound() != null && bound.mSearchBound.getSearchBound() != null &&
                mSearchBound.getSearchBound().getClass() == bound.mSearchBound.getSearchBound().getClass()) {
                return mSearchBound.getSearchBound().equals(bound.mSearchBound.getSearchBound());
            }
        }
        return false;
    }

    public Object getSearchBound() {
        if (mSearchBound == null) {
            HwLog.e(TAG, "error, mSearchBound is null");
            return null;
        }
        return mSearchBound.getSearchBound();
    }

    /**
     * Calls getSearchBound twice. With no delegate, both that method and this one log, and the
     * result is 0.
     */
    @Override
    public int hashCode() {
        if (getSearchBound() == null) {
            HwLog.e(TAG, "error, getSearchBound is null");
            return 0;
        }

        return getSearchBound().hashCode();
    }
}
