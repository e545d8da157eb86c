/*
 * Opens the system settings restore dialog for a package and, once it reports success, opens the
 * file that was waiting for it. A caller stores the pending file with setMessageFileItem, starts
 * the dialog with startRestoresBySystemActivity, and forwards the activity result to
 * restoresSysAppResult. The stored item is a single static field shared by all callers.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.Optional;

public class RestoresSysAppUtils {
    public static final int REQUEST_CODE_RESTORES_FILE_MANAGER = 1001;
    /**
     * Set before the restore dialog is launched and read when its result arrives; it holds only
     * the most recent item.
     */
    private static MessageFileItem mMessageFileItem;
    private static final int RESULT_CODE_RESTORES_FILE_MANAGER_SUCCESS = 1;
    private static final String TAG = "RestoresSysAppUtils";
    private static final String CLASS_NAME_RESTORES_BY_SYSTEM_ACTIVITY =
            "com.android.settings.restores.view.RestoresDialogActivity";
    private static final String EXTRA_RESTORES_PACKAGE_NAME = "restoresPackageName";
    public static final String FILEMANAGER_PACKAGENAME = Constants.FILEMANAGER_PACKAGENAME;
    public static final String FILEMANAGER_PACKAGENAME_OLD = Constants.FILEMANAGER_PACKAGENAME_OLD;

    private RestoresSysAppUtils() {
    }

    public static void restoresSysAppResult(Context context, int requestCode, int resultCode) {
        if (context == null) {
            LogUtils.warn(TAG, "restoresSysAppActivityResult: mContext is null.");
            return;
        }
        LogUtils.info(TAG, "restoresSysAppActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        // Only the file-manager request code together with result code 1 opens the file; all other
        // results are logged and ignored.
        if (requestCode == REQUEST_CODE_RESTORES_FILE_MANAGER
                && resultCode == RESULT_CODE_RESTORES_FILE_MANAGER_SUCCESS) {
            // Nothing happens if no item was set or its local path is null.
            Optional.ofNullable(mMessageFileItem)
                    .map(MessageFileItem::getFileLocalPath)
                    .ifPresent(filePath -> P2pUtils.openFilePath(context, filePath));
        }
    }

    public static void startRestoresBySystemActivity(Context context, String packageName, int requestCode) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogUtils.warn(TAG, "startRestoresBySystemActivity: mContext or packageName is empty.");
            return;
        }
        // startActivityForResult needs an Activity, so a plain Context only logs a warning and
        // nothing is started.
        if (context instanceof Activity) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", CLASS_NAME_RESTORES_BY_SYSTEM_ACTIVITY);
            LogUtils.info(TAG, "startRestoresBySystemActivity: packageName = " + packageName);
            intent.putExtra(EXTRA_RESTORES_PACKAGE_NAME, packageName);
            Activity act = (Activity) context;
            ActivityHelper.startActivityForResult(act, intent, requestCode);
        } else {
            LogUtils.warn(TAG, "startRestoresBySystemActivity: mContext is not instanceof Activity.");
        }
    }

    public static void setMessageFileItem(MessageFileItem messageFileItem) {
        mMessageFileItem = messageFileItem;
    }
}
