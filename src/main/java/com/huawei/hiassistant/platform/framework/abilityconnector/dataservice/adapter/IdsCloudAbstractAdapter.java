/*
 * Base for cloud adapters that keeps the request Bundle in a package-visible field for subclasses.
 * It also supplies a shared validity check, which subclasses can extend by overriding
 * isCustomizeDataValid.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * IdsCloudAbstractAdapter
 *
 */
public abstract class IdsCloudAbstractAdapter implements IdsCloudAdapterInterface {
    private static final String TAG = "IdsCloudAbstractAdapter";
    /**
     * bundle
     */
    Bundle mBundle;

    public IdsCloudAbstractAdapter(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public boolean isDataValid(int action) {
        // A null Bundle fails every action before anything is read.
        if (mBundle == null) {
            KitLog.warn(TAG, "bundle invalid");
            return false;
        }
        String values = BaseUtils.getStringFromBundle(mBundle, "values");
        // values are only required for action 0
        if (action == 0 && TextUtils.isEmpty(values)) {
            KitLog.warn(TAG, "data empty");
            return false;
        }
        // Runs only after the generic checks pass; this default accepts all data.
        return isCustomizeDataValid();
    }

    public boolean isCustomizeDataValid() {
        return true;
    }
}
