/*
 * Builds image encoders that write a source bitmap, file or URI to a target file. HEIC output is
 * chosen when the HeifWriter library, a newer platform and an HEVC encoder are all available;
 * otherwise a WebP or JPEG bitmap compressor is used. Callers configure an encoder through chained
 * setters and then call encode. Encode decodes the source and caches it in the encoder, picks the
 * requested or a computed size, applies rotation and writes the file. Both concrete encoders fall
 * back to the base class's plain file copy when the source cannot be decoded, and the HEIC encoder
 * also does so for image type 0.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;

import androidx.heifwriter.HeifWriter;

import com.huawei.caas.messages.aidl.common.task.CaasHandler;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

class Capabilities {
    private static final int HEIC_STOP_WAIT = 5000;
    private static final String TAG = Capabilities.class.getSimpleName();
    /**
     * Candidate MIME type and file suffix pairs, filled in the static block and tried in order by
     * getHeifEncoder.
     */
    private static final ArrayList<String[]> HEIF_ENCODER_SET = new ArrayList<>(2);

    /**
     * Compresses the decoded bitmap with Bitmap.compress as WebP or JPEG, depending on the flag
     * chosen at construction; the suffix set here is what getFileSurfix reports.
     */
    private static class CommonEncoder extends BaseImageEncoder {
        private Bitmap.CompressFormat mFormat;
        private boolean mIsWebp;

        private CommonEncoder(boolean isWebp) {
            this.mIsWebp = false;
            this.mIsWebp = isWebp;
            this.mFormat = this.mIsWebp ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
            setFileSurfix(this.mIsWebp ? ".webp" : ".jpg");
        }

        /**
         * Without an explicit choice, WebP is used from API 28 upward and JPEG below it.
         */
        private CommonEncoder() {
            this(Build.VERSION.SDK_INT >= 28);
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.Capabilities.BaseImageEncoder
        public int getDefaultQuality(int imageType) {
            // Defaults used by setImageType when no quality has been set: type 0 gives 90 for WebP
            // or 100 for JPEG, type 1 gives 80 and any other type gives 70, so setImageType(2)
            // with quality unset yields 70.
            if (imageType == 0) {
                return this.mIsWebp ? 90 : 100;
            }
            if (imageType != 1) {
                return 70;
            }
            return 80;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder, com.huawei.caas.messages.engine.common.medialab.Capabilities.BaseImageEncoder
        public int encode(Context context) {
            Bitmap bitmap = null;
            long uptimeMillis = SystemClock.uptimeMillis();
            int result = 0;
            // The output stream is opened on the target before decoding, and try-with-resources
            // closes it on every path, including the early copy fallback.
            try (OutputStream fileOutputStream = new FileOutputStream(new File(this.mTargetFile))) {
                Bitmap originBitmap = getOriginBitmap(context);
                if (originBitmap == null) {
                    // An undecodable source is copied as-is instead, with the source file's suffix
                    // appended to the target name.
                    this.mTargetFile = FileUtils.appendSurfix(this.mTargetFile, FileUtils.getFileSurfix(this.mSourceFile));
                    return super.encode(context);
                }
                // Scaling is skipped when no size is known or the size already matches the bitmap;
                // for example, an 800x600 output size against a 1600x1200 bitmap produces a new
                // scaled bitmap here.
                if (this.mOutWidth <= 0 || this.mOutHeight <= 0 || (this.mOutWidth == originBitmap.getWidth() && this.mOutHeight == originBitmap.getHeight())) {
                    bitmap = originBitmap;
                } else {
                    Bitmap createScaledBitmap = Bitmap.createScaledBitmap(originBitmap, this.mOutWidth, this.mOutHeight, true);
                    if (originBitmap != this.mBitmap) {
                        originBitmap.recycle();
                    }
                    bitmap = createScaledBitmap;
                }
                // WebP output gets its rotation applied to the pixels, and mRotation is cleared so
                // the EXIF step after the stream closes is skipped; JPEG output keeps its pixels
                // and records the rotation as an EXIF orientation instead.
                if (this.mIsWebp && this.mRotation != 0) {
                    Bitmap rotateBitmap = MediaUtils.rotateBitmap(bitmap, this.mRotation, bitmap != this.mBitmap);
                    this.mRotation = 0;
                    bitmap = rotateBitmap;
                }
                // A false return from compress is reported as -1, the same code used for an I/O
                // failure.
                if (!bitmap.compress(this.mFormat, this.mQuality, fileOutputStream)) {
                    Log.e(TAG, "compress fail");
                    result = -1;
                }
            } catch (IOException unused) {
                Log.e(TAG, "encode fail");
                result = -1;
            }
            // The final bitmap is freed unless it is the instance held in mBitmap, which stays
            // cached for later calls.
            if (!(bitmap == null || bitmap == this.mBitmap)) {
                bitmap.recycle();
            }
            // EXIF is written only after the stream above is closed, so the tag goes into the
            // finished file; for example, 90 degrees is stored as orientation 6.
            if (this.mRotation != 0) {
                ExifInfo exifInfo = new ExifInfo(this.mTargetFile);
                exifInfo.setDegree(this.mRotation);
                exifInfo.close();
            }
            Log.i(TAG, "encode " + this.mFormat + " Q:" + this.mQuality + " Size<" + this.mOutWidth + " x " + this.mOutHeight + "> use : " + (SystemClock.uptimeMillis() - uptimeMillis) + MoreStrings.toSafeString(this.mTargetFile));
            return result;
        }
    }

    /**
     * Writes a single-image HEIC file through HeifWriter in bitmap input mode, using the decoded
     * source, the output size and the quality configured on the encoder.
     */
    private static class HeifEncoder extends BaseImageEncoder {
        private HeifEncoder() {
            super();
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder, com.huawei.caas.messages.engine.common.medialab.Capabilities.BaseImageEncoder
        public int encode(Context context) {
            // Image type 0 is not re-encoded to HEIC; the base class copies the source unchanged.
            if (this.mImageType == 0) {
                return super.encode(context);
            }
            long uptimeMillis = SystemClock.uptimeMillis();
            String tag = Capabilities.TAG;
            Log.i(tag, "HeifEncoder start at " + uptimeMillis);
            int result = -1;
            Bitmap originBitmap = getOriginBitmap(context);
            if (originBitmap == null) {
                this.mTargetFile = FileUtils.appendSurfix(this.mTargetFile, FileUtils.getFileSurfix(this.mSourceFile));
                return super.encode(context);
            }
            // Width and height come from setOutputSize or, when those were unset, from the size
            // getOriginBitmap computed; the bitmap is passed to the writer without scaling here.
            HeifWriter.Builder builder = new HeifWriter.Builder(this.mTargetFile, this.mOutWidth, this.mOutHeight, 2);
            builder.setPrimaryIndex(0);
            builder.setQuality(this.mQuality);
            builder.setMaxImages(1);
            builder.setHandler(CaasHandler.getDefualtHandler());
            // Rotation is applied to the pixels and then cleared, so the writer is given a
            // rotation of 0.
            if (this.mRotation != 0) {
                originBitmap = MediaUtils.rotateBitmap(originBitmap, this.mRotation, originBitmap != this.mBitmap);
                this.mRotation = 0;
            }
            builder.setRotation(this.mRotation);
            try {
                // start, addBitmap and stop run in this order; stop waits up to 5000 ms for the
                // encode to finish, and result becomes 0 only if all three calls and the close
                // succeed.
                try (HeifWriter writer = builder.build()) {
                    writer.start();
                    writer.addBitmap(originBitmap);
                    writer.stop(5000);
                }
                result = 0;
            } catch (IOException unused) {
                Log.e(Capabilities.TAG, "IOException encod for heic.");
            } catch (Exception unused2) {
                Log.e(Capabilities.TAG, "Exception encod for heic.");
            }
            // The rotated or decoded bitmap is freed unless it is the instance held in mBitmap.
            if (originBitmap != this.mBitmap) {
                originBitmap.recycle();
            }
            Log.i(Capabilities.TAG, "encode for heif quality " + this.mQuality + " out size <" + this.mOutWidth + " x " + this.mOutHeight + "> use : " + (SystemClock.uptimeMillis() - uptimeMillis) + MoreStrings.toSafeString(this.mTargetFile));
            return result;
        }
    }

    /**
     * Returns a WebP or JPEG compressor as chosen by isWebp, never a HEIC encoder.
     */
    public static ImageEncoder getCommonEncoder(Context context, boolean isWebp) {
        return new CommonEncoder(isWebp);
    }

    /**
     * Tries HEIC first, which needs HeifWriter to load, an API level above 28 and a supported
     * encoder from getHeifEncoder. A missing class, an IllegalArgumentException or a null result
     * falls back to CommonEncoder's platform default of WebP or JPEG.
     */
    public static ImageEncoder getImageEncoder(Context context) {
        ImageEncoder imageEncoder = null;
        try {
            ClassLoader classLoader = Capabilities.class.getClassLoader();
            if (classLoader == null || classLoader.loadClass("androidx.heifwriter.HeifWriter") == null) {
                throw new ClassNotFoundException();
            }
            if (28 < Build.VERSION.SDK_INT) {
                imageEncoder = getHeifEncoder(context);
            }
        } catch (ClassNotFoundException unused) {
            Log.w(TAG, "Heif not supported");
            imageEncoder = null;
        } catch (IllegalArgumentException unused2) {
            Log.e(TAG, "Create heif encoder fail");
            imageEncoder = null;
        }
        return imageEncoder == null ? new CommonEncoder() : imageEncoder;
    }

    /**
     * Skips entries that are null or not exactly two elements long, returns a HeifEncoder carrying
     * the suffix of the first pair whose check passes, and returns null when none passes.
     */
    private static ImageEncoder getHeifEncoder(Context context) {
        Iterator<String[]> it = HEIF_ENCODER_SET.iterator();
        while (it.hasNext()) {
            String[] encoderInfo = it.next();
            if (encoderInfo != null && encoderInfo.length == 2 && isSupportEncoder(encoderInfo[0], true, null).booleanValue()) {
                return new HeifEncoder().setFileSurfix(encoderInfo[1]);
            }
        }
        return null;
    }

    /**
     * Support is judged by creating an HEVC video encoder and requiring its quality range to span
     * more than one value. The codec is released before the range is tested, and the answer is
     * false below API 28 or on an IOException.
     */
    private static Boolean isSupportEncoder(String mimeType, boolean isEncoder, Rect size) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        try {
            MediaCodec codec = MediaCodec.createEncoderByType("video/hevc");
            boolean supported = true;
            Range<Integer> qualityRange = codec.getCodecInfo().getCapabilitiesForType("video/hevc").getEncoderCapabilities().getQualityRange();
            codec.release();
            if (qualityRange == null || qualityRange.getUpper().intValue() <= qualityRange.getLower().intValue()) {
                supported = false;
            }
            return Boolean.valueOf(supported);
        } catch (IOException unused) {
            Log.w(TAG, "check encoder fail for " + mimeType);
            return false;
        }
    }

    static {
        HEIF_ENCODER_SET.add(new String[]{"image/vnd.android.heic", ".heic"});
        HEIF_ENCODER_SET.add(new String[]{"video/hevc", ".heic"});
    }

    /**
     * Holds the settings shared by both encoders, and its own encode copies the source file or URI
     * to the target unchanged; subclasses call that copy as their fallback.
     */
    private static class BaseImageEncoder implements ImageEncoder {
        protected Bitmap mBitmap;
        /**
         * Selects the default quality and the decode restriction passed to MediaUtils.
         */
        protected int mImageType = 0;
        protected int mOutHeight = 0;
        protected int mOutWidth = 0;
        /**
         * 0 means unset, which lets setImageType replace it with a default.
         */
        protected int mQuality = 0;
        protected int mRotation;
        protected String mSourceFile;
        protected Uri mSourceUri;
        /**
         * Kept until a subclass constructor or getHeifEncoder sets another suffix.
         */
        private String mSurfix = ".jpg";
        protected String mTargetFile;

        protected BaseImageEncoder() {
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public String getFileSurfix() {
            return this.mSurfix;
        }

        final BaseImageEncoder setFileSurfix(String surfix) {
            this.mSurfix = surfix;
            return this;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public final ImageEncoder setSourceFile(Uri uri) {
            this.mSourceUri = uri;
            return this;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public final ImageEncoder setSourceFile(String sourceFile) {
            this.mSourceFile = sourceFile;
            return this;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public final ImageEncoder setSourceBitmap(Bitmap bitmap) {
            this.mBitmap = bitmap;
            return this;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public final ImageEncoder setOutputFile(String targetFile) {
            this.mTargetFile = targetFile;
            if (FileUtils.isFileExists(this.mTargetFile)) {
                FileUtils.delete(this.mTargetFile);
            }
            return this;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public final ImageEncoder setOutputSize(int width, int height) {
            this.mOutWidth = width;
            this.mOutHeight = height;
            return this;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public final ImageEncoder setRotation(int rotation) {
            this.mRotation = rotation;
            return this;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public ImageEncoder setQuality(int quality) {
            this.mQuality = quality;
            return this;
        }

        /**
         * Call order matters: a quality set earlier is kept, otherwise the type's default is
         * applied. For example, setQuality(60) followed by setImageType(1) keeps 60, while
         * setImageType(1) alone gives 90 here and 80 on CommonEncoder.
         */
        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public ImageEncoder setImageType(int imageType) {
            this.mImageType = imageType;
            if (this.mQuality == 0) {
                this.mQuality = getDefaultQuality(imageType);
            }
            return this;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public int encode(Context context) {
            // The copy needs a target path; the file itself was deleted in setOutputFile and is
            // created by the copy.
            if (this.mTargetFile == null) {
                return -2;
            }
            // A source path that is set but missing fails with -2, even when a URI is also set.
            String sourceFile = this.mSourceFile;
            if (sourceFile != null && !FileUtils.isFileExists(sourceFile)) {
                return -2;
            }
            String sourceFileToCopy = this.mSourceFile;
            // A failed path copy is not final: the URI, if set, is tried next, and -1 results only
            // when neither copy succeeds.
            if (sourceFileToCopy != null && FileUtils.copyFile(sourceFileToCopy, this.mTargetFile)) {
                return 0;
            }
            Uri uri = this.mSourceUri;
            if (uri == null || !FileUtils.copyFile(context, uri, this.mTargetFile)) {
                return -1;
            }
            return 0;
        }

        @Override // com.huawei.caas.messages.engine.common.medialab.ImageEncoder
        public Bitmap checkBitmap(Context context) {
            Bitmap bitmap = this.mBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                return this.mBitmap;
            }
            Uri uri = this.mSourceUri;
            if (uri != null) {
                this.mBitmap = MediaUtils.decodeFile(context, uri, this.mImageType);
            }
            String sourceFile = this.mSourceFile;
            if (sourceFile != null) {
                this.mBitmap = MediaUtils.decodeFile(context, sourceFile, this.mImageType);
            }
            return this.mBitmap;
        }

        /**
         * When no positive output size was set, the image type's restriction computes one from the
         * bitmap's dimensions and stores it, so callers see a size once a bitmap exists.
         */
        protected Bitmap getOriginBitmap(Context context) {
            Bitmap checkBitmap = checkBitmap(context);
            if (checkBitmap != null && (this.mOutWidth <= 0 || this.mOutHeight <= 0)) {
                Point calculatScaleRect = MediaUtils.getRestrict(this.mImageType).calculatScaleRect(checkBitmap.getWidth(), checkBitmap.getHeight());
                setOutputSize(calculatScaleRect.x, calculatScaleRect.y);
            }
            return checkBitmap;
        }

        /**
         * Base defaults: type 0 gives 100, type 1 gives 90 and any other type gives 70;
         * CommonEncoder overrides these.
         */
        public int getDefaultQuality(int imageType) {
            if (imageType == 0) {
                return 100;
            }
            if (imageType != 1) {
                return 70;
            }
            return 90;
        }
    }
}
