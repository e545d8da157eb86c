/*
 * Holds an IInputtipsQuery obtained from FeatureUtil.getFeature, initialises it at construction
 * with the keyword and city code, and forwards the location setter and query getter to it. If the
 * lookup yields null, the constructor logs and returns. After that, setLocation only logs, and
 * getInputtipsQuery logs and returns null.
 */
package com.huawei.featurelayer.sharedfeature.map.help;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

/**
 * HwInputtipsQuery
 */
public class HwInputtipsQuery {
    private static final String TAG = "HwInputtipsQuery ";
    private IInputtipsQuery mQuery;

    /**
     * 构造函数
     *
     * @param keyword  查询关键字
     * @param cityCode 查询城市代码
     */
    public HwInputtipsQuery(String keyword, String cityCode) {
        mQuery = FeatureUtil.getFeature(IInputtipsQuery.class);
        if (mQuery == null) {
            HwLog.e(TAG, "error, init IInputtipsQuery failed, mQuery is null");
            return;
        }
        mQuery.init(keyword, cityCode);
    }

    /***
     * 获取联想词查询条件
     *
     * @return Object
     */
    public Object getInputtipsQuery() {
        if (mQuery == null) {
            HwLog.e(TAG, "error, getInputtipsQuery error, mQuery is null");
            return null;
        }
        // The result is typed Object, so whoever consumes it must cast it to the concrete query
        // class the delegate builds.
        return mQuery.getInputtipsQuery();
    }

    /**
     * 设置查询中心点
     *
     * @param point HwLatLonPoint 中心点坐标
     */
    public void setLocation(HwLatLonPoint point) {
        if (mQuery == null) {
            HwLog.e(TAG, "error,set Location error, mQuery is null");
            return;
        }
        // The point is passed on unchecked, so a null point reaches the delegate as given.
        mQuery.setLocation(point);
    }
}
