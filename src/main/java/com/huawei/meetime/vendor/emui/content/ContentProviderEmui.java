/*
 * Registered as the singleton ContentProviderApi implementation, it forwards maybeAddUserId to the
 * platform extension ContentProviderEx, passing the URI and user id through unchanged and
 * returning its result directly.
 */
package com.huawei.meetime.vendor.emui.content;

import android.net.Uri;

import com.huawei.android.content.ContentProviderEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.ContentProviderApi;

/**
 * ContentProvider Emui
 *
 */
@ApiDefine(uri = ContentProviderApi.class)
@Singleton
public class ContentProviderEmui implements ContentProviderApi {
    @Override
    public Uri maybeAddUserId(Uri uri, int userId) {
        return ContentProviderEx.maybeAddUserId(uri, userId);
    }
}
