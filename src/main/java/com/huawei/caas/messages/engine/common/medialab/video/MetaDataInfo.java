package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

/**
 * What the video converters read about a media file: the values of its tracks' formats and of
 * its metadata, with the defaults used when a value is missing.
 */
public class MetaDataInfo {
    private static final String TAG = "MetaDataInfo";

    private static final int DEFAULT_CHANNEL_COUNT = 2;

    private static final int DEFAULT_SAMPLE_RATE = 44100;

    private static final int DEFAULT_FRAME_RATE = 30;

    private int mWidth = -1;

    private int mHeight = -1;

    private int mRotation;

    private int mBitrate = -1;

    private int mFrameRate = DEFAULT_FRAME_RATE;

    /**
     * The channel count of an audio format, 2 when the format lacks it.
     */
    public static int getChannelCount(MediaFormat format) {
        int count = getIntValue(format, MediaFormat.KEY_CHANNEL_COUNT);
        return count > 0 ? count : DEFAULT_CHANNEL_COUNT;
    }

    /**
     * The sample rate of an audio format, 44100 when the format lacks it.
     */
    public static int getSampleRate(MediaFormat format) {
        int rate = getIntValue(format, MediaFormat.KEY_SAMPLE_RATE);
        return rate > 0 ? rate : DEFAULT_SAMPLE_RATE;
    }

    /**
     * An integer of a format, -1 when the format is null or lacks the key.
     */
    public static int getIntValue(MediaFormat format, String key) {
        if (format == null || TextUtils.isEmpty(key) || !format.containsKey(key)) {
            return -1;
        }
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            Log.w(TAG, "value of " + key + " is no integer");
            return -1;
        }
    }

    /**
     * Reads the size, rotation and bit rate from the file's metadata.
     */
    public MetaDataInfo fillData(MediaMetadataRetriever retriever) {
        mWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), mWidth);
        mHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), mHeight);
        mRotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), mRotation);
        mBitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), mBitrate);
        return this;
    }

    /**
     * Reads the frame rate, and the size where the metadata had none, from the video track's format.
     */
    public MetaDataInfo fillData(MediaFormat videoFormat) {
        int frameRate = getIntValue(videoFormat, MediaFormat.KEY_FRAME_RATE);
        if (frameRate > 0) {
            mFrameRate = frameRate;
        }
        if (mWidth <= 0) {
            mWidth = getIntValue(videoFormat, MediaFormat.KEY_WIDTH);
        }
        if (mHeight <= 0) {
            mHeight = getIntValue(videoFormat, MediaFormat.KEY_HEIGHT);
        }
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRotation() {
        return mRotation;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
