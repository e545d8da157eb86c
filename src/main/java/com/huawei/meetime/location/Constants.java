/*
 * Shared constants for the location feature: request and result codes, argument keys, preview op
 * codes, POI search settings, and the module name that SdkFactoryApi.create passes to ApiFactory.
 */
package com.huawei.meetime.location;

/**
 * Constants
 */
public interface Constants {
    /**
     * 请求码
     */
    int REQUEST_CODE_LOCATION_SEARCH = 0x3E9;
    /**
     * 返回码
     */
    int RESULT_CODE_SUCCESS = 0;
    int RESULT_CODE_MISSING_LOCATION_RIGHT = 0xC;
    /**
     * 拼接经纬度要使用的字符
     */
    String STRING_COMMA = ",";
    String STRING_AND = "&";

    /**
     * arguments key
     */
    interface ArgumentKeys {
        String LOCATION_PATH = "location_path";
        String FILE_NOTE = "file_note";
        String IS_STEALTH_MODE = "is_stealth_mode";
        String MAP_ZOOM = "map_zoom";
        String LOCATION_TITLE = "title";
        String LOCATION_SUB_TITLE = "subtitle";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
    }

    /**
     * OP
     */
    interface OP {
        // 传入OP参数的key值
        String EXTRA_OP = "extra_op";
        // 预览时展示观看性卡片的操作码
        int OP_PREVIEW_RECV_LOCATION = 2;
        // 预览时展示故事类型性卡片的操作码
        int OP_STORY_PREVIEW_LOCATION = 3;
    }

    interface LocationSearch {
        /**
         * The rCode the POI and reverse-geocode listeners accept; with any other code they return
         * without calling their contract.
         */
        int CODE_SUCCESS = 1000;
        /**
         * Page size for both the city and the in-bound POI queries.
         */
        int LOCATION_SHOW_NUMBER = 20;
        /**
         * Radius of the HwSearchBound placed around the point in in-bound queries.
         */
        int SEARCH_RADIUS = 3000;
        /**
         * 逆地理编码查询范围
         */
        float LOCATION_REGEO_QUERY_RANGE = 5000f;
    }

    /**
     * 特性名称
     */
    String LOCATION_FEATURE_MODULE_NAME = "LocationFeature";
}
