/*
 * Locates and removes card template scripts. getJsTemplate resolves a template id through an
 * in-memory cache, then through a file path stored in a device config table, caching what it reads
 * and deleting config rows whose file yields no content. deleteJsFile removes a template's script
 * under the app data js_template folder. getJsData reads a path from assets first, then from app
 * data.
 */
package com.huawei.message.personification.template.jscard;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * JS 文件管理者
 *
 */
public class JsFileManager {
    private static final String TAG = "JsFileManager";
    /**
     * Indices into a dot-split file name: segments 2 and 3 are compared between files, and both
     * names need at least MAX_LENGTH (4) segments to be compared.
     */
    private static final int JS_VERSION = 2;
    private static final int JS_VERSION_VALUE = 3;
    private static final int MAX_LENGTH = 4;

    private JsFileManager() {
    }

    /**
     * Deletes files in the folder whose names match segments 2 and 3 of the template id but do not
     * start with that id. For example, with id a.b.c.d, x.y.c.d.js is deleted, while a.b.c.d.js
     * and x.y.c.e.js are kept.
     */
    private static void cleanOlderJsFiles(String templateId, String jsFileFolder) {
        final String[] newJSFileInfos = templateId.split("\\.");
        if (jsFileFolder == null) {
            LogUtils.info(TAG, "js file dir is not exits");
            return;
        }
        File dir = new File(jsFileFolder);
        String[] fileNames = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String fileName) {
                if (TextUtils.isEmpty(fileName)) {
                    return false;
                }

                if (fileName.startsWith(templateId)) {
                    return false;
                }

                String[] oldJSFileInfos = fileName.split("\\.");

                boolean flag =
                    oldJSFileInfos.length >= MAX_LENGTH && newJSFileInfos.length >= MAX_LENGTH
                        && oldJSFileInfos[JS_VERSION].equals(newJSFileInfos[JS_VERSION])
                        && oldJSFileInfos[JS_VERSION_VALUE].equals(newJSFileInfos[JS_VERSION_VALUE]);
                return flag;
            }
        });
        if (fileNames != null) {
            for (String fileName : fileNames) {
                File deleteFile = new File(jsFileFolder + File.separator + fileName);
                boolean isDeleteSucceed = deleteFile.delete();
                LogUtils.info(TAG, "delete older js file, isDeleteSucceed= " + isDeleteSucceed);
            }
        }
    }

    /**
     * A null context or an id containing a path separator leaves files untouched.
     */
    public static void deleteJsFile(Context context, String templateId) {
        if (context == null) {
            return;
        }

        if (!isSingleFileName(templateId)) {
            LogUtils.warn(TAG, "[deleteJsFile] invalid template id");
            return;
        }

        // Path is js_template/<templateId>.js under app data; for example, id card1 resolves to
        // js_template/card1.js.
        File filePath = FileUtil.getFileFromData(context, "js_template/" + templateId + ".js").get();
        if (filePath != null && filePath.exists()) {
            boolean deleteSuc = filePath.delete();
            LogUtils.info(TAG, "[deleteJsFile] delete success= " + deleteSuc);
        } else {
            LogUtils.info(TAG, "[deleteJsFile]  file not exists");
        }
    }

    private static boolean isSingleFileName(String name) {
        // Rejects names with '/' or the platform separator so the built path stays inside the
        // js_template folder; a null name passes.
        return name == null || (name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0);
    }

    /**
     * 获取Js文件数据
     *
     * @param context 上下文
     * @param jsPath Js文件路径
     * @return 数据
     */
    public static String getJsData(@NonNull Context context, String jsPath) {
        // Assets take priority; the app data copy is read only when the asset is missing or empty.
        String assertJsData = FileUtil.getContentFromAsset(context, jsPath);
        if (!TextUtils.isEmpty(assertJsData)) {
            return assertJsData;
        }

        return FileUtil.getContentFromData(context, jsPath);
    }

    /**
     * 获取个性化场景-Js模板数据
     *
     * @param templateKey 模板key
     * @return 模板数据
     */
    @SuppressWarnings("squid:S1160")
    public static String getJsTemplate(String templateKey) {
        // An empty key returns an empty string without touching the cache or the table.
        if (TextUtils.isEmpty(templateKey)) {
            LogUtils.info(TAG, "invalid card Id");
            return "";
        }

        String templateData = PersonificationUtil.getCachedCardTemplate(templateKey);
        if (TextUtils.isEmpty(templateData)) {
            String fileName = DeviceMessageDbManager.getInstance().queryConfigTable(templateKey);
            templateData = FileUtil.readFile(fileName);
            // An empty or unreadable file removes the config row for this key, so later lookups
            // find no path for it.
            if (TextUtils.isEmpty(templateData)) {
                // 如果查询为空，则在配置表中删除该条配置信息
                DeviceMessageDbManager.getInstance().deleteConfigTable(templateKey);
            } else {
                // Caching lets later lookups for this key skip the table query and file read.
                PersonificationUtil.cacheCardTemplate(templateKey, templateData);
            }
        }
        return templateData;
    }
}
