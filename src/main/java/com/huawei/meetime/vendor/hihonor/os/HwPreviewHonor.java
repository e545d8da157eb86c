/*
 * Provides a preview adapter that opens no preview: openPreview returns without acting, both
 * isPreview checks return false for any input, and getFullScreen returns the FULLSCREEN mode
 * string. A caller that checks isPreviewByFilePath or isPreviewByMimeType before opening a preview
 * will therefore never open one.
 */
package com.huawei.meetime.vendor.hihonor.os;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.HwPreviewApi;

@ApiDefine(uri = HwPreviewApi.class)
@Singleton
public class HwPreviewHonor implements HwPreviewApi {
    public static final String FULL_SCREEN = "FULLSCREEN";

    @Override
    public void openPreview(Context context, Uri fileUri, String fileType, String screenMode, Bundle extras) {

    }

    @Override
    public boolean isPreviewByFilePath(Context context, String filePath) {
        return false;
    }

    @Override
    public boolean isPreviewByMimeType(Context context, String mimeType) {
        return false;
    }

    @Override
    public String getFullScreen() {
        return FULL_SCREEN;
    }
}
