/*
 * Builds a fresh Bundle that carries over only the source's "address" string; a null source yields
 * an empty Bundle, never null.
 */
package com.huawei.caas.adapter;

import android.os.Bundle;

import com.huawei.caas.common.utils.SafeInterfaceUtils;

public class MessageConverter extends CaasToRcsConverter<Bundle, Bundle> {
    @Override
    public Bundle convertToRcs(Bundle src) {
        Bundle result = new Bundle();
        if (src != null) {
            result.putString("address", SafeInterfaceUtils.getBundleString(src, "address", null));
        }
        return result;
    }
}
