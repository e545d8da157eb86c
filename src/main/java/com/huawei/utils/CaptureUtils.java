/*
 * Static helpers for a camera capture flow. They pick preview and capture sizes, read image
 * dimensions and EXIF orientation, and turn bitmaps into circles, JPEG bytes or saved files. They
 * also classify picked media, lay out and rotate views, and wire a zoom bar to the wide-angle
 * effect. Size selection runs one way: getOptimalSize sorts both candidate arrays in place with
 * sort(), then getSameSize walks them in that order, filtered by isExcludeSize, isExcludeProduct
 * and the Build.MODEL prefix checks. Every dimension reader (Uri, path or MediaEntity) swaps width
 * and height when EXIF reports a 90 or 270 degree rotation, so callers get the displayed shape.
 */
package com.huawei.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.CaptureConstant;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.view.ZoomBar;
import com.huawei.view.zoombarutil.HandlerThreadUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class CaptureUtils {
    /**
     * Smallest width a preview or capture size may have in the first two passes of getSameSize.
     */
    private static final int PREVIEW_SIZE_MIN_LIMIT = 720;

    /**
     * Sizes larger than this on either side are always excluded; on IS_SM_PLATFORM a side exactly
     * equal to it is excluded too.
     */
    private static final int PREVIEW_SIZE_MAX_LIMIT = 4096;

    /**
     * Ratio tolerance shared by validSize, the inner-loop break in getSameSize and the tie window
     * in sort, so changing it shifts both ordering and matching.
     */
    private static final float RATIO_GAP = 0.05f;

    public static final String MEDIA_SAVE_RELATIVE_PATH = "Pictures" + File.separator + "Meetime";

    public static final String STORY_DIRECTORY = "Story" + File.separator + "publish";

    /**
     * Extra media type that isCheckVideo counts as video alongside MediaStore's MEDIA_TYPE_VIDEO.
     */
    public static final int MEDIA_TYPE_VIDEO_AND_AUDIO = 6;

    public static final String IS_SM7325 = "SM7325";

    /**
     * Read once when the class loads from the ro.soc.model system property, compared ignoring
     * case, with an empty default when the property is absent.
     */
    public static final boolean IS_SM_PLATFORM = IS_SM7325.equalsIgnoreCase(SystemPropertiesApi.create().get(
            "ro.soc.model", ""));

    private static final String TAG = CaptureUtils.class.getSimpleName();


    private static final String IMG_SUFFIX = ".jpg";

    public static final String IMG_PREFIX = "THUMB_STORY_PUBLISH_";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the file-size limit used by isScanLargePhoto.
     */
    private static final long FILE_SIZE_10M = 10 * 1024 * 1024;

    /**
     * Pixel limit on either side used by isScanLargePhoto.
     */
    private static final int QR_CODE_LONG_PIC_THRESHOLD = 10000;

    private static final int IMAGE_QUALITY = 100;

    /**
     * 排除的预览尺寸1，ANA/ELS设备不做支持
     */
    private static final Size EXCLUDE_PREVIEW_SIZE1 = new Size(3264, 2448);

    /**
     * 排除的预览尺寸2，ANA/ELS设备不做支持
     */
    private static final Size EXCLUDE_PREVIEW_SIZE2 = new Size(2448, 2448);

    /**
     * NovaD和MIS系列设备需要排除的尺寸
     */
    private static final Size EXCLUDE_PREVIEW_SIZE3 = new Size(3840, 2160);

    /**
     * Private so the class is only used through its static methods.
     */
    private CaptureUtils() {
    }

    /**
     * 将图片切割为圆形
     *
     * @param bitmap 原图片
     * @return 切割之后的圆形图片
     */
    public static Optional<Bitmap> createCircleImage(Bitmap bitmap) {
        // A null source yields an empty Optional rather than an exception.
        if (bitmap == null) {
            return Optional.empty();
        }

        // The output square takes the shorter edge, e.g. a 400x300 source gives a 300x300 result.
        int width;
        if (bitmap.getWidth() < bitmap.getHeight()) {
            width = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // ARGB_8888 gives an alpha channel, so pixels outside the circle stay transparent.
        Bitmap b = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        float f = (float) width / 2;
        // The circle is drawn first as the mask; with SRC_IN the next draw keeps source pixels
        // only where this circle already has coverage.
        canvas.drawCircle(f, f, f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is drawn at the origin, so its top-left square is what gets cropped, e.g. the
        // left 300 columns of a 400x300 image.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return Optional.ofNullable(b);
    }

    /**
     * Reads only the header with inJustDecodeBounds, so no pixels are allocated, then applies EXIF
     * orientation; e.g. a 4000x3000 file tagged ROTATE_90 is returned as 3000x4000.
     */
    @NotNull
    public static Size getBitmapFileSize(String selectionPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectionPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int orientation = CaptureUtils.getImageOrientation(selectionPath);
        // 需要交换长宽
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            width = options.outHeight;
            height = options.outWidth;
        }
        LogUtils.info(TAG, "getImageSize: the degree of orientation is " + orientation + ", width is "
                + width + ", height is " + height);
        return new Size(width, height);
    }

    /**
     * 根据byte获取bitmap
     *
     * @param value   数据
     * @param reverse 是否翻转
     * @return bitmap
     */
    public static Optional<Bitmap> getBitmapFromBytes(byte[] value, boolean reverse) {
        // Null or empty input returns empty before any decode is tried.
        if (value == null || value.length == 0) {
            return Optional.empty();
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // An OutOfMemoryError is caught and logged, leaving bitmap null so the method returns
            // empty instead of crashing.
            bitmap = BitmapFactory.decodeByteArray(value, 0, value.length, options);
        } catch (OutOfMemoryError error) {
            LogUtils.error(TAG, "getBitmapFromBytes OutOfMemoryError");
        }
        // EXIF is read from a fresh stream over the same bytes, because decodeByteArray does not
        // expose orientation; the tag value is turned into an angle by CommonUtils.getImageRotate.
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(value);
        final int orientation = CommonUtils.getImageRotate(getImageOrientation(inputStream));
        LogUtils.info(TAG, "rotate : " + orientation);

        final Matrix matrix = new Matrix();
        if (orientation != 0) {
            // 根据orientation角度旋转
            matrix.postRotate(orientation);
        }
        // postScale comes after postRotate, so the horizontal mirror is applied to the already
        // rotated image.
        if (reverse) {
            // 逆向（镜像）
            matrix.postScale(-1f, 1f);
        }
        if (bitmap != null) {
            // Filtering is on, so rotation is smoothed; with an identity matrix the call still
            // runs and returns a bitmap of the same size.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return Optional.ofNullable(bitmap);
    }

    /**
     * 获取bitmap的字节数据
     *
     * @param imageBitmap 原始Bitmap
     * @return 字节数据
     */
    public static byte[] getBytesFromBitmap(Bitmap imageBitmap) {
        // An empty array, not null, is the result for a null or recycled bitmap and for any
        // compress failure, so callers can check length alone.
        byte[] data = {};
        if (imageBitmap == null || imageBitmap.isRecycled()) {
            return data;
        }

        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // JPEG at quality 100 keeps the most detail while still compressing.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
            return out.toByteArray();
        } catch (IOException | IllegalStateException e) {
            LogUtils.error(TAG, "getBytesFromBitmap error");
            return data;
        }
    }

    /**
     * 获取文件的绝对路径
     *
     * @param fileName  文件名
     * @param extension 文件后缀名
     * @param isCapture 是否为视频
     * @param savePath  用于拼接的文件路径
     * @return 文件的绝对路径
     */
    @NotNull
    public static String getFilePath(@NonNull String fileName, @Nullable String extension,
                                     boolean isCapture, @NonNull String savePath) {
        // isCapture picks both the prefix and the default suffix; e.g. fileName "abc", null
        // extension, isCapture true and savePath "/x" give "/x/Video_abc.mp4". A non-empty
        // extension is appended exactly as given, so it must carry its own dot.
        String prefix = isCapture ? "Video_" : "Image_";
        String suffix = TextUtils.isEmpty(extension) ? (isCapture ? ".mp4" :
                ".jpg") : extension;
        return savePath + File.separator + prefix + fileName + suffix;
    }

    /**
     * flash状态机
     *
     * @param mode mode
     * @return FlashMode
     */
    public static CaptureConstant.FlashMode getFlashMode(int mode) {
        // Matches by the enum's ordinal, so this mapping depends on FlashMode keeping its
        // declaration order; any int outside the four ordinals yields null, which callers must
        // handle.
        if (mode == CaptureConstant.FlashMode.ON.ordinal()) {
            return CaptureConstant.FlashMode.ON;
        } else if (mode == CaptureConstant.FlashMode.OFF.ordinal()) {
            return CaptureConstant.FlashMode.OFF;
        } else if (mode == CaptureConstant.FlashMode.AUTO.ordinal()) {
            return CaptureConstant.FlashMode.AUTO;
        } else if (mode == CaptureConstant.FlashMode.ALWAYS.ordinal()) {
            return CaptureConstant.FlashMode.ALWAYS;
        }
        return null;
    }

    /**
     * Saves the bitmap as a JPEG under the app's internal files directory in STORY_DIRECTORY,
     * named from IMG_PREFIX plus the current millisecond time, and returns its canonical path. It
     * returns empty for a null bitmap, a missing context or any failure to create, write or
     * resolve the file.
     */
    public static Optional<String> getImageFromBitmapForStory(Bitmap bitmap) {
        String storyThumbPath = "";
        Context context = AppHolder.getInstance().getContext();
        if (bitmap == null || context == null) {
            return Optional.empty();
        }

        Optional<File> optionalFile = getOutputMediaFile(context, STORY_DIRECTORY,
                IMG_PREFIX + System.currentTimeMillis() + IMG_SUFFIX);
        if (!optionalFile.isPresent()) {
            LogUtils.debug(TAG, "Error creating media file, check storage permissions");
            return Optional.empty();
        }

        // A failed write returns an empty Optional.
        try (FileOutputStream out = new FileOutputStream(optionalFile.get())) {
            // compress returning false is treated like an I/O error, so a partly written file is
            // not reported as a result.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out)) {
                LogUtils.error(TAG, "Error writing file: ");
                return Optional.empty();
            }
        } catch (FileNotFoundException fileException) {
            LogUtils.error(TAG, "File not found: ");
            return Optional.empty();
        } catch (IOException ioException) {
            LogUtils.error(TAG, "Error accessing file: ");
            return Optional.empty();
        }
        try {
            // The canonical path is taken only after the stream is closed by try-with-resources,
            // so the file is complete when the path is handed out.
            storyThumbPath = optionalFile.get().getCanonicalPath();
        } catch (IOException ioException) {
            LogUtils.error(TAG, "Error accessing file: ");
            return Optional.empty();
        }
        // If getCanonicalPath fails, an empty Optional is returned.
        return Optional.of(storyThumbPath);
    }

    /**
     * 获取媒体文件存放的外部存储区中的路径
     *
     * @param relativePath 相对存储区的路径
     * @return 拼接后的路径
     */
    @NonNull
    public static String getMediaSavePath(@Nullable String relativePath) {
        // An empty or null relativePath falls back to MEDIA_SAVE_RELATIVE_PATH under the external
        // storage root.
        String mediaPath = relativePath;
        if (TextUtils.isEmpty(mediaPath)) {
            LogUtils.warn(TAG, "getMediaSavePath:input mediaPath is null, use default mediaPath.");
            mediaPath = MEDIA_SAVE_RELATIVE_PATH;
        }
        String externalPath = Environment.getExternalStorageDirectory().getPath() + File.separator + mediaPath;
        File dir = new File(externalPath);
        if (!dir.exists()) {
            // The mkdirs result is only logged; the path is returned whether or not the directory
            // could be created.
            boolean result = dir.mkdirs();
            LogUtils.info(TAG, "mkdir media path: result: " + result);
        }
        return externalPath;
    }


    /**
     * Builds the File object only; the file itself is created when a FileOutputStream opens it.
     * Empty is returned only when the directory is missing and mkdirs fails.
     */
    private static Optional<File> getOutputMediaFile(Context context, String subDirectory, String fileName) {
        // 使用应用程序的内部存储路径
        File directory = new File(context.getFilesDir(), subDirectory);
        // 检查目录是否存在，如果不存在则尝试创建它
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                LogUtils.error(TAG, "Failed to create directory.");
                return Optional.empty();
            }
        }
        // 使用文件名创建媒体文件
        return Optional.of(new File(directory.getPath() + File.separator + fileName));
    }

    /**
     * 获取申请权限
     *
     * @param needAudioPermission needAudio
     * @return permission list
     */
    public static ArrayList<String> getPermissions(boolean needAudioPermission) {
        // A new list each call, with CAMERA always first and RECORD_AUDIO appended only when asked
        // for.
        final ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (needAudioPermission) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        return permissions;
    }

    /**
     * 获取根据拍摄画面比例找到最合适的预览尺寸和拍照尺寸
     *
     * @param previewSizes 预览尺寸数组
     * @param captureSizes 拍照尺寸数组
     * @param targetSize   画面比例
     * @return Size Pair 第一个是最终预览尺寸，第二个是最终拍照尺寸
     */
    private static Pair<Size, Size> getSameSize(Size[] previewSizes, Size[] captureSizes, Size targetSize) {
        // Both arrays arrive already sorted by sort(), so each pass prefers sizes closest to the
        // target ratio and, within a tie, the widest. E.g. target 1920x1080 (ratio 1.778): a
        // 1920x1080 preview paired with a 1920x1080 capture returns at once as an exact match,
        // while a 1440x1080 candidate (ratio 1.333) fails validSize.
        float targetRatio = targetSize.getWidth() * 1.0f / targetSize.getHeight();
        // 1、优先找预览画面和拍照画面尺寸比例小于0.05，screenRatio与previewRatio不能相差太大
        for (Size previewSize : previewSizes) {
            // A preview is skipped when invalid, narrower than 720, excluded by size, or smaller
            // than the target on models that need that check.
            if (!CommonUtils.isValidSize(previewSize) || previewSize.getWidth() < PREVIEW_SIZE_MIN_LIMIT
                    || isExcludeSize(previewSize) || isExcludeProduct(previewSize, targetSize)) {
                continue;
            }
            float previewRatio = previewSize.getWidth() * 1.0f / previewSize.getHeight();
            for (Size captureSize : captureSizes) {
                if (!CommonUtils.isValidSize(captureSize) || captureSize.getWidth() < PREVIEW_SIZE_MIN_LIMIT
                        || isExcludeSize(captureSize)) {
                    continue;
                }
                float captureRatio = captureSize.getWidth() * 1.0f / captureSize.getHeight();
                // Equal preview and capture dimensions win even when their ratio is off target.
                if (previewSize.getWidth() == captureSize.getWidth()
                        && previewSize.getHeight() == captureSize.getHeight()) {
                    return new Pair<>(previewSize, captureSize);
                }
                // validSize checks the absolute difference between ratio and target, so sizes
                // wider or narrower than the target ratio by 0.05 or more are rejected.
                if ((validSize(previewRatio, targetRatio) && validSize(captureRatio, targetRatio))) {
                    return new Pair<>(previewSize, captureSize);
                }
                // If this capture neither matched nor came within 0.05 of the preview's ratio, the
                // rest of the captures are skipped and the next preview is tried.
                if (Math.abs(captureRatio - previewRatio) > RATIO_GAP) {
                    break;
                }
            }
        }

        // 未找到ratio相同的参数对，选宽大于720的尺寸

        // 2、上一步失败，优先选择宽>=720的预览宽和拍照尺寸
        for (Size previewSize : previewSizes) {
            if (isExcludeSize(previewSize)) {
                continue;
            }

            if (previewSize.getWidth() >= PREVIEW_SIZE_MIN_LIMIT) {
                for (Size captureSize : captureSizes) {
                    if (captureSize.getWidth() < PREVIEW_SIZE_MIN_LIMIT) {
                        continue;
                    }
                    return new Pair<>(previewSize, captureSize);
                }
                break;
            }
        }

        // 3、上一步失败，直接选择排序后的第一个尺寸
        return new Pair<>(previewSizes[0], captureSizes[0]);
    }

    /**
     * 获取当前本地时间
     *
     * @return 最终格式时间
     */
    public static String getTime() {
        // Locale.US keeps digits and separators ASCII whatever the device locale, so the string is
        // usable in file names.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        return dataFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取View的尺寸及坐标
     *
     * @param view 指定view
     * @return RECT
     */
    public static Rect getViewRect(View view) {
        // Returns an empty Rect for a null view so callers need no null check.
        Rect rect = new Rect();
        if (view == null) {
            LogUtils.error("View is null.");
            return rect;
        }
        // getDrawingRect gives the view's size in its own coordinates; moving its origin to the
        // screen location turns it into screen bounds, e.g. an unscrolled 300x50 view at (100,
        // 200) gives (100, 200, 400, 250).
        view.getDrawingRect(rect);
        int[] location = new int[]{0, 0};
        view.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += rect.left;
        rect.bottom += rect.top;
        return rect;
    }

    /**
     * Draws what the activity's window shows into a bitmap.
     *
     * @param activity the activity
     * @return the picture, or empty when the window has no laid-out content yet
     */
    public static Optional<Bitmap> getScreenShot(Activity activity) {
        // Checked before creating the bitmap, because Bitmap.createBitmap rejects a zero width or
        // height.
        if (activity == null || activity.getWindow() == null) {
            return Optional.empty();
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            LogUtils.error("getScreenShot: window not laid out.");
            return Optional.empty();
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the decor view hierarchy in software into the new bitmap, at the window's current
        // pixel size.
        decorView.draw(new Canvas(bitmap));
        return Optional.of(bitmap);
    }

    /**
     * Strict less-than, so a difference of exactly 0.05 counts as a mismatch.
     */
    private static boolean validSize(float previewRatio, float targetRatio) {
        return Math.abs(targetRatio - previewRatio) < RATIO_GAP;
    }


    /**
     * Case-sensitive prefix check on Build.MODEL; a null or empty model is never matched.
     */
    private static boolean isBLKProduct() {
        String product = Build.MODEL;
        return product != null && !product.isEmpty() && (product.startsWith("EQW")
                || product.startsWith("BLK"));
    }

    /**
     * 判断是否需要过滤此画面尺寸
     *
     * @param size camera尺寸
     */
    private static boolean isExcludeProduct(Size size, Size targetSize) {
        // BLK、NovaD和MIS系列设备要求尺寸不小于目标尺寸
        if (isBLKProduct() || isNeedExcludeSize3()) {
            // On these models a size must cover the target in both dimensions, e.g. target
            // 1920x1080 rejects 1280x720 and 1920x1000. Every other model accepts any size here.
            return size.getWidth() < targetSize.getWidth() || size.getHeight() < targetSize.getHeight();
        }

        return false;
    }


    /**
     * Checks run from widest to narrowest rule; only the first two log, and each rule alone is
     * enough to exclude a size.
     */
    private static boolean isExcludeSize(Size size) {
        if (size.getHeight() > PREVIEW_SIZE_MAX_LIMIT || size.getWidth() > PREVIEW_SIZE_MAX_LIMIT) {
            LogUtils.info(TAG, "preview larger than 4k : " + size);
            return true;
        }
        // NovaD和MIS系列设备排除3840*2160
        if (isNeedExcludeSize3() && size.equals(EXCLUDE_PREVIEW_SIZE3)) {
            return true;
        }
        // sm平台 不支持4k以及以上分辨率
        if (IS_SM_PLATFORM && (size.getHeight() == PREVIEW_SIZE_MAX_LIMIT || size.getWidth() == PREVIEW_SIZE_MAX_LIMIT)) {
            LogUtils.info(TAG, "preview is 4k and is sm7325");
            return true;
        }

        // The two fixed sizes are excluded only on models matched by isDeviceInBlackList.
        return (size.equals(EXCLUDE_PREVIEW_SIZE1) || size.equals(EXCLUDE_PREVIEW_SIZE2)) && isDeviceInBlackList();
    }

    // 以下设备针对EXCLUDE_PREVIEW_SIZE1和EXCLUDE_PREVIEW_SIZE2的尺寸不支持
    private static boolean isDeviceInBlackList() {
        // Same prefix test as the other model checks, against "ELS" and "ANA".
        String product = Build.MODEL;

        return product != null && !product.isEmpty()
                && (product.startsWith("ELS") || product.startsWith("ANA"));
    }

    /**
     * Matches Build.MODEL prefixes "ZUY" and "MIS".
     */
    private static boolean isMISProduct() {
        String product = Build.MODEL;
        return product != null && !product.isEmpty() && (product.startsWith("ZUY")
                || product.startsWith("MIS"));
    }

    /**
     * Matches Build.MODEL prefixes "TWE", "ADA" and "ADL".
     */
    private static boolean isNovaDProduct() {
        String product = Build.MODEL;
        return product != null && !product.isEmpty() && (product.startsWith("TWE")
                || product.startsWith("ADA") || product.startsWith("ADL"));
    }

    /**
     * The model group that both excludes 3840x2160 in isExcludeSize and must meet the target size
     * in isExcludeProduct.
     */
    private static boolean isNeedExcludeSize3() {
        return isNovaDProduct() || isMISProduct();
    }

    /**
     * Whether a picked medium is an image.
     *
     * @param entity the medium
     * @return true for an image
     */
    public static boolean isCheckImage(MediaEntity entity) {
        // Either the MediaStore type or an "image/" MIME prefix is enough, so an entity with a
        // wrong media type is still recognised by its MIME type.
        return entity != null && (entity.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            || (entity.getMimeType() != null && entity.getMimeType().startsWith("image/")));
    }

    /**
     * Whether a picked medium is a video, the two types MediaEntity sizes as video.
     *
     * @param entity the medium
     * @return true for a video
     */
    public static boolean isCheckVideo(MediaEntity entity) {
        // Unlike isCheckImage, no MIME fallback is used; only the two media type values count.
        return entity != null && (entity.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            || entity.getMediaType() == MEDIA_TYPE_VIDEO_AND_AUDIO);
    }

    /**
     * 判断是否需要旋转预览画面
     *
     * @param context  context
     * @param rotation rotation
     * @return true if need to rotate
     */
    public static boolean isRotateForCameraPreview(Context context, int rotation) {
        // Magic window and unfolded states rotate for any rotation except 180, while multi-window
        // on a tablet or unfolded device rotates for every rotation value.
        return (UiUtils.isInMagicWindow(context) && rotation != 180)
                || (UiUtils.isUnfoldedState(context) && rotation != 180)
                || (UiUtils.isInMultiWindowMode(context) && (MessageColumnUtils.IS_TABLET
                || UiUtils.isUnfoldedState(context)));
    }

    /**
     * True when either side exceeds 10000 pixels or the file exceeds 10 MiB, e.g. a 1080x12000
     * image qualifies by height alone. Null entities or unreadable dimensions return false before
     * the file size is read.
     */
    public static boolean isScanLargePhoto(MediaEntity entity) {
        LogUtils.info(TAG, "isScanLargePhoto");
        if (entity == null) {
            LogUtils.error(TAG, "InValid param");
            return false;
        }

        Size photoSize = getImageSize(entity);
        if (!CommonUtils.isValidSize(photoSize)) {
            return false;
        }

        long size = com.huawei.base.utils.FileUtils.getFileSize(entity.getPath());
        return photoSize.getWidth() > QR_CODE_LONG_PIC_THRESHOLD
                || photoSize.getHeight() > QR_CODE_LONG_PIC_THRESHOLD
                || size > FILE_SIZE_10M;
    }

    /**
     * 范围限制函数，将传入的值限制在最小值和最大值之间
     * 如果值低于或高于指定范围，则会将其设置为最近的极限值
     *
     * @param value 需要限制的值
     * @param max   允许的最大值
     * @param min   允许的最小值
     * @return 返回限制后的值
     */
    public static int rangeLimit(int value, int max, int min) {
        // Clamps min first, then max, so the result never exceeds max; e.g. value 150, max 100,
        // min 0 gives 100, and if min is above max the result is max.
        return MathUtils.min(MathUtils.max(value, min), max);
    }

    /**
     * Hidden or null views are left untouched. Display orientations 90 and 270 map to opposite
     * view rotations (270 and 90), 180 stays 180, and any other value resets rotation to 0.
     */
    public static void rotateImage(View view, int displayOrientation) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        switch (displayOrientation) {
            case 90:
                // 横屏时需要特殊率统一
                view.setRotation(270.0f);
                break;
            case 180:
                // 倒装时角度需要设置为180
                view.setRotation(180.0f);
                break;
            case 270:
                view.setRotation(90.0f);
                break;
            default:
                view.setRotation(0);
                break;
        }
    }

    /**
     * 变焦控件监听回调
     *
     * @param zoomBar 变焦条
     */
    public static void setZoomChangeListener(ZoomBar zoomBar) {
        // Each zoom change updates the bar's value, wide-angle state and changed flag inline,
        // posts the redraw to the main thread, and hands the wide-angle effect call to
        // ThreadExecutor so it does not run on the listener's thread.
        if (zoomBar == null) {
            return;
        }
        zoomBar.setOnZoomChangeListener((zoom) -> {
            LogUtils.info(TAG, "onZoomChange value changed zoom = " + zoom);
            zoomBar.setCurrentValue(zoom);
            zoomBar.setWideAngleStatus(zoom);
            zoomBar.setZoomValueChanged(true);
            HandlerThreadUtil.runOnMainThread(() -> {
                if (zoomBar != null) {
                    zoomBar.invalidate();
                }
            });
            // 设置广角倍率
            ThreadExecutor.getInstance().execute(() -> MediaEffectClientApi.create().wideAngle(zoom));
        });
    }

    /**
     * Sorts the caller's array in place and returns its first entry, falling back to 1920x1080 for
     * a null or empty array; an invalid screenSize leaves the order unchanged, so the original
     * first entry is returned.
     */
    public static Size getOptimalSize(Size[] sizes, Size screenSize) {
        Size defaultSize = new Size(1920, 1080);
        if (sizes == null || sizes.length == 0) {
            return defaultSize;
        }

        sort(sizes, screenSize);
        return sizes[0];
    }

    /**
     * 获取预览尺寸和拍照尺寸
     *
     * @param previewSizes 预览尺寸
     * @param captureSizes 拍照尺寸
     * @param targetSize   上层的预览尺寸（全屏比例）
     * @return Pair 第一个是预览尺寸，第二个是拍照尺寸
     */
    public static Pair<Size, Size> getOptimalSize(Size[] previewSizes, Size[] captureSizes, Size targetSize) {
        // Returns 1920x1080 for both sizes when either array is null or empty or the target is
        // invalid; otherwise both arrays are reordered in place before matching.
        LogUtils.info(TAG, "getOptimalSize: targetSize:" + targetSize);
        // <可支持预览尺寸，可支持拍照尺寸> 取最合适的尺寸
        Size defaultSize = new Size(1920, 1080);
        Pair<Size, Size> result = new Pair<>(defaultSize, defaultSize);
        if (previewSizes == null || previewSizes.length == 0
                || captureSizes == null || captureSizes.length == 0
                || !CommonUtils.isValidSize(targetSize)) {
            return result;
        }

        // 按与目标比例的接近程度排序
        sort(previewSizes, targetSize);

        sort(captureSizes, targetSize);

        result = getSameSize(previewSizes, captureSizes, targetSize);
        return result;
    }

    /**
     * Orders sizes by how close their ratio is to the screen's. When two distances differ by less
     * than RATIO_GAP, the wider size comes first. E.g. against 1.778, 1920x1080 and 1280x720 both
     * tie at 0, so 1920x1080 leads, and 1440x1080 (distance 0.444) follows both. Invalid sizes
     * compare as equal to anything.
     */
    public static void sort(Size[] previewSizes, Size screenSize) {
        if (CollectionHelper.isEmpty(previewSizes) || !CommonUtils.isValidSize(screenSize)) {
            return;
        }
        float screenRatio = screenSize.getWidth() * 1.0f / screenSize.getHeight();
        // 比例越接近屏幕比例越靠前，比例相近时宽度大的靠前
        Arrays.sort(previewSizes, (size1, size2) -> {
            if (!CommonUtils.isValidSize(size1) || !CommonUtils.isValidSize(size2)) {
                return 0;
            }
            float ratio1 = size1.getWidth() * 1.0f / size1.getHeight();
            float ratio2 = size2.getWidth() * 1.0f / size2.getHeight();
            float dValue1 = Math.abs(ratio1 - screenRatio);
            float dValue2 = Math.abs(ratio2 - screenRatio);
            if (Math.abs(dValue1 - dValue2) < RATIO_GAP) {
                return size2.getWidth() - size1.getWidth();
            } else {
                float v1 = (ratio1 - screenRatio);
                float v2 = (ratio2 - screenRatio);
                if (Math.abs(v1) - Math.abs(v2) > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Dimensions stored on the entity are used when valid; only otherwise is a file read, the
     * thumbnail path when it is a valid local path, else the main path.
     */
    public static Size getImageSize(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return new Size(0, 0);
        }
        Size size = new Size(mediaEntity.getWidth(), mediaEntity.getHeight());
        if (CommonUtils.isValidSize(size)) {
            return size;
        }
        final String imagePath = CommonUtils.isValidLocalPath(mediaEntity.getThumbPath())
                ? mediaEntity.getThumbPath() : mediaEntity.getPath();

        return getImageSize(imagePath);
    }

    /**
     * An invalid local path yields 0x0, which CommonUtils.isValidSize callers then treat as no
     * size.
     */
    public static Size getImageSize(String imagePath) {
        if (!CommonUtils.isValidLocalPath(imagePath)) {
            LogUtils.info(TAG, "imagePath is invalid");
            return new Size(0, 0);
        }

        return getBitmapFileSize(imagePath);
    }

    /**
     * 得到图像图片方向
     *
     * @param filepath 文件路径
     * @return 图像图片方向
     */
    public static int getImageOrientation(String filepath) {
        // Read and parse failures fall back to ORIENTATION_NORMAL, so callers never see an
        // exception and simply get no rotation.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | NumberFormatException e) {
            LogUtils.info(TAG, "getImageOrientation: error.");
        }
        return orientation;
    }

    /**
     * 获取图片尺寸
     *
     * @param context context
     * @param uri     media uri
     * @return image size
     */
    public static Size getImageSize(Context context, Uri uri) {
        // Every early exit and I/O failure returns 0x0; the log text here names video although the
        // method reads image bounds.
        Size size = new Size(0, 0);
        if (context == null || uri == null) {
            LogUtils.warn(TAG, "getVideoSize null context or uri");
            return size;
        }
        final ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            LogUtils.warn(TAG, "getVideoSize null contextResolver");
            return size;
        }

        // The first stream is used only for the bounds decode; the orientation swap mirrors
        // getBitmapFileSize, e.g. 4000x3000 tagged ROTATE_270 becomes 3000x4000.
        try (InputStream inputStream = cr.openInputStream(uri)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // 解码边界后原流已读完，需重新打开以读取EXIF方向
            final int orientation;
            try (InputStream exifStream = cr.openInputStream(uri)) {
                // A null second stream is treated as no rotation instead of passing null to
                // ExifInterface.
                orientation = exifStream == null ? ExifInterface.ORIENTATION_NORMAL : getImageOrientation(exifStream);
            }
            // 需要交换长宽
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                width = options.outHeight;
                height = options.outWidth;
            }
            size = new Size(width, height);
        } catch (IOException e) {
            LogUtils.warn(TAG, "getImageSize: invalid file.");
            return size;
        }

        return size;
    }

    /**
     * Stream form used for byte arrays and content Uris; unlike the path version it catches only
     * IOException.
     */
    private static int getImageOrientation(InputStream inputStream) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(inputStream);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            LogUtils.info(TAG, "getImageOrientation: error.");
        }
        return orientation;
    }
}
