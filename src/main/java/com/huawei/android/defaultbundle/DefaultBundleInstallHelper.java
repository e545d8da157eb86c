/*
 * Implements AppBundleResources by passing each native-library or resource-loading request
 * straight to the matching static SplitInstallHelper method, with one overload per Android
 * component type. It keeps no state, so a single instance can serve any number of callers.
 */
package com.huawei.android.defaultbundle;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.huawei.android.appbundle.splitinstall.SplitInstallHelper;
import com.huawei.haf.bundle.AppBundleResources;

/**
 * Default implementation of bundle install class
 */
final class DefaultBundleInstallHelper implements AppBundleResources {
    public DefaultBundleInstallHelper() {}

    @Override
    public void loadLibrary(@NonNull Context context, @NonNull String libName) {
        SplitInstallHelper.loadLibrary(context, libName);
    }

    @Override
    public void loadResources(@NonNull Context context) {
        SplitInstallHelper.loadResources(context);
    }

    @Override
    public void loadResources(@NonNull Activity activity, @NonNull Resources resources) {
        // The Activity overload also passes along the Resources object the caller supplied.
        SplitInstallHelper.loadResources(activity, resources);
    }

    @Override
    public void loadResources(@NonNull Service service) {
        SplitInstallHelper.loadResources(service);
    }

    @Override
    public void loadResources(@NonNull BroadcastReceiver receiver, @NonNull Context context) {
        // Receivers need the Context passed separately because a BroadcastReceiver is not itself a
        // Context.
        SplitInstallHelper.loadResources(receiver, context);
    }
}
