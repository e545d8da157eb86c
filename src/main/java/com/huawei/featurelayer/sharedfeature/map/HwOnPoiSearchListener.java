package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiResult;

/**
 * 搜索回调接口类
 */
public interface HwOnPoiSearchListener {
    /**
     * 返回查询结果，包括结果码和查询结果对象
     * @param poiResult 查询返回的POI数据结果集合
     * @param resultCode 查询结果码
     */
    void onPoiSearched(HwPoiResult poiResult, int resultCode);

    /**
     * 返回ID查询结果，包括结果码和查询结果对象
     * @param item 查询返回的POI数据项
     * @param resultCode 查询结果码
     */
    void onPoiItemSearched(HwPoiItem item, int resultCode);
}
