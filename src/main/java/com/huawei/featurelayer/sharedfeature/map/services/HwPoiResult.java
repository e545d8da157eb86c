/*
 * Holds a POI list and an optional result implementation, and the two constructors fill them
 * separately. The no-argument form fetches the implementation and leaves the list null; the list
 * form stores the list and leaves the implementation null. setIPoiResult can attach an
 * implementation later, and setPoiResultInner forwards raw data to it. Page count and query come
 * from the implementation, or are 0 and null without one.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

import java.util.List;

public class HwPoiResult {
    private static final String TAG = "HwPoiResult";
    private List<HwPoiItem> mPois;
    private IPoiResult mPoiResult = null;

    public HwPoiResult() {
        mPoiResult = FeatureUtil.getFeature(IPoiResult.class);
    }

    public HwPoiResult(List<HwPoiItem> pois) {
        mPois = pois;
    }

    public int getPageCount() {
        if (mPoiResult != null) {
            return mPoiResult.getPageCount();
        } else {
            HwLog.e(TAG, "getPageCount error, mPoiResult is null");
            return 0;
        }
    }

    public List<HwPoiItem> getPois() {
        return mPois;
    }

    public HwQuery getQuery() {
        if (mPoiResult != null) {
            return mPoiResult.getQuery();
        } else {
            HwLog.e(TAG, "getQuery error, mPoiResult is null");
            return null;
        }
    }

    public void setIPoiResult(Object object) {
        // A null or wrongly typed argument fails instanceof, so an existing implementation is kept
        // rather than cleared.
        if (object instanceof IPoiResult) {
            mPoiResult = (IPoiResult) object;
        }
    }

    public void setPoiResultInner(Object object) {
        if (mPoiResult != null) {
            mPoiResult.setPoiResult(object);
        } else {
            HwLog.e(TAG, "setPoiResultInner error, mPoiResult is null");
        }
    }

}
