/*
 * Static image and video helpers. Decoding reads an image header first, then decodes with an
 * inSampleSize chosen by the SizeRestrict registered for a bitmap type in the shared SIZE_RESTRICT
 * table, and gives PNG results a white background. saveBitmap scales a bitmap to that same
 * restriction and writes it through the default encoder, falling back to a plain JPEG with an EXIF
 * rotation tag. Other helpers rotate bitmaps, read sizes and MIME types, grab a video frame and
 * rank the device's video encoders. setRestrict can change the table at any time, and every later
 * decode or save of that type uses the new limits.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.WindowManager;

import com.huawei.caas.messages.engine.common.medialab.image.CommonEncoder;
import com.huawei.caas.messages.engine.common.medialab.image.ExifInfo;
import com.huawei.caas.messages.engine.common.medialab.image.ImageEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utils for media.
 */

public class MediaUtils {
    /**
     * 原始bitmap 类型.
     */
    public static final int BMP_TYPE_ORIGIN = 0;

    /**
     * 普通bitmap 类型.
     */
    public static final int BMP_TYPE_NORMAL = 1;

    /**
     * 缩略图bitmap 类型.
     */
    public static final int BMP_TYPE_THUMBNAIL = 2;

    /**
     * icon 类型.
     */
    public static final int BMP_TYPE_ICON = 3;

    /**
     * jpeg 图像文件后缀.
     */
    public static final String SUFFIX_JPEG = ".jpg";

    /**
     * webp 图像文件后缀.
     */
    public static final String SUFFIX_WEBP = ".webp";

    /**
     * png 图像mime type.
     */
    public static final String MIME_TYPE_PNG = "image/png";

    /**
     * gif 图像mime type.
     */
    public static final String MIME_TYPE_GIF = "image/gif";

    private static final String TAG = MediaUtils.class.getSimpleName();

    /**
     * Scores for getVideoEncoder. HEVC outranks AVC, and the hardware bonus outweighs both, so a
     * non-google AVC encoder (1 + 4 = 5) beats a google HEVC one (2).
     */
    private static final int SCORE_FOR_H265 = 2;

    private static final int SCORE_FOR_H264 = 1;

    private static final int SCORE_FOR_HARDWARE = 4;

    /**
     * Keyed by the BMP_TYPE_* constants. It is filled by the static block below and can be changed
     * through setRestrict.
     */
    private static final SparseArray<SizeRestrict> SIZE_RESTRICT = new SparseArray<>();

    // create default size restrict.
    static {
        // Each entry is a max length and a max pixel count. NORMAL passes 1080 and 1920 * 1080 =
        // 2,073,600 pixels. THUMBNAIL halves each side to 540 and 518,400, and ICON uses a sixth
        // of each side, 180 and 57,600.
        setRestrict(BMP_TYPE_ORIGIN, 0, 0);
        setRestrict(BMP_TYPE_NORMAL, 1080, 1920 * 1080);
        setRestrict(BMP_TYPE_THUMBNAIL, 540, 960 * 540);
        setRestrict(BMP_TYPE_ICON, 180, 320 * 180);
    }

    private MediaUtils() {
    }

    /**
     * 获取BitmapEncoder.
     *
     * @return BitmapEncoder.
     */
    public static ImageEncoder getBitmapEncoder() {
        // Each call returns a new CommonEncoder, so a caller can configure it without affecting
        // any other caller.
        return new CommonEncoder();
    }

    /**
     * 获取JpegEncoder.
     *
     * @return JpegEncoder.
     */
    public static ImageEncoder getJpegEncoder() {
        // Used where the default encoder failed and a JPEG output is wanted. It is a separate
        // CommonEncoder built with false.
        return new CommonEncoder(false);
    }

    /**
     * 获取bitmap size，根据 uri.
     *
     * @param context context.
     * @param uri uri.
     * @return rect.
     */
    public static Rect getBitmapSize(Context context, Uri uri) {
        // An all-zero rect is returned for a null argument, a path rejected by containInvalidPath,
        // a null descriptor, an unopenable file, or a header without a positive width and height.
        Rect rect = new Rect(0, 0, 0, 0);
        if (context == null || uri == null) {
            return rect;
        }

        if (FileUtils.containInvalidPath(uri)) {
            return rect;
        }

        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return rect;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the header is read. The size goes into options.outWidth
            // and outHeight, and is copied into the rect.
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                rect.set(0, 0, options.outWidth, options.outHeight);
            }
        } catch (FileNotFoundException ex) {
            Log.w(TAG, "decodeFile fail. ");
        } finally {
            // The descriptor is closed on every path, including the early return when pfd is null.
            FileUtils.closeQuietly(pfd);
        }

        return rect;
    }

    /**
     * get bitmap from uri.
     *
     * @param context context.
     * @param uri uri.
     * @param type type.
     * @return bitmap.
     */
    public static Bitmap decodeFile(Context context, Uri uri, int type) {
        return decodeFile(context, uri, getRestrict(type));
    }

    /**
     * get bitmap from uri.
     *
     * @param context context.
     * @param uri uri.
     * @param restrict scale restrict.
     * @return bitmap.
     */
    public static Bitmap decodeFile(Context context, Uri uri, SizeRestrict restrict) {
        if (context == null || uri == null) {
            return null;
        }

        if (FileUtils.containInvalidPath(uri)) {
            return null;
        }

        long startTime = SystemClock.uptimeMillis();
        // options is created before the try so the log after it can report the sample size even
        // when decoding failed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        ParcelFileDescriptor pfd = null;
        Bitmap bmp = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }
            // The first pass reads only the header, to get the source size needed for the sample
            // factor.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
            options.inJustDecodeBounds = false;
            // A null restrict, which getRestrict returns for an unregistered type, decodes at full
            // size with sample 1.
            options.inSampleSize = restrict != null
                    ? restrict.calculateSample(options.outWidth, options.outHeight)
                    : 1;
            // The second pass decodes the pixels from the same descriptor with the chosen sample
            // size.
            bmp = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
            // A PNG result is replaced by a copy with a white background, and the first decoded
            // bitmap is recycled.
            bmp = getFillTransparentAreaBitmap(bmp, options);
        } catch (FileNotFoundException ex) {
            Log.w(TAG, "decodeFile fail. ");
        } finally {
            FileUtils.closeQuietly(pfd);
        }

        long endTime = SystemClock.uptimeMillis();
        // This logs even when decoding failed, in which case bmp is null.
        Log.i(TAG, "decode uri sample " + options.inSampleSize + " use " + (endTime - startTime));
        return bmp;
    }

    /**
     * decode file to bitmap with default area filled.
     *
     * @param context context.
     * @param filePath file path.
     * @param type bitmap type.
     * @return bitmap.
     */
    public static Bitmap decodeFile(Context context, String filePath, int type) {
        return decodeFile(context, filePath, getRestrict(type));
    }

    /**
     * decode file to bitmap with default area filled.
     *
     * @param context context.
     * @param filePath file path.
     * @param restrict restrict.
     * @return bitmap.
     */
    public static Bitmap decodeFile(Context context, String filePath, SizeRestrict restrict) {
        // Unlike the Uri variant, this one does no containInvalidPath check and opens no
        // descriptor. A file BitmapFactory cannot decode leads to a null return.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return null;
        }

        long startTime = SystemClock.uptimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = restrict != null
                ? restrict.calculateSample(options.outWidth, options.outHeight)
                : 1;

        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        bmp = getFillTransparentAreaBitmap(bmp, options);
        long endTime = SystemClock.uptimeMillis();
        Log.i(TAG,
                "decode file sample " + options.inSampleSize + " use " + (endTime
                        - startTime));
        return bmp;
    }

    /**
     * get bitmap's width and height.
     *
     * @param context context.
     * @param filePath file path.
     * @return point.
     */
    public static Point getBitmapSize(Context context, String filePath) {
        Rect rect = new Rect(0, 0, 0, 0);
        // Returns (0, 0) for bad arguments. Otherwise it returns whatever size the header decode
        // left in options, without checking the range.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return new Point(0, 0);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Reads only the header. When no MIME type is found, for example for a missing or unreadable
     * file, image/jpeg is assumed, so such a file is never treated as GIF or PNG.
     */
    public static String getMimeType(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        if (!TextUtils.isEmpty(options.outMimeType)) {
            return options.outMimeType;
        }
        return "image/jpeg";
    }

    /**
     * 设置尺寸限制.
     *
     * @param type restrict type.
     * @param maxLength max length.
     * @param maxPix max pixels.
     */
    public static void setRestrict(int type, int maxLength, int maxPix) {
        // Replaces any earlier restriction for the type. Every later decode and save of that type
        // uses the new one.
        SIZE_RESTRICT.put(type, new SizeRestrict(maxLength, maxPix));
    }

    /**
     * 获取尺寸限制.
     *
     * @param type input type.
     * @return size restrict.
     */
    public static SizeRestrict getRestrict(int type) {
        // Returns null for a type that was never registered.
        return SIZE_RESTRICT.get(type, null);
    }

    /**
     * 填充bitmap的透明区域.
     *
     * @param bmp 原始bitmap.
     * @return 填充后的bitmap，为新对象，原始bitmap不会被回收.
     */
    public static Bitmap fillTransparentArea(Bitmap bmp) {
        // Fills with white. The returned bitmap is a new object, and the input is not recycled.
        return fillTransparentArea(bmp, Color.WHITE);
    }

    /**
     * Bitmap旋转 .
     *
     * @param b 原始bitmap.
     * @param degrees 旋转角度 (顺时针),0-360.
     * @param recycle 是否回收原bitmap.
     * @return 旋转后的bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap b, int degrees, boolean recycle) {
        // A null bitmap or zero degrees returns the input itself, with no copy and no recycling.
        if (b == null || degrees == 0) {
            return b;
        }

        Matrix mtx = new Matrix();
        mtx.setRotate(degrees);
        Bitmap srcRotate = null;
        try {
            // The rotation matrix makes createBitmap return a new bitmap sized to the rotated
            // bounds. For example, 90 degrees turns a 2000×1000 bitmap into a 1000×2000 one.
            srcRotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mtx, true);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "rotateBitmap fail.");
        }
        // 回收原bitmap
        if (recycle && srcRotate != null && srcRotate != b) {
            b.recycle();
        }

        // If createBitmap threw, the original comes back unrotated and unrecycled. Otherwise the
        // caller gets the rotated copy, and b is recycled when recycle was true.
        return srcRotate != null ? srcRotate : b;
    }

    /**
     * Save bitmap to path.
     *
     * @param context context.
     * @param bmp bitmap.
     * @param type bitmap type.
     * @param filePath file path.
     * @param rotation jpeg rotation.
     * @return saved file path, or empty string on failure.
     */
    public static String saveBitmap(Context context, Bitmap bmp, int type, String filePath,
            int rotation) {
        // Returns an empty string for a null context, a null bitmap or an empty path. type is
        // expected to be registered in SIZE_RESTRICT, because its restriction supplies the scale.
        if (context == null || bmp == null || TextUtils.isEmpty(filePath)) {
            return "";
        }

        SizeRestrict restrict = getRestrict(type);
        String outFile;
        double scale = restrict.calculateScale(bmp.getWidth(), bmp.getHeight());
        Log.i(TAG, "saveBitmap with scale " + scale + " type " + type + " restrict "
                + restrict);
        // When scale is below 0.9 the bitmap is resized, for example 2000×1000 at scale 0.5
        // becomes 1000×500. Otherwise it is kept as it is.
        Bitmap bmpToSave = scale >= 0.9
                ? bmp
                : Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale),
                        (int) (bmp.getHeight() * scale), true);
        if (bmpToSave == null) {
            Log.e(TAG, "saveBitmap error bmpToSave is null");
            return "";
        }

        ImageEncoder encoder = getBitmapEncoder();
        // The output name comes from filePath plus the encoder's own suffix and avoids existing
        // files.
        outFile = FileUtils.getUnduplicateFile(filePath, encoder.getFileSuffix());
        int ret = encoder.setOutputFile(outFile)
                .setSourceBitmap(bmpToSave)
                .setImageType(type)
                .setRotation(rotation)
                .encode(context);
        // A zero return with an empty file still counts as a failure. The fallback writes a JPEG
        // under a fresh name at the encoder's default quality for this type, and returns an empty
        // string if that file is also empty.
        if (ret != 0 || !FileUtils.isFileHasContent(outFile)) {
            Log.w(TAG, "encode bitmap fail, use JPEG");
            outFile = FileUtils.getUnduplicateFile(filePath, SUFFIX_JPEG);
            saveBitmapToJpeg(bmpToSave, encoder.getDefaultQuality(type), outFile, rotation);
            if (!FileUtils.isFileHasContent(outFile)) {
                outFile = "";
            }
        }

        // Only the scaled copy made here is recycled. The caller's bmp is left for the caller to
        // manage.
        if (bmpToSave != bmp && !bmpToSave.isRecycled()) {
            bmpToSave.recycle();
        }

        return outFile;
    }

    /**
     * get thumbnail from video file.
     *
     * @param filePath file path.
     * @return thumbnail bitmap.
     */
    public static Bitmap getVideoThumbnail(String filePath) {
        // Returns the frame that getFrameAtTime picks with no arguments, or null when the data
        // source cannot be set. The retriever is released on every path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "IllegalArgumentException ");
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.e(TAG, "release retriever IOException");
            }
        }

        return null;
    }

    /**
     * 判断文件类型.
     *
     * @param mimeType mime type.
     * @return true or false.
     */
    public static boolean isGifType(String mimeType) {
        // The comparison ignores case, and a null mimeType gives false.
        return MIME_TYPE_GIF.equalsIgnoreCase(mimeType);
    }

    /**
     * 判断文件类型.
     *
     * @param mimeType mime type.
     * @return true or false.
     */
    public static boolean isTranslucentType(String mimeType) {
        // PNG is the only type treated as translucent, so only PNG decodes get the white fill.
        return MIME_TYPE_PNG.equalsIgnoreCase(mimeType);
    }

    /**
     * Get MimeType For a MediaFormat.
     *
     * @param format MediaCodecFormat
     * @return MimeType
     */
    public static String getMimeTypeFor(MediaFormat format) {
        // A null format maps to an empty string, so isVideoFormat and isAudioFormat return false
        // for it.
        return format == null ? "" : format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Whether is video format.
     *
     * @param format MediaCodecFormat
     * @return True when isVideoFormat, false otherwise
     */
    public static boolean isVideoFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("video/");
    }

    /**
     * Whether is audio format.
     *
     * @param format MediaCodecFormat
     * @return True when audio format, false otherwise
     */
    public static boolean isAudioFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("audio/");
    }

    /**
     * Get the best encoder(hardware first, score check).
     *
     * @return pair of the best encoder's mime type and name
     */
    public static Pair<String, String> getVideoEncoder() {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        // Any encoder with an HEVC or AVC type beats the starting score of 0. If none is found,
        // the pair holds two empty strings.
        int bestScore = 0;
        String bestEncoder = "";
        String bestMime = "";
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (codecInfo == null) {
                continue;
            }
            String name = codecInfo.getName();
            // Decoders, codecs without a name and codecs without a type list are skipped.
            if (!codecInfo.isEncoder() || TextUtils.isEmpty(name)
                    || codecInfo.getSupportedTypes() == null) {
                continue;
            }
            String[] supportedTypes = codecInfo.getSupportedTypes();
            int score = 0;
            String mime = "";
            // HEVC ends the scan at once. AVC only sets the score and keeps scanning, so a later
            // HEVC type in the same codec still wins.
            for (String type : supportedTypes) {
                if (MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type)) {
                    score = SCORE_FOR_H265;
                    mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                    break;
                } else if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    score = SCORE_FOR_H264;
                    mime = MediaFormat.MIMETYPE_VIDEO_AVC;
                }
            }

            if (score == 0) {
                continue;
            }

            // Any name not containing "google" gets the hardware bonus, so a hardware HEVC encoder
            // scores 6. Because the test is strictly greater, the first codec listed wins a tie.
            score += name.contains("google") ? 0 : SCORE_FOR_HARDWARE;
            if (score > bestScore) {
                bestScore = score;
                bestEncoder = name;
                bestMime = mime;
            }
        }

        return new Pair<>(bestMime, bestEncoder);
    }

    /**
     * Rotation is stored as an EXIF degree after the file is written, not by turning the pixels.
     */
    private static void saveBitmapToJpeg(Bitmap bmp, int quality, String filePath,
            int rotation) {
        if (bmp == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        FileOutputStream out = null;
        try {
            // On IOException the stream is closed and out is set to null, so finally does not
            // close it a second time. The partial file is then deleted and no EXIF is written.
            out = new FileOutputStream(filePath);
            // quality is whatever saveBitmap passes, which is the encoder's default for the bitmap
            // type.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException ex) {
            Log.e(TAG, "saveBitmap method IOException.");
            FileUtils.closeQuietly(out);
            out = null;
            if (!new File(filePath).delete()) {
                Log.w(TAG, "delete partial jpeg fail.");
            }
            return;
        } finally {
            FileUtils.closeQuietly(out);
        }

        if (rotation != 0) {
            ExifInfo info = new ExifInfo(filePath);
            info.setDegree(rotation);
            info.close();
        }
    }

    private static Bitmap getFillTransparentAreaBitmap(Bitmap bmp, BitmapFactory.Options options) {
        // Only PNG sources get the fill, and if the fill returns null the decoded bitmap is kept.
        // On success the original is recycled, so the caller holds only the returned bitmap.
        if (bmp != null && isTranslucentType(options.outMimeType)) {
            Bitmap temp = fillTransparentArea(bmp);
            if (temp != null) {
                bmp.recycle();
                bmp = temp;
            }
        }
        return bmp;
    }

    private static Bitmap fillTransparentArea(Bitmap bmp, int color) {
        if (bmp == null) {
            Log.e(TAG, "fillTransparentArea param is null");
            return null;
        }

        Paint paint = new Paint();
        paint.setColor(color);
        // The copy has the same size and config as the source. The fill rectangle is drawn first
        // and the source over it, so transparent pixels show the fill colour and partly
        // transparent ones blend with it.
        Bitmap newBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas newCanvas = new Canvas(newBitmap);
        newCanvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
        newCanvas.drawBitmap(bmp, 0, 0, paint);

        return newBitmap;
    }

    /**
     * Gets the display's real size into a Point. A null context yields (0, 0).
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }
}
