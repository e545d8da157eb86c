/*
 * Resolves files inside a SceneResource folder under the app's internal files directory and
 * creates that folder on first use. Each method builds on getOriginalResourceDir. A null context
 * or any IOException reaches callers as a MediaEffectException.
 */
package com.huawei.hicaas.mediaeffect.util;

import android.content.Context;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;

import java.io.File;
import java.io.IOException;

public class ResourceFileUtil {
    private static final String TAG = MediaEffectLog.TAG + ResourceFileUtil.class.getSimpleName();

    private static final String FILE_PATH_SEPARATION = "/";
    private static final String ORIGINAL_RES_FILE_PATH = FILE_PATH_SEPARATION + "SceneResource";

    private ResourceFileUtil() {
        // no instance
    }

    public static File getOriginalResourceDir(Context context) throws MediaEffectException {
        if (context == null) {
            Log.e(TAG, "getOriginalResourceDir context is null.");
            throw new MediaEffectException("getOriginalResourceDir context is null.");
        }
        try {
            // The canonical files directory is used so that the paths built from it are resolved.
            File fileDir = new File(context.getFilesDir().getCanonicalFile() + ORIGINAL_RES_FILE_PATH);
            if (!fileDir.exists()) {
                // mkdir creates a single level only, which is enough because the files directory
                // is its parent.
                if (!fileDir.mkdir()) {
                    Log.e(TAG, "getOriginalResourceDir failed, mkdir failed.");
                    throw new MediaEffectException("getOriginalResourceDir failed, mkdir failed.");
                }
            }
            return fileDir;
        } catch (IOException e) {
            throw new MediaEffectException("getOriginalResourceFile IOException.");
        }
    }

    public static File getOriginalResourceFile(Context context, String fileName)
        throws MediaEffectException {
        try {
            File fileDir = getOriginalResourceDir(context);
            // The file name is appended as given; for example, "a.mp4" becomes <files
            // dir>/SceneResource/a.mp4. The file itself is not created.
            return new File(fileDir.getCanonicalFile() + FILE_PATH_SEPARATION + fileName);
        } catch (IOException e) {
            throw new MediaEffectException("getOriginalResourceFile IOException.");
        }
    }

    public static String getOriginalResourcePath(Context context, String fileName)
        throws MediaEffectException {
        try {
            // Returns the canonical path of the file built by getOriginalResourceFile.
            return getOriginalResourceFile(context, fileName).getCanonicalPath();
        } catch (IOException e) {
            throw new MediaEffectException("getOriginalResourcePath IOException.");
        }
    }

    public static boolean isOriginalResourceExist(Context context, String fileName)
        throws MediaEffectException {
        // Only the folder may be created as a side effect; the file is merely checked.
        File realResDescFile = getOriginalResourceFile(context, fileName);
        return realResDescFile.exists();
    }

}
