package com.huawei.caas.rtx.utils;

import android.content.Context;

import com.huawei.caas.utils.HwLogUtil;
import com.huawei.usp.UspCfg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GRS template util
 */
public class GRSUtil {
    private static final String TAG = "GRSUtil";

    /**
     * Copies the "nk-grs" asset folder into the given directory.
     *
     * @param context context used to access the assets
     * @param filePath directory that receives the "nk-grs" folder
     * @return true if the copy succeeded
     */
    private static boolean copyAllAssets(Context context, String filePath) {
        String srcPath = "nk-grs";
        String dstPath = filePath + "/nk-grs";
        return copyAssetsToDst(context, srcPath, dstPath);
    }

    /**
     * copy Assets
     *
     * @param context context used to access the assets
     * @param srcPath Asset sub-path. If it is empty, it is copied from the Asset root directory.
     * @param dstPath Target path of a copied file.
     * @return true if the copy succeeded
     */
    private static boolean copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            String[] fileNames = context.getAssets().list(srcPath);
            if (fileNames == null) {
                HwLogUtil.e(TAG, "copy grs files failed");
                return false;
            }
            // AssetManager.list returns an empty array for a plain file, so zero entries means
            // copy srcPath as a single file; an empty asset folder is also treated as a file and
            // fails to open.
            if (fileNames.length > 0) { // directory
                //The source is a file folder. The target is also a file folder. The source subfolder is obtained by retrieval.
                File file = new File(dstPath);
                // An existing directory is reused; files already in it are overwritten only where
                // an asset of the same name exists.
                if (!file.exists() && !file.mkdirs()) {
                    HwLogUtil.w(TAG, "make dir fail");
                    return false;
                }
                for (String fileName : fileNames) {
                    // With an empty srcPath the child path is the bare name, avoiding a leading
                    // "/" that assets would not resolve.
                    if (!srcPath.equals("")) { // assets/srcPath
                        // A failed child copy makes this call report failure.
                        if (!copyAssetsToDst(context, srcPath + "/" + fileName, dstPath + "/" + fileName)) {
                            return false;
                        }
                    } else { // assets root directory
                        if (!copyAssetsToDst(context, fileName, dstPath + "/" + fileName)) {
                            return false;
                        }
                    }
                }
            } else { // file
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = context.getAssets().open(srcPath);
                    fos = new FileOutputStream(new File(dstPath));
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    // Copies in 1024-byte chunks until read returns -1, writing only the bytes
                    // actually read.
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                } catch (IOException e) {
                    HwLogUtil.w(TAG, "copyAssetsToDst IOException: " + e.getMessage());
                    return false;
                } catch (Exception e) {
                    HwLogUtil.w(TAG, "copyAssetsToDst exception: " + e.getMessage());
                    return false;
                } finally {
                    // Streams are closed separately so a failure closing one still closes the
                    // other; close failures only log and do not change the result.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            HwLogUtil.w(TAG, "failed to close is.");
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            HwLogUtil.w(TAG, "failed to close fos.");
                        }
                    }
                }
            }
        } catch (IOException e) {
            HwLogUtil.w(TAG, "copyAssetsToDst IOException: " + e.getMessage());
            return false;
        } catch (Exception e) {
            HwLogUtil.w(TAG, "copyAssetsToDst exception: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Copies the GRS files and the CA file if needed and sets their paths in the config.
     *
     * @param context context used to access the files directory and assets
     * @param grsCfg config that receives the paths
     * @return true if both copies succeeded
     * @throws IOException if the files directory path cannot be resolved
     */
    public static boolean init(Context context, UspCfg grsCfg) throws IOException {
        String filePath = context.getFilesDir().getCanonicalPath();
        String grsPath = filePath + "/nk-grs";
        String caPath = filePath + "/websocket";
        String caFileName = caPath + "/012-DigiCert-Global-Root-CA.cer";
        File grsFile = new File(grsPath);
        File caFile = new File(caFileName);
        boolean installGrsSuccess;
        boolean installCaFileSuccess;
        // Existing files are never refreshed; only when either target is missing are both folders
        // copied again.
        if (grsFile.exists() && caFile.exists()) {
            HwLogUtil.d(TAG, "file all exit");
            installGrsSuccess = true;
            installCaFileSuccess = true;
        } else {
            HwLogUtil.d(TAG, "start copy grsFiles");
            // The CA copy runs even if the GRS copy failed, so both results are logged and
            // combined.
            installGrsSuccess = copyAllAssets(context, filePath);
            HwLogUtil.d(TAG, "copy grsFiles ok:" + installGrsSuccess);
            HwLogUtil.d(TAG, "start copy caFile");
            // Copies the whole "websocket" asset folder; caFileName is only the expected file
            // within it.
            installCaFileSuccess = copyAssetsToDst(context, "websocket", caPath);
            HwLogUtil.d(TAG, " copy caFile ok:" + installCaFileSuccess);
        }
        // 10: GRS config root path, 11: CA certificate file path
        grsCfg.setString(10, grsPath);
        grsCfg.setString(11, caFileName);
        HwLogUtil.d(TAG, "init grsRootPath:" + grsPath);
        HwLogUtil.d(TAG, "init caFilePath:" + caFileName);
        // Returns true only if both copies succeeded.
        return installGrsSuccess && installCaFileSuccess ? true : false;
    }
}
