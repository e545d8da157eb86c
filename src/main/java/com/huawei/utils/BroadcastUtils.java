package com.huawei.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;

import com.huawei.base.utils.LogUtils;

import java.io.File;
import java.util.Optional;

public class BroadcastUtils {
    private static final String TAG = BroadcastUtils.class.toString();

    private BroadcastUtils() {
    }

    /**
     * 通过广播通知系统媒体扫描器扫描指定文件。
     *
     * @param context 上下文
     * @param fileFullPath 文件的完整路径
     * @return 文件的uri
     */
    public static Optional<Uri> broadcastFile(Context context, String fileFullPath) {
        // Null context or a path that fails CommonUtils.isValidLocalPath gives an empty Optional,
        // and nothing is sent.
        if (context == null || !CommonUtils.isValidLocalPath(fileFullPath)) {
            LogUtils.error(TAG, "broadcastFile: invalid input");
            return Optional.empty();
        }
        File file = new File(fileFullPath);
        Uri data = Uri.fromFile(file);
        try {
            Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
            context.sendBroadcast(intent);
        } catch (FileUriExposedException e) {
            LogUtils.error(TAG, "broadcastFile fail");
        }
        return Optional.ofNullable(data);
    }
}
