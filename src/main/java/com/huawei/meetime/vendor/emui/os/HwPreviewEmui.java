/*
 * Routes file-preview requests to the vendor preview extension through HwPreviewApi. The two
 * support checks, by file path and by MIME type, let callers test whether a preview can open
 * before they call openPreview. Each call passes its arguments through unchanged.
 */
package com.huawei.meetime.vendor.emui.os;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preview.HwPreviewEx;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.HwPreviewApi;

@ApiDefine(uri = HwPreviewApi.class)
@Singleton
public class HwPreviewEmui implements HwPreviewApi {
    private static final String TAG = "HwPreview";

    @Override
    public void openPreview(Context context, Uri uri, String targetPackage, String mimetypes, Bundle options) {
        // The Bundle of options goes through as given. A caller can put the string from
        // getFullScreen into it.
        HwPreviewEx.openPreview(context, uri, targetPackage, mimetypes, options);
    }

    @Override
    public boolean isPreviewByFilePath(Context context, String filePath) {
        return HwPreviewEx.isPreviewByFilePath(context, filePath);
    }

    @Override
    public boolean isPreviewByMimeType(Context context, String mimeType) {
        return HwPreviewEx.isPreviewByMimeType(context, mimeType);
    }

    @Override
    public String getFullScreen() {
        // This returns a fixed option string. The class never reads it itself.
        return "FULLSCREEN";
    }
}
