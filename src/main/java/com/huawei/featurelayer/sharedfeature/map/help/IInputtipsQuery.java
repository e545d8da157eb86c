package com.huawei.featurelayer.sharedfeature.map.help;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

/**
 * IInputtipsQuery
 */
public interface IInputtipsQuery {

    /**
     * Sets the keyword and city code; the wrapper calls it once, right after loading the feature.
     */
    void init(String keyword, String cityCode);

    /***
     * 获取联想词查询条件
     *
     * @return Object
     */
    Object getInputtipsQuery();

    /**
     * 设置查询中心点
     *
     * @param point HwLatLonPoint 中心点坐标
     */
    void setLocation(HwLatLonPoint point);
}
