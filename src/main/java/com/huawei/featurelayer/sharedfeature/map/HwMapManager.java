/*
 * Non-instantiable holder for accuracy-mode and package-name constants, plus init, which hands the
 * Application to FeatureLoader.init.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.app.Application;

import com.huawei.featurelayer.featureframework.FeatureLoader;

public class HwMapManager {
    /**
     * 地图性能效果精准模式
     */
    public static final int HIGHT_ACCURACY =  1;
    /**
    * 省电模式
    */
    public static final int BATTERY_SAVING =  2;
    /**
     * MapPackage名称
     */
    public static final String  PACKAGE = "com.huawei.featurelayer.sharedfeature.map";


    /**
     * The private constructor keeps the class static-only.
     */
    private HwMapManager() {
    }
    public static void init(Application application) {
        FeatureLoader.init(application);
    }

}
