/*
 * Adapts ContentProviderApi to the static ContentProviderEx helper and is registered as the
 * singleton implementation for that interface.
 */
package com.huawei.meetime.vendor.hihonor.content;

import android.net.Uri;

import com.hihonor.android.content.ContentProviderEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.ContentProviderApi;

/**
 * 适用于Honor 实现 ContentProviderApi 接口
 *
 */
@Singleton
@ApiDefine(uri = ContentProviderApi.class)
public class ContentProviderHonor implements ContentProviderApi {
    @Override
    public Uri maybeAddUserId(Uri uri, int userId) {
        // Passes the URI and user id through unchanged, so ContentProviderEx alone decides whether
        // a user id is added.
        return ContentProviderEx.maybeAddUserId(uri, userId);
    }

}
