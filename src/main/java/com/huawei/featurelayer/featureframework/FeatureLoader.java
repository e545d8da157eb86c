package com.huawei.featurelayer.featureframework;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.featurelayer.IFeature;

/**
 * Loads the features of the feature framework. A feature ships in its own package and is reached
 * through its entry class; a feature whose entry is not in the app is not installed, and loading
 * it gives null.
 */
public final class FeatureLoader {
    public static final int SUCCESS = AppFeatureLoader.SUCCESS;

    private static final String TAG = "FLTAG.FL";

    private static volatile Context sContext;

    private static volatile IUiController sUiController;

    private FeatureLoader() {
    }

    /** Keeps the application before its onCreate. */
    public static void attachBaseContext(Application application) {
        sContext = application;
    }

    public static int init(Application application) {
        sContext = application;
        return AppFeatureLoader.init(application);
    }

    /**
     * The feature of the given interface from the feature package (or entry class).
     */
    public static IFeature loadFeature(String featurePackage, String featureClass) {
        if (sContext == null || featurePackage == null || featureClass == null) {
            Log.i(TAG, "loadFeature: not initialized or no name");
            return null;
        }
        try {
            Class.forName(featurePackage, false, sContext.getClassLoader());
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "loadFeature: feature not installed " + featurePackage);
            return null;
        }
        return AppFeatureLoader.loadFeature(featurePackage, featureClass);
    }

    public static int releaseFeature(IFeature feature) {
        return AppFeatureLoader.releaseFeature(feature);
    }

    /** The UI controller of the loaded features; null while no feature brings activities. */
    public static IUiController getUiController() {
        return sUiController;
    }
}
