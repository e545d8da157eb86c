/*
 * Answers spliteModeLandSeparate for FragmentContainerApi with the fixed value 2.
 */
package com.huawei.meetime.vendor.hihonor.app;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.FragmentContainerApi;

@Singleton
@ApiDefine(uri = FragmentContainerApi.class)
public class FragmentContainerHonor implements FragmentContainerApi {
    @Override
    public int spliteModeLandSeparate() {
        return 2;
    }
}
