/*
 * Registered as the singleton CoverManagerApi implementation, it reports whether the device cover
 * is open by delegating to CoverManagerEx.
 */
package com.huawei.meetime.vendor.emui.cover;

import com.huawei.android.cover.CoverManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.cover.CoverManagerApi;

@ApiDefine(uri = CoverManagerApi.class)
@Singleton
public class CoverManagerEmui implements CoverManagerApi {
    @Override
    public boolean isCoverOpen() {
        return CoverManagerEx.isCoverOpen();
    }
}
