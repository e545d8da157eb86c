/*
 * Reports whether the device cover is open by delegating each call to CoverManagerEx, with nothing
 * cached between calls.
 */
package com.huawei.meetime.vendor.hihonor.cover;

import com.hihonor.android.cover.CoverManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.cover.CoverManagerApi;

@Singleton
@ApiDefine(uri = CoverManagerApi.class)
public class CoverManagerHonor implements CoverManagerApi {
    @Override
    public boolean isCoverOpen(){
        return CoverManagerEx.isCoverOpen();
    }

}
