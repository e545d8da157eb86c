package com.huawei.featurelayer.sharedfeature.map.location;

import android.os.Bundle;

/**
 * IMapLocation
 */
public interface IMapLocation {
    /**
     * 高德原生SDK返回LOCATION_TYPE_INVALID
     */
    int LOCATION_TYPE_INVALID = -1;
    /**
     * 高德原生SDK返回LOCATION_TYPE_ERROR
     */
    int LOCATION_TYPE_ERROR = 0;
    /**
     * 高德原生SDK返回GPS定位结果
     */
    int LOCATION_TYPE_GPS = 1;
    /**
     * 高德原生SDK返回最后一次定位信息
     */
    int LOCATION_TYPE_LAST_TIME = 2;
    /**
     * 高德原生SDK返回缓存定位结果
     */
    int LOCATION_TYPE_CACHE = 4;
    /**
     * 高德原生SDK返回WIFI定位结果
     */
    int LOCATION_TYPE_WIFI = 5;
    /**
     * 高德原生SDK返回基站定位结果
     */
    int LOCATION_TYPE_BASE_STATION = 6;
    /**
     * 高德原生SDK返回离线定位结果
     */
    int LOCATION_TYPE_OFFLINE_MODE = 8;

    /**
     * 获得高德原生SDK的定位对象
     *
     * @return Object
     */
    Object getAMapLocation();

    /**
     * 获取当前定位结果对应的地址描述信息.
     *
     * @return 地址描述信息
     */
    String getAddress();

    /**
     * 获取定位信息中的城市
     *
     * @return 当前城市信息
     */
    String getCity();

    /**
     * 获取定位信息中的城市代码
     *
     * @return 城市代码
     */
    String getCityCode();

    /**
     * 返回位置描述信息
     *
     * @return 位置描述信息
     */
    String getDescription();

    /**
     * 获取定位信息中的区县信息
     *
     * @return 当前信息
     */
    String getDistrict();

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    int getErrorCode();

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    String getErrorInfo();

    /**
     * 获取额外信息
     *
     * @return 额外信息
     */
    Bundle getExtras();

    /**
     * 获取纬度信息
     *
     * @return 当前纬度信息
     */
    double getLatitude();

    /**
     * 获取定位结果来源，如GPS定位结果，网络定位结果，缓存结果，离线定位结果等
     *
     * @return 定位类型
     */
    int getLocationType();

    /**
     * 获取经度信息
     *
     * @return 当前经度信息
     */
    double getLongitude();

    /**
     * 返回提供定位结果的provider
     *
     * @return provider
     */
    String getProvider();

    /**
     * 获取定位信息中的省份信息
     *
     * @return 当前省份信息
     */
    String getProvince();

    /**
     * 获取成功码
     *
     * @return 正常码
     */
    int getSuccessCode();
}
