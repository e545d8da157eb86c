/*
 * Writes images and media files either to an internal media folder or to a public gallery folder,
 * and deletes files. In the base64 path, saveImageToLocal strips any header before the first comma
 * and decodes the rest. getFilePath then takes a timestamped .jpg path from setImageLocalPath,
 * writes the bytes and, for permitted gallery saves, broadcasts the file and shows a toast.
 * getMediaList wraps the saved file as a single MediaEntity. saveMedia copies an existing local
 * file under a time-based name, re-encoding WebP as JPEG, and succeeds only when the broadcast
 * yields a Uri. saveImage2Local downloads an image over HTTP and writes it as JPEG. Most failures
 * are logged and returned as false, "", null or an empty Optional.
 */
package com.huawei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 文件读写工具
 *
 */
public class FileUtils {
    /**
     * Subfolder of the internal media directory that receives images not saved to the gallery.
     */
    public static final String STORY_DIRECTORY_H5 = "Story_publish_h5";
    private static final String TAG = FileUtils.class.getSimpleName();
    private static final String DOT = ".";
    private static final String BROWSER_FILE_NAME = "Browser";
    /**
     * File name prefix for gallery saves; internal saves use "Image_Browser" instead.
     */
    private static final String BROWSER_EXPORT_FILE_NAME = "mtexport";
    //质量压缩几乎不影响图片分辨率
    private static final int IMAGE_QUALITY = 100;
    /**
     * Connect timeout for image downloads, in milliseconds.
     */
    private static final int HTTP_CONNECT_TIMEOUT = 5000;
    private FileUtils() {
    }

    /**
     * 拷贝文件到目标位置
     * @param sourceLocation 源文件
     * @param targetLocation 目标文件
     * @return 是否拷贝成功
     */
    private static boolean copyFile(File sourceLocation, File targetLocation) {
        // FileOutputStream creates or truncates the target, then src.size() bytes are moved from
        // position 0. A null argument or an IOException gives false, and try-with-resources closes
        // both channels.
        if (sourceLocation != null && targetLocation != null) {
            try (FileChannel src = new FileInputStream(sourceLocation).getChannel();
                 FileChannel dst = new FileOutputStream(targetLocation).getChannel()) {
                dst.transferFrom(src, 0, src.size());
                return true;
            } catch (IOException ex) {
                LogUtils.error(TAG, "copyFile: exception");
            }
        }
        return false;
    }

    /**
     * Null or empty input, and malformed base64, both yield a zero-length array. safeFileSave
     * rejects that array, so nothing is written. Flag 0 is Base64.DEFAULT.
     */
    private static byte[] base64ToBytes(String base64Data) {
        byte[] bytes = new byte[0];
        if (TextUtils.isEmpty(base64Data)) {
            return bytes;
        } else {
            try {
                bytes = Base64.decode(base64Data, 0);
            } catch (IllegalArgumentException ex) {
                LogUtils.error(TAG, "invaild base64 string");
            }
        }
        return bytes;
    }

    /**
     * bytes转图片到本地
     * @param data：bytes转化的图片
     * @return：Optional<String>
     */
    public static Optional<String> getFilePath(byte[] data, boolean needSaveToGallery) {
        if (CollectionHelper.isEmpty(Collections.singleton(data))) {
            LogUtils.error(TAG, "run: invalid data");
            return Optional.empty();
        }
        // An empty path means the target folder could not be created, which ends the save here.
        final String pictureFilePath = setImageLocalPath(needSaveToGallery);
        if (pictureFilePath.equals("")) {
            return Optional.empty();
        }
        if (FileUtils.safeFileSave(pictureFilePath, data)) {
            Context context = AppHolder.getInstance().getContext();
            // Only gallery saves made with permission are broadcast and announced. Internal saves
            // return the path without either.
            if (needSaveToGallery && PermissionManager.getInstance(context).checkRelationPermission(
                    PermissionContactsUtil.BROWSER_REQUEST_PERMISSIONS)) {
                String toastMsg = context.getString(R.string.ms_toast_save_to_gallery_success);
                BroadcastUtils.broadcastFile(context, pictureFilePath);
                // Toasts need a Looper thread. Posting to the main looper lets this method run on
                // a worker thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    HiToast.makeHiText(context, toastMsg, Toast.LENGTH_SHORT).show();
                });
            }
            return Optional.of(pictureFilePath);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns null for a URL that does not open an HttpURLConnection, for a malformed URL, on an
     * I/O error, or when BitmapFactory cannot decode the body.
     */
    private static Bitmap getImageByUrl(String url) {
        InputStream inStream = null;
        HttpURLConnection conn;
        Bitmap bitmap = null;
        try {
            URL picUrl = new URL(url);
            URLConnection urlConn = picUrl.openConnection();
            if (urlConn instanceof HttpURLConnection) {
                conn = (HttpURLConnection) urlConn;
            } else {
                return null;
            }
            conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            conn.setUseCaches(false);
            inStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inStream);
            inStream.close();
        } catch (MalformedURLException exception) {
            LogUtils.error(TAG, "getImageByUrl, MalformedURLException");
        } catch (IOException exception) {
            LogUtils.error(TAG, "getImageByUrl, IOException");
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException exception) {
                    LogUtils.error(TAG, "getImageByUrl, close stream IOException");
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取Uri
     *
     * @param path 路径
     * @return Optional<List<MediaEntity>>
     */
    private static Optional<List<MediaEntity>> getMediaList(String path) {
        // The id is derived from the file Uri by NumericUtils. The fixed "image/jpeg" type matches
        // the .jpg file that setImageLocalPath names.
        Uri uri = Uri.fromFile(new File(path));
        long lastId = NumericUtils.formatUriToLong(uri);
        MediaEntity info = new MediaEntity.Builder().build();
        setImageInfo(path, info);
        info.setMimeType("image/jpeg");
        info.setMediaType(1);
        info.setId(lastId);
        return Optional.of(Collections.singletonList(info));
    }

    /**
     * 获取图片文件保存地址
     *
     * @param context  context
     * @param filePath filePath
     * @return 保存地址
     */
    @NonNull
    public static String getSavedGalleryPath(@NonNull Context context, @NonNull String filePath) {
        return context.getResources().getString(R.string.ms_toast_save_to_gallery_success);
    }

    /**
     * 获取文件后缀
     *
     * @param filePath 文件路径
     * @return 文件后缀
     */
    public static String getSuffix(String filePath) {
        // Only the last dot segment counts: "/a/b.tar.gz" gives ".gz", and a name without a dot
        // gives "".
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        String fileName = file.getName();
        if (!TextUtils.isEmpty(fileName) && fileName.contains(DOT)) {
            String[] arr = fileName.split("\\.");
            int length = arr.length - 1;
            // A name made only of dots splits into an empty array, so length is -1 and this check
            // returns "".
            if (length >= 0) {
                return "." + arr[length];
            }
        }
        return "";
    }

    /**
     * Reads the whole file into memory. Returns null, not an empty array, when the read fails, so
     * callers must check for null.
     */
    public static byte[] image2Bytes(String imagePath) {
        byte[] data = null;
        File file = new File(imagePath);
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException exception) {
            LogUtils.error(TAG, "image2Bytes, read IOException");
        }
        return data;
    }

    /**
     * 是否Webp后缀
     *
     * @param filePath filePath
     * @return boolean
     */
    public static boolean isWebp(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // The comparison is exact, so a path ending in ".WEBP" does not count.
        return TextUtils.equals(".webp", getSuffix(filePath));
    }

    /**
     * Returns the segment after the first comma, so "header,payload" gives "payload"; a string
     * without a comma is returned whole. A string of only commas splits to an empty array and
     * gives null, which base64ToBytes turns into an empty array.
     */
    private static String removeMetaData(String base64Image) {
        String pureBase64String = null;
        String[] parts = base64Image.split(",");
        if (parts.length == 1) {
            pureBase64String = parts[0];
        } else {
            if (parts.length > 1) pureBase64String = parts[1];
            else {
                LogUtils.error(TAG, "Invalid base64Image format");
            }
        }
        return pureBase64String;
    }

    /**
     * safeDeleteFile
     *
     * @param deleteFile deleteFile
     */
    public static void safeDeleteFile(File deleteFile) {
        // A null or missing file is ignored. A failed delete is retried by deleteOnExit when the
        // JVM exits normally.
        if (deleteFile != null && deleteFile.exists()) {
            if (!deleteFile.delete()) {
                LogUtils.warn(TAG, "Failed to delete file, try to delete when exit. path: "
                        + deleteFile.getPath());
                deleteFile.deleteOnExit();
            }
        }
    }

    /**
     * safeFileSave
     *
     * @param outPutPath outPutPath
     * @param bytes      bytes
     * @return true
     */
    public static boolean safeFileSave(String outPutPath, byte[] bytes) {
        // Unlike saveFile, this reports the result and sets no security label. An empty path or no
        // bytes returns false without touching the disk. Files.newOutputStream with no options
        // creates or truncates the file.
        if (TextUtils.isEmpty(outPutPath) || bytes == null || bytes.length == 0) {
            return false;
        }
        try (OutputStream outputStream = Files.newOutputStream(Paths.get(outPutPath))) {
            outputStream.write(bytes);
            return true;
        } catch (IOException exception) {
            LogUtils.error(TAG, "saveFile: exception");
        }
        return false;
    }

    /**
     * Only the target path is checked here; a bad source shows up as false from copyFile.
     */
    private static boolean saveCommon(String inputFilePath, String outputFilePath) {
        if (TextUtils.isEmpty(outputFilePath)) {
            LogUtils.error(TAG, "commonCopy invalid target path.");
            return false;
        }
        File target = new File(outputFilePath);
        return FileUtils.copyFile(new File(inputFilePath), target);
    }

    /**
     * saveFile
     *
     * @param outPutPath outPutPath
     * @param bytes      bytes
     */
    public static void saveFile(String outPutPath, byte[] bytes) {
        // Same write as safeFileSave, but nothing is returned and the written file is given a
        // security label through the base FileUtils.
        if (TextUtils.isEmpty(outPutPath)) {
            return;
        }
        if (bytes == null || bytes.length == 0) {
            return;
        }
        try (OutputStream outputStream = Files.newOutputStream(Paths.get(outPutPath))) {
            outputStream.write(bytes);
            File file = new File(outPutPath);
            com.huawei.base.utils.FileUtils.setSecurityLabel(AppHolder.getInstance().getContext(), file,
                    "S3", 1);
        } catch (IOException exception) {
            LogUtils.error(TAG, "saveFile: exception");
        }
    }

    /**
     * 传入图片路径保存图片到本地
     * @param url：图片路径
     * @return：String
     */
    public static String saveImage2Local(String url) {
        // Downloads first and only then picks a path. Passing false always selects the internal
        // folder, so the result is never a gallery path; "" means failure.
        Bitmap bitmap = getImageByUrl(url);
        String pictureFilePath;
        if (bitmap == null) {
            return "";
        } else {
            pictureFilePath = setImageLocalPath(false);
        }
        if (pictureFilePath.equals("")) {
            return pictureFilePath;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFilePath);
            // Whatever format was downloaded is re-encoded as JPEG at IMAGE_QUALITY.
            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fos);
        } catch (FileNotFoundException exception) {
            LogUtils.error(TAG, "saveImage2Local, FileNotFoundException");
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException exception) {
                    LogUtils.error(TAG, "saveImage2Local, close stream IOException");
                }
            }
        }
        LogUtils.info(TAG, "path:" + pictureFilePath);
        return pictureFilePath;
    }

    /**
     * base64转图片保存到本地
     *
     * @param needSaveToGallery needSaveToGallery
     * @param base64Data        base64Data
     * @return Optional<List<MediaEntity>>
     */
    public static Optional<List<MediaEntity>> saveImageToLocal(boolean needSaveToGallery, String base64Data) {
        // Flow: strip the header, decode, save through getFilePath, then describe the saved file.
        // An empty decode gets no path and returns an empty Optional.
        byte[] data = base64ToBytes(removeMetaData(base64Data));
        Optional<String> pathOptional = FileUtils.getFilePath(data, needSaveToGallery);
        if (!pathOptional.isPresent()) {
            LogUtils.error(TAG, "file path is not exit");
            return Optional.empty();
        } else {
            return getMediaList(pathOptional.get());
        }
    }

    /**
     * 保存文件到目标路径，不能拷贝webp格式
     *
     * @param context       上下文
     * @param inputFilePath 源路径
     * @param filePath      目标相对路径
     * @param needCopy2Pic  是否拷贝到公共媒体库
     * @param addition      文件名附近信息
     * @return 是否拷贝成功
     */
    public static boolean saveMedia(@NonNull Context context, @NonNull String inputFilePath,
                                    @NonNull String filePath, boolean needCopy2Pic, @Nullable String addition) {
        // An invalid source path returns false before any file is created.
        if (!CommonUtils.isValidLocalPath(inputFilePath)) {
            LogUtils.error(TAG, "saveMedia invalid input.");
            return false;
        }
        String suffix = FileUtils.getSuffix(inputFilePath);
        // For example, addition "crop" gives the time followed by "_crop"; a null or empty
        // addition gives the time alone.
        String perFix = TextUtils.isEmpty(addition) ? CaptureUtils.getTime() : CaptureUtils.getTime()
                + "_" + addition;
        String targetFilePath;
        boolean success;
        // WebP is decoded and re-encoded to a ".jpg" target with needCopy2Pic passed as false.
        // Every other suffix is copied byte for byte and keeps its suffix.
        if (TextUtils.equals(".webp", suffix)) {
            //webp分享到外部或者保存到本地都需要设置为jpg后缀
            targetFilePath = CaptureUtils.getFilePath(perFix, ".jpg", false,
                    CaptureUtils.getMediaSavePath(filePath));
            success = saveWebp(inputFilePath, targetFilePath);
        } else {
            targetFilePath = CaptureUtils.getFilePath(perFix, suffix, needCopy2Pic,
                    CaptureUtils.getMediaSavePath(filePath));
            success = saveCommon(inputFilePath, targetFilePath);
        }
        if (!success) {
            LogUtils.error(TAG, "saveMedia failed.");
            return false;
        }
        // The result depends only on the broadcast yielding a Uri; a copied file stays on disk
        // even when this returns false.
        Optional<Uri> broadcastResult = BroadcastUtils.broadcastFile(context, targetFilePath);
        return broadcastResult.isPresent();
    }

    /**
     * webp格式的文件拷贝成功
     *
     * @param inputFilePath 源路径
     * @param targetPath    目标相对路径
     * @return 是否拷贝成功
     */
    public static boolean saveWebp(String inputFilePath, String targetPath) {
        // An empty target path returns false before anything is decoded.
        if (TextUtils.isEmpty(targetPath)) {
            LogUtils.error(TAG, "saveWebp invalid target path.");
            return false;
        }
        File imgFile = new File(targetPath);
        // The source is decoded before the output file is opened, so a source that cannot be
        // decoded leaves no target file behind.
        Bitmap bitmap = BitmapFactory.decodeFile(inputFilePath);
        if (bitmap == null) {
            LogUtils.error(TAG, "saveMedia: bitmap null");
            return false;
        }
        try (
                FileOutputStream fos = new FileOutputStream(imgFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fos);
            bitmap.recycle();
        } catch (IOException ex) {
            LogUtils.error(TAG, "saveMedia: io exception ");
            return false;
        }
        return true;
    }

    /**
     * A path that is not a readable image makes decodeFile return null, and width and height are
     * then set to 0.
     */
    private static void setImageInfo(String path, MediaEntity info) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = bitmap == null ? 0 : bitmap.getWidth();
        int height = bitmap == null ? 0 : bitmap.getHeight();
        info.setHeight(height);
        info.setWidth(width);
        info.setPath(path);
        // The size is read from the file on disk after the bitmap dimensions.
        info.setSize(com.huawei.base.utils.FileUtils.getFileSize(path));
    }

    /**
     * Builds "mtexport<millis>.jpg" under the external storage media path, or
     * "Image_Browser<millis>.jpg" under the internal STORY_DIRECTORY_H5 folder, creating the
     * folder if needed. Returns "" when the folder cannot be created.
     */
    private static String setImageLocalPath(boolean needSaveToGallery) {
        Context context = AppHolder.getInstance().getContext();
        String time = String.valueOf(System.currentTimeMillis());
        String pictureFilePath;
        // Both conditions must hold. Without the permission, a gallery request falls back to the
        // internal folder, and getFilePath then skips the broadcast.
        if (PermissionManager.getInstance(context).checkRelationPermission(PermissionContactsUtil
                .BROWSER_REQUEST_PERMISSIONS) && needSaveToGallery) {
            pictureFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + CaptureUtils.MEDIA_SAVE_RELATIVE_PATH;
            File pictureFile = new File(pictureFilePath);
            if (!pictureFile.exists()) {
                if (!pictureFile.mkdirs()) {
                    LogUtils.error(TAG, "cannot create dir path");
                    return "";
                }
            }
            pictureFilePath = pictureFilePath + File.separator + BROWSER_EXPORT_FILE_NAME + time + ".jpg";
        } else {
            pictureFilePath = CommonUtils.getInternalMediaDirectory() + File.separator + FileUtils.STORY_DIRECTORY_H5;
            File pictureFile = new File(pictureFilePath);
            if (!pictureFile.exists()) {
                if (!pictureFile.mkdirs()) {
                    LogUtils.error(TAG, "cannot create internal dir");
                    return "";
                }
            }
            pictureFilePath = pictureFilePath + File.separator + "Image_Browser" + time + ".jpg";
        }
        return pictureFilePath;
    }
}
