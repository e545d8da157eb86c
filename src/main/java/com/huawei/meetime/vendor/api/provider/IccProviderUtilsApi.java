/*
 * Declares SIM contact-provider accessors; the implementation is obtained from ApiFactory under
 * the "Vendor" key.
 */
package com.huawei.meetime.vendor.api.provider;

import android.net.Uri;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.HashMap;
import java.util.Map;

public interface IccProviderUtilsApi {
    static IccProviderUtilsApi create(){
        return ApiFactory.create("Vendor", IccProviderUtilsApi.class);
    }
    /**
     * The returned Uri depends on both the slot index and the isUsim flag.
     */
    Uri getSimProviderUri(int slotId, boolean isUsim);

    HashMap getSimAnr();

    /**
     * Takes the caller's StringBuilder and returns a StringBuilder.
     */
    StringBuilder getSimAnrBuilder(StringBuilder sb);

    Map<String,String> getSimAnrCatch();

    HashMap getIndexColumn();

}
