package com.huawei.message.officialaccount.common.template.jscard;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * the manager for js file
 *
 */
public class JsFileManager {
    private static final String TAG = "JsFileManager";
    //index of the first name part compared when looking for older js files
    private static final int JS_VERSION = 2;
    //index of the second name part compared when looking for older js files
    private static final int JS_VERSION_VALUE = 3;
    //the minimum number of name parts needed for the comparison
    private static final int MAX_LENGTH = 4;

    private JsFileManager() {
    }

    /**
     * Deletes files in the given directory whose dot-separated name parts 2 and 3 match those of
     * cardId, skipping any name that starts with cardId itself.
     */
    private static void cleanOlderJsFile(final String cardId, String file) {
        // Split once outside the filter; the dot is escaped because split takes a regular
        // expression.
        final String[] splits = cardId.split("\\.");
        if (file == null) {
            LogUtils.info(TAG, "js file dir is not exits!");
            return;
        }
        File dir = new File(file);
        String[] fileNames = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                // Files named for the current card id are kept, so only the other files sharing
                // the compared parts are removed.
                if (name.startsWith(cardId)) {
                    //no need to delete
                    return false;
                }
                // Both names need at least four parts before indexes 2 and 3 are read; shorter
                // names are never deleted.
                String[] oldSplits = name.split("\\.");
                return oldSplits.length >= MAX_LENGTH
                    && splits.length >= MAX_LENGTH
                    && oldSplits[JS_VERSION].equals(splits[JS_VERSION])
                    && oldSplits[JS_VERSION_VALUE].equals(splits[JS_VERSION_VALUE]);
            }
        });
        // dir.list returns null when the path is not a readable directory, so nothing is deleted
        // then.
        if (fileNames != null) {
            for (String fileName : fileNames) {
                String oldJsCardFilePatch = file + File.separator + fileName;
                File oldFile = new File(oldJsCardFilePatch);
                // A failed delete is only logged; the loop goes on with the remaining files.
                boolean isDeleteSucceed = oldFile.delete();
                LogUtils.info(TAG, "delete older js file, isDeleteSucceed= " + isDeleteSucceed);
            }
        }
    }

    /**
     * Deletes the stored js file of a card.
     *
     * @param context Context
     * @param cardId  card id
     */
    public static void deleteJsFile(Context context, String cardId) {
        if (null == context) {
            return;
        }
        File file = FileUtil.getFileFromData(context, "js_template/" + cardId + ".js").get();
        if (file == null || !file.exists()) {
            LogUtils.info(TAG, "[deleteJsFile]  file not exists");
        } else {
            boolean isSucceed = file.delete();
            LogUtils.info(TAG, "[deleteJsFile] delete success= " + isSucceed);
        }
    }

    /**
     * Reads the js content from the assets, or from the data folder when the assets have none.
     *
     * @param context Context
     * @param cardId  card id
     * @return js file content
     */
    public static String getJsData(@NonNull Context context, String cardId) {
        String content = FileUtil.getContentFromAsset(context, cardId);
        if (TextUtils.isEmpty(content)) {
            content = FileUtil.getContentFromData(context, cardId);
        }
        return content;
    }

    /**
     * Returns "" for an empty card id. Otherwise the stored path is looked up under cardId,
     * defaulting to "", and that file is read.
     */
    public static String getJsTemplate(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            LogUtils.info(TAG, "invalid js template name is null");
            return "";
        }
        String resultFile = SharedPreferencesHelper.
                   getStringFastView(AppHolder.getInstance().getContext(), cardId, "");
        return FileUtil.readFile(resultFile);
    }
}
