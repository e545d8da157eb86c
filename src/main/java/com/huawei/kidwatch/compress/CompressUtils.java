/*
 * Entry point for compressing a message image. It picks an output directory, validates the source
 * and destination through CompressTaskParams, then starts an ImageCompressTask with the caller's
 * callback. Output goes under the app's external files directory, per account, with a
 * shared-storage fallback.
 */
package com.huawei.kidwatch.compress;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.kidwatch.model.MessageFileData;

import java.io.File;
import java.io.IOException;

public class CompressUtils {
    private static final String WATCH_FOLDER = "watch";
    private static final String TAG = "CompressUtils_kidwatch";

    /**
     * For account "42" this resolves to <external files dir>/42/watch. With no account it returns
     * the files directory itself. If that directory is null or its canonical path throws, it falls
     * back to the external storage root plus the media save path.
     */
    private static String getCompressFullPath() {
        String tempWatchPath = "";
        String defaultPath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + FileHelper.MEDIA_SAVE_RELATIVE_PATH;
        Context context = AppHolder.getInstance().getContext();
        File externalFilesDirFile = context.getExternalFilesDir(null);
        if (externalFilesDirFile == null) {
            LogUtils.info(TAG, "getCompressFullPath externalFilesDirFile is null.");
            return defaultPath;
        }
        try {
            tempWatchPath = externalFilesDirFile.getCanonicalPath();
            String accountId = AccountUtils.getAccountId(context);
            if (TextUtils.isEmpty(accountId)) {
                LogUtils.info(TAG, "getCompressFullPath accountId is empty.");
                return tempWatchPath;
            }
            return tempWatchPath + File.separator + accountId + File.separator + WATCH_FOLDER;
        } catch (IOException exception) {
            LogUtils.error(TAG, "getCompressFullPath IOException = " + exception.getMessage());
            return defaultPath;
        }
    }

    /**
     * startCompressTask
     *
     * @param params params
     * @param callback callback
     */
    public static void startCompressTask(MessageFileData params,
            final ImageCompressTask.CompressCallback callback) {
        // A null message, or a failed validity check below, ends the request without calling the
        // callback.
        if (params == null) {
            LogUtils.warn(TAG, "startCompressTask: params is null.");
            return;
        }
        CompressTaskParams compressTaskParams = new CompressTaskParams();
        compressTaskParams.setOriginalFilePath(params.getFileLocalPath())
                .setOutputPath(getCompressFullPath());
        if (compressTaskParams.isValid()) {
            ImageCompressTask task = compressTaskParams.build();
            task.setCompressCallback(callback);
            task.start();
        }
    }
}
