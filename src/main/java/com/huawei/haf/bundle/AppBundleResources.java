/*
 * Puts installed modules' native libraries and resources into running components. There is one
 * loadResources overload for each component kind: a plain context, an activity together with its
 * Resources, a service, and a receiver with its context.
 */
package com.huawei.haf.bundle;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

/**
 * Loads the native libraries and resources of installed modules into the app's components.
 */
public interface AppBundleResources {
    void loadLibrary(@NonNull Context context, @NonNull String libName);

    void loadResources(@NonNull Context context);

    void loadResources(@NonNull Activity activity, @NonNull Resources resources);

    void loadResources(@NonNull Service service);

    void loadResources(@NonNull BroadcastReceiver receiver, @NonNull Context context);
}
