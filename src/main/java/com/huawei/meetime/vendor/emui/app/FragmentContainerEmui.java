/*
 * Returns a fixed int for the land-separate split mode of FragmentContainerApi, without any system
 * call.
 */
package com.huawei.meetime.vendor.emui.app;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.FragmentContainerApi;

@ApiDefine(uri = FragmentContainerApi.class)
@Singleton
public class FragmentContainerEmui implements FragmentContainerApi {
    @Override
    public int spliteModeLandSeparate() {
        return 2;
    }
}
