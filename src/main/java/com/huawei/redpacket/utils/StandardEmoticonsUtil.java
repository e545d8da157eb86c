/*
 * Copies the built-in emoji drawables into a standard_emoticons folder under the app's files
 * directory as WebP files, and reports where they live. checkIfCopyResEmoticons decides whether a
 * copy is needed from a version kept in shared preferences and from the folder's file count. It
 * then starts copyResEmoticonsToFile, which calls saveImage for each resource id on a
 * ThreadExecutor worker. Because that copy is asynchronous, getEmoticonsDir and isExistEmoticons
 * may see a partly filled folder just after a copy starts.
 */
package com.huawei.redpacket.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.emoji.EmojiIconsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 标准大小的表情包工具类
 */
public class StandardEmoticonsUtil {
    private static final String TAG = StandardEmoticonsUtil.class.getSimpleName();
    private static final String FILE_SUFFIX = ".webp";

    /**
     * Resource names have the form package:type/entry, so the text after the last slash is the
     * entry name.
     */
    private static final String PATH_SEPERATOR = "/";

    private static final String PATH_PREFIX = "file://";

    private static final int COMPRESS_QUALITY = 100;

    public static final String STANDARD_EMOTICONS_DIR_NAME = "standard_emoticons";

    /**
     * 检查是否需要将内置表情包拷贝到文件目录
     *
     * @param isHasPermission 是否有权限
     */
    public static void checkIfCopyResEmoticons(boolean isHasPermission) {
        if (!isHasPermission) {
            return;
        }

        File emoticonsDir =
            new File(AppHolder.getInstance().getContext().getFilesDir(), STANDARD_EMOTICONS_DIR_NAME);
        int localEmojiIconsNum = EmojiIconsManager.getInstance().getIconsCount();
        int emojiVersion =
            SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(), "standard_emoji_version",
                0);
        LogUtils.info(TAG, "emojiVersion: " + emojiVersion);
        // Any one condition triggers a full copy: a stored version below 3, a missing or empty
        // folder, or fewer files than there are icons. For example, a stored 3 with 118 files for
        // 120 icons still copies again.
        if (emojiVersion < 3
            || !emoticonsDir.exists()
            || CollectionHelper.isEmpty(emoticonsDir.list())
            || (emoticonsDir.list().length < localEmojiIconsNum)) {
            // The version is saved before the background copy runs, so a copy that fails part way
            // still leaves 3 stored, and only the file count test brings a retry.
            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "standard_emoji_version",
                3);
            copyResEmoticonsToFile(AppHolder.getInstance().getContext());
        }
    }

    /**
     * 将本地res的内置表情包写到指定的location中
     *
     * @param context Context
     */
    private static void copyResEmoticonsToFile(@NonNull Context context) {
        LogUtils.info(TAG, "copyResEmoticonsToFile");
        ThreadExecutor.getInstance().execute(() -> {
            long startTime = System.currentTimeMillis();
            int[] emoticonsResIdList = EmojiIconsManager.getInstance().getIconsIdArray();
            for (int resId : emoticonsResIdList) {
                String drawableName = context.getResources().getResourceName(resId);
                // A resource named pkg:drawable/smile gives smile, which the suffix check below
                // turns into smile.webp.
                String fileName = drawableName.substring(drawableName.lastIndexOf(PATH_SEPERATOR) + 1);
                if (!fileName.endsWith(FILE_SUFFIX)) {
                    fileName += FILE_SUFFIX;
                }
                saveImage(context, resId, fileName);
            }
            long costTime = System.currentTimeMillis() - startTime;
            LogUtils.info(TAG, "copyResEmoticonsToFile, finish copy emoticons, cost " + costTime + " ms");
        });
    }

    /**
     * 获得内置emoji表情包的文件路径
     *
     * @return path
     */
    public static String getEmoticonsDir() {
        File emoticonsDir =
            new File(AppHolder.getInstance().getContext().getFilesDir(), STANDARD_EMOTICONS_DIR_NAME);
        try {
            return PATH_PREFIX + emoticonsDir.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            LogUtils.error(TAG, "getEmoticonsDir exception");
            return "";
        }
    }

    /**
     * 判断是否有内置表情包
     *
     * @return isExist
     */
    public static boolean isExistEmoticons() {
        File emoticonsDir =
            new File(AppHolder.getInstance().getContext().getFilesDir(), STANDARD_EMOTICONS_DIR_NAME);
        // Needs only one file, unlike the count comparison in checkIfCopyResEmoticons.
        return emoticonsDir.exists() && !CollectionHelper.isEmpty(emoticonsDir.list());
    }

    /**
     * 将bitmap写入指定文件
     *
     * @param context Context
     * @param emoticonResId 表情包资源id
     * @param fileName 文件名
     */
    private static void saveImage(Context context, int emoticonResId, String fileName) {
        // 先确定文件夹存在
        File emoticonsDir = new File(context.getFilesDir(), STANDARD_EMOTICONS_DIR_NAME);
        if (!emoticonsDir.exists()) {
            if (!emoticonsDir.mkdir()) {
                LogUtils.error(TAG, "emoticons make dir failed.");
                return;
            }
        }

        // 创建文件
        File imgFile = new File(emoticonsDir, fileName);
        try {
            // An existing file is kept here and then overwritten, because FileOutputStream
            // truncates it on opening.
            if (!imgFile.exists()) {
                if (!imgFile.createNewFile()) {
                    LogUtils.error(TAG, "save image create file failed.");
                    return;
                }
            }
        } catch (IOException e) {
            // After an IOException only a log is written, and the method still goes on to open the
            // stream.
            LogUtils.error(TAG, "saveImage: io exception, create file fail");
        }

        // 将文件转bitmap并保存
        Bitmap bitmap = null;
        try (FileOutputStream ostream = new FileOutputStream(imgFile)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonResId);
            // If decoding gives null the file stays empty, since opening the stream has already
            // truncated it.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, COMPRESS_QUALITY, ostream);
            }
        } catch (IOException exception) {
            LogUtils.error(TAG, "saveImage: file not found");
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
