/*
 * Loads feature objects by class name. init stores the Context whose class loader is used, so it
 * must be called before loadFeature. loadFeature reflectively builds the named IFeatureEntry with
 * that Context, then asks it for the feature matching the second name. Any failure yields null
 * rather than an exception.
 */
package com.huawei.featurelayer;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;

public final class AppFeatureLoader {
    public static final int SUCCESS = 0;
    private static Context mContext;
    static final String TAG = "FLTAG.AFL";

    public static int init(Context context) {
        mContext = context;
        return SUCCESS;
    }

    private static IFeatureEntry loadFeatureEntry(String entryClazzName) {
        try {
            // If init was never called, mContext is null. The resulting NullPointerException is
            // caught below, and null is returned.
            Class<?> entryClazz = mContext.getClassLoader().loadClass(entryClazzName);
            // The entry class must declare a constructor taking just a Context, as FeatureEntry
            // does.
            Constructor<?> constructor = entryClazz.getDeclaredConstructor(Context.class);
            Object entry = constructor.newInstance(mContext);
            return (IFeatureEntry) entry;
        } catch (Exception e) {
            Log.e(TAG, "loadFeatureEntry Exception");
            return null;
        }
    }

    public static IFeature loadFeature(String registryClazz, String iFeatureClazz) {
        Log.i(TAG, "loadFeature entryClazz:" + registryClazz + " clazz:" + iFeatureClazz);
        if (null == registryClazz || null == iFeatureClazz) {
            return null;
        }
        IFeature iFeature = null;
        IFeatureEntry featureEntry = loadFeatureEntry(registryClazz);
        if (null != featureEntry) {
            iFeature = featureEntry.loadFeature(iFeatureClazz);
        }
        if (iFeature == null) {
            Log.i(TAG, "loadFeature fail, iFeature is null");
            return null;
        }
        return iFeature;
    }

    public static int releaseFeature(IFeature feature) {
        // Returns SUCCESS regardless of the argument.
        return SUCCESS;
    }
}
