/*
 * Looks up an implementation of a map feature interface through the feature loader and returns it
 * typed as that interface. It returns null when the class is null or the loaded object does not
 * implement it.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.IFeature;
public class FeatureUtil {
    private static final String TAG = "FeatureUtil";

    private FeatureUtil() {
    }

    /**
     * Get implement class of map feature with feature interface
     *
     * @param featureClass feature interface
     * @return feature implement
     */
    public static <T> T getFeature(Class<T> featureClass) {
        if (null == featureClass) {
            HwLog.e(TAG, "load feature failed, featureClass is null");
            return null;
        }

        // The interface's canonical name is the lookup key. For a local or anonymous class this
        // name is null.
        String featureName = featureClass.getCanonicalName();
        IFeature feature = FeatureLoader.loadFeature("com.huawei.featurelayer.sharedfeature.map", featureName);
        // The feature is released right after loading, before the type check. The same loaded
        // object is still the one returned.
        FeatureLoader.releaseFeature(feature);

        // isInstance is false for null, so a failed load also reaches this branch and returns
        // null.
        if (!featureClass.isInstance(feature)) {
            HwLog.e(TAG, "load feature failed, featureClass= " + featureClass + " feature= " + feature);
            return null;
        }

        return featureClass.cast(feature);
    }
}
