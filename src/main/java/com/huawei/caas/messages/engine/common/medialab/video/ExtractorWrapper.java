/*
 * Opens a MediaExtractor on a file path or a content Uri, selects its first audio or video track,
 * and releases it at most once. Instances come only from the two static factories, which release
 * the extractor themselves if setting the data source fails. A caller then calls selectTrackIndex,
 * reads samples through getExtractor, and calls close when done. The chosen track's format is kept
 * for getSelectFormat and getSelectMimeType.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

import java.io.IOException;

/**
 * MediaExtractor的封装类，用于选择、获取 {@link MediaExtractor}
 */
class ExtractorWrapper {
    // Media Extractor
    private final MediaExtractor mExtractor;

    /**
     * Null until selectTrackIndex finds a matching track, and it stays null if none does.
     */
    private MediaFormat mSelectFormat = null;

    /**
     * Makes close idempotent, so release runs at most once however often close is called.
     */
    private boolean mIsClosed = false;

    /**
     * 创建Media Extractor
     *
     * @param fileName 文件名
     * @return 创建完成的ExtractorWrapper对象
     * @throws IOException IO异常
     */
    public static ExtractorWrapper createExtractor(String fileName) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // On failure the new extractor is released before the exception is rethrown, so no
            // half-set-up extractor escapes.
            extractor.setDataSource(fileName);
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        return new ExtractorWrapper(extractor);
    }

    /**
     * 创建Media Extractor
     *
     * @param context 上下文
     * @param fileUri 文件uri
     * @return 创建完成的ExtractorWrapper对象
     * @throws IOException IO异常
     * @throws IllegalArgumentException 参数异常
     */
    public static ExtractorWrapper createExtractor(Context context, Uri fileUri)
            throws IOException, IllegalArgumentException {
        AssetFileDescriptor assetFile = context.getContentResolver().openAssetFileDescriptor(fileUri, "r");
        // openAssetFileDescriptor can return null, which is turned into IllegalArgumentException.
        if (assetFile == null) {
            throw new IllegalArgumentException("invalid fileUri");
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            // Passing the start offset and length limits the extractor to the asset's own byte
            // range within the descriptor.
            extractor.setDataSource(assetFile.getFileDescriptor(),
                    assetFile.getStartOffset(), assetFile.getLength());
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        } finally {
            // Runs whether or not setDataSource succeeded, so the asset descriptor is closed in
            // both cases.
            FileUtils.closeQuietly(assetFile);
        }
        return new ExtractorWrapper(extractor);
    }

    /**
     * Private, so every instance has a data source already set by a factory.
     */
    private ExtractorWrapper(MediaExtractor extractor) {
        mExtractor = extractor;
    }

    /**
     * 释放掉Extractor{MediaExtractor}
     */
    public void close() {
        if (mExtractor != null && !mIsClosed) {
            mExtractor.release();
            mIsClosed = true;
        }
    }

    /**
     * 返回当前的MediaExtractor
     *
     * @return 当前的MediaExtractor
     */
    public MediaExtractor getExtractor() {
        return mExtractor;
    }

    /**
     * 获取选中的MediaFormat
     *
     * @return 选中的MediaFormat
     */
    public MediaFormat getSelectFormat() {
        return mSelectFormat;
    }

    /**
     * 获取选中的MimeType
     *
     * @return 选中的MimeType
     */
    public String getSelectMimeType() {
        return mSelectFormat == null ? "" : mSelectFormat.getString(MediaFormat.KEY_MIME);
    }

    /**
     * 选择Track并返回 {@link ExtractorWrapper}
     *
     * @param isAudioTrack {@code true} 选择音频Track<br>
     *                         {@code false} 选择视频Track<br>
     * @return 选好Track的 {@link ExtractorWrapper}
     */
    public ExtractorWrapper selectTrackIndex(boolean isAudioTrack) {
        int extractorTrackCount = mExtractor.getTrackCount();
        MediaFormat format;
        // Tracks are checked in index order and only the first match is selected; with tracks
        // [video, audio, audio] and isAudioTrack true, index 1 is chosen.
        for (int extractorTrackIndex = 0; extractorTrackIndex < extractorTrackCount; ++extractorTrackIndex) {
            format = mExtractor.getTrackFormat(extractorTrackIndex);
            if (isAudioTrack ? MediaUtils.isAudioFormat(format) : MediaUtils.isVideoFormat(format)) {
                mExtractor.selectTrack(extractorTrackIndex);
                mSelectFormat = format;
                break;
            }
        }
        // Returns this even if nothing matched, so callers check getSelectFormat for null.
        return this;
    }
}
