/*
 * Abstract base for feature registries. Subclasses are built reflectively through the Context
 * constructor and map a requested class name to an IFeature.
 */
package com.huawei.featurelayer;

import android.content.Context;

public abstract class IFeatureEntry {
    protected final Context mHostContext;

    public abstract IFeature loadFeature(String iFeatureClazz);

    public abstract int releaseFeature(IFeature iFeature);

    public IFeatureEntry(Context context) {
        this.mHostContext = context;
    }
}
