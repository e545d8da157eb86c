/*
 * Opens files in a vendor previewer through an ApiFactory-resolved implementation. Callers can
 * first ask whether a file path or MIME type is previewable, then pass the uri, type, path and
 * options to openPreview.
 */
package com.huawei.meetime.vendor.api.os;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.meetime.vendor.ApiFactory;

public interface HwPreviewApi {
    static HwPreviewApi create() {
        return ApiFactory.create("Vendor", HwPreviewApi.class);
    }

    String getFullScreen();

    boolean isPreviewByFilePath(Context context, String dataSource);

    boolean isPreviewByMimeType(Context context, String dataSourceType);

    void openPreview(Context context, Uri uri, String dataSourceType, String dataSource, Bundle options);
}
