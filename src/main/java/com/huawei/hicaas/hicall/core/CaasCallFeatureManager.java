package com.huawei.hicaas.hicall.core;

import android.util.SparseBooleanArray;

public class CaasCallFeatureManager {
    /**
     * Stays null until first written; readers treat null as "no features enabled".
     */
    private static SparseBooleanArray sFeatureList;

    private CaasCallFeatureManager() {}

    /**
     * get FeatureArray
     *
     * @return a array of HiCall feature
     */
    public static SparseBooleanArray getFeatureArray() {
        // Created lazily, so callers of this method always get a non-null array they can mutate in
        // place.
        if (sFeatureList == null) {
            sFeatureList = new SparseBooleanArray();
        }
        return sFeatureList;
    }

    /**
     * check if the feature id is true in the SparseBooleanArray
     *
     * @param featureId feature id
     * @return true if enable;false if not enable or illegal param
     */
    public static boolean getFeatureEnable(int featureId) {
        // Checked for null so a query before any feature is set returns false without allocating
        // the array.
        if (sFeatureList != null) {
            return sFeatureList.get(featureId);
        }
        return false;
    }

    /**
     * add feature enabled in sFeatureList
     *
     * @param featureId feature id
     * @param isEnable if enabled
     */
    public static void setFeatureEnable(int featureId, boolean isEnable) {
        if (sFeatureList == null) {
            sFeatureList = new SparseBooleanArray();
        }
        sFeatureList.put(featureId, isEnable);
    }

    /**
     * set FeatureMap value
     *
     * @param featureMap the array of HiCall feature
     */
    public static void setFeatureMap(SparseBooleanArray featureMap) {
        // Replaces the whole table with the caller's array, shared rather than copied, so later
        // changes to featureMap show here. Passing null resets it to the empty state.
        sFeatureList = featureMap;
    }
}
