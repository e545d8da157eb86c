package com.huawei.android.defaultbundle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.haf.bundle.AppBundleExtension;
import com.huawei.haf.bundle.AppBundleInstallManager;

/**
 * Makes the default implementations of the bundle framework's parts for the app.
 */
public final class DefaultBundleFactory {
    private DefaultBundleFactory() {
    }

    public static AppBundleExtension createExtension() {
        return new DefaultBundleExtension();
    }

    public static AppBundleInstallManager createInstallManager(@NonNull Context context) {
        return new DefaultBundleInstallManager(context);
    }
}
