/*
 * Turns a list of recorded frame files into one MP4 file written next to the first file. initMuxer
 * creates the MediaMuxer and starts a background task. That task reads each file, splits it into
 * typed, timestamped records, and feeds H265 records to VideoPrepare and G711A records to
 * AudioPrepare. After the files it sends an empty record of each type. The preparers call back
 * with track formats and sample buffers. Whichever of the two track registrations comes second
 * starts the muxer, and samples are written only once both tracks exist. When both finish
 * callbacks have fired, the muxer is closed and VideoFrameMp4Generate gets the output path.
 */
package com.huawei.mediadecode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 生成mp4文件
 */
public class Mp4GenerateProcess extends MediaGenerateTask {
    private static final String TAG = Mp4GenerateProcess.class.getSimpleName();

    private final static String MP4_FILE_NAME_PREFIX = "MP4_";

    private final static String VIDEO_FILE_NAME_SUFFIX = ".mp4";

    /**
     * Record type byte for audio records, which are routed to AudioPrepare.
     */
    private final static int G711A = 3;

    /**
     * Bytes skipped at the start of every file before the first record; deliveryFrame passes this
     * as the starting offset to analyzeFile.
     */
    private final static int HEAD_LEN = 10;

    /**
     * Size of a record's length field. The stored length counts four bytes besides the payload, so
     * the payload size is totalLength - L_LENGTH.
     */
    private final static int L_LENGTH = 4;

    private final static int TIME_LENGTH = 4;

    /**
     * Record type byte for video records, which are checked by FrameCodecUtils and queued on
     * VideoPrepare.
     */
    private final static int H265 = 1;

    private final static int ONE_BYTE = 1;

    private List<String> mediaFilePaths = null;

    /**
     * Set by initMediaMuxer even when the muxer could not be created, so initMuxer runs prepare
     * and muxer creation at most once per instance.
     */
    private boolean isInit = false;

    /**
     * 视频轨道
     */
    private int mVideoOutputTrack = -1;
    /**
     * 音频轨道
     */
    private int mAudioOutputTrack = -1;

    /**
     * 视频合成器
     */
    private MediaMuxer mMediaMuxer;

    /**
     * Time of the latest video frame on the microsecond scale used for presentationTimeUs,
     * measured from videoStartTime.
     */
    private long videoTime = 0;

    private long audioTime = 0;

    /**
     * Scaled timestamp of the first accepted video frame; video and audio times are both measured
     * from it.
     */
    private long videoStartTime = 0;

    private long mMsgId;

    private AudioPrepare mAudioPrepare;

    private VideoPrepare mVideoPrepare;

    private boolean isAudioFinish = false;

    private boolean isVideoFinish = false;

    private boolean isVideoStart = false;

    private boolean isAudioStart = false;

    private boolean isMuxerStart = false; //是否已经准备好合成了。

    private String mp4FileName;

    private String mKeyMsgId;

    public Mp4GenerateProcess(List<String> mediaFilePaths, String keyMsgId) {
        this.mediaFilePaths = mediaFilePaths;
        mKeyMsgId = keyMsgId;
    }

    /**
     * Walks records from offset to the end of the array. Each record is one type byte, a four-byte
     * length, a four-byte timestamp, then length - 4 payload bytes, and each payload is handed to
     * startMuxer. For example, a stored length of 104 gives a 100-byte payload, and the record
     * spans 109 bytes. An unsupported type byte or a record running past the array ends this file;
     * records before it have already been delivered.
     */
    private void analyzeFile(byte[] fileContent, int offset) {
        if (fileContent == null || fileContent.length == 0) {
            return;
        }
        int length = fileContent.length;
        while (offset < length) {
            byte dataType = fileContent[offset];
            if (!isTypeSupported(dataType)) {
                LogUtils.info(TAG, "not frame type: " + dataType);
                return;
            }
            offset += ONE_BYTE;
            // The length and time fields need 8 bytes after the type byte; a shorter tail stops
            // the walk.
            if (length - offset < L_LENGTH + TIME_LENGTH) {
                // 异常文件
                break;
            }
            byte[] l = new byte[L_LENGTH];
            System.arraycopy(fileContent, offset, l, 0, L_LENGTH);
            int totalLength = MediaCodecUtil.bBytesToInt(l);
            offset += L_LENGTH;
            byte[] time = new byte[TIME_LENGTH];
            System.arraycopy(fileContent, offset, time, 0, TIME_LENGTH);
            int timeStamp = MediaCodecUtil.bBytesToInt(time);
            offset += TIME_LENGTH;
            // Rejects a length smaller than its own field, which would make a negative array size,
            // and a payload longer than the bytes that remain.
            if (totalLength < L_LENGTH || totalLength - L_LENGTH > length - offset) {
                // 异常文件
                break;
            } else {
                byte[] video = new byte[totalLength - L_LENGTH];
                System.arraycopy(fileContent, offset, video, 0, totalLength - L_LENGTH);
                offset += totalLength - L_LENGTH;
                startMuxer(dataType, video, timeStamp);
            }
        }
    }

    /**
     * Runs from whichever finish callback fires second. It stops the audio codec, then stops and
     * releases the muxer. It resets the track indices and isInit before reporting mp4FileName for
     * mKeyMsgId to the singleton.
     */
    private void closeMediaMuxer() {
        mAudioPrepare.stopCodec();
        if (mMediaMuxer != null) {
            mMediaMuxer.stop();
            mMediaMuxer.release();
            mMediaMuxer = null;
        }
        mAudioOutputTrack = -1;
        mVideoOutputTrack = -1;
        isInit = false;
        VideoFrameMp4Generate.getInstance().notifyMp4Generate(mKeyMsgId, mp4FileName);
    }

    /**
     * Runs on the executor thread and handles files in list order. An invalid path or a short read
     * ends the loop for all later files, while an IOException only skips the current file. Each
     * file is read in one piece, sized by available(), and parsed from after its header.
     */
    private void deliveryFrame() {
        for (String filePath : mediaFilePaths) {
            if (!MediaCodecUtil.isValidFilePath(filePath)) {
                break;
            }
            try (InputStream inputStream = new FileInputStream(filePath)) {
                int length = inputStream.available();
                byte[] content = new byte[length];
                if (inputStream.read(content) != length) {
                    break;
                }
                analyzeFile(content, HEAD_LEN);
            } catch (IOException ioException) {
                LogUtils.error(TAG, "get file failed");
            }
        }
        // Empty records with timestamp 0 serve as end markers. When the first video frame had a
        // positive time, the video marker gets a negative relative time, such as -5000000 when
        // video started at 5000000. VideoPrepare.isEndOfVideo treats that as the end.
        startMuxer(H265, new byte[]{}, 0);
        startMuxer(G711A, new byte[]{}, 0);
    }

    private void initMediaCodec() {
        ThreadExecutor.getInstance().execute(this::deliveryFrame);
    }

    /**
     * The output goes in the first input's directory, named MP4_ plus the current milliseconds
     * plus .mp4. If that path has no separator or the muxer cannot be created, mMediaMuxer stays
     * null, and track registration and sample writes are then skipped.
     */
    private void initMediaMuxer() {
        String targetPath;
        try {
            if (TextUtils.isEmpty(mediaFilePaths.get(0))) {
                LogUtils.warn(TAG, "mediaFilePaths.get(0) is empty");
                return;
            }
            String fileDir = mediaFilePaths.get(0);
            int lastIndex = fileDir.lastIndexOf(File.separator);
            if (lastIndex >= 0) {
                targetPath = mediaFilePaths.get(0).substring(0, lastIndex);
                String fileName = MP4_FILE_NAME_PREFIX + System.currentTimeMillis() + VIDEO_FILE_NAME_SUFFIX;
                mp4FileName = targetPath + File.separator + fileName;
                mMediaMuxer = new MediaMuxer(mp4FileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
        } catch (IOException ioException) {
            LogUtils.error(TAG, "create failed");
        }
        isInit = true;
    }

    private boolean isTypeSupported(int dataType) {
        return dataType == H265 || dataType == G711A;
    }

    private void startMuxer(int dataType, byte[] content, long timeStamp) {
        timeStamp = timeStamp * 1000;
        if (dataType == H265) {
            if (!isVideoStart) {
                byte[] vpsSpsPps = null;
                if (FrameCodecUtils.isIFrameType(content, 0, content.length)) {
                    vpsSpsPps = FrameCodecUtils.getCsdBytes(content, 0, content.length).orElseGet(() -> null);
                }
                if (vpsSpsPps == null || vpsSpsPps.length == 0) {
                    LogUtils.error(TAG, "parse vps sps pps error...");
                    return;
                }
                videoStartTime = timeStamp;
                videoTime = timeStamp - videoStartTime;
                MediaData mediaData = new MediaData(content, videoTime);
                // Queued before start, so the first frame is already waiting when the drain thread
                // begins.
                mVideoPrepare.feedData(mediaData);
                mVideoPrepare.start(vpsSpsPps);
                isVideoStart = true;
            } else {
                videoTime = timeStamp - videoStartTime;
                MediaData mediaData = new MediaData(content, videoTime);
                mVideoPrepare.feedData(mediaData);
            }
            LogUtils.info(TAG, "isVideoStart: " + isVideoStart + ", videoTime: " + videoTime + ", timeStamp: " + timeStamp);
        } else if (dataType == G711A) {
            // Audio that arrives before video has started, or is older than the first video frame,
            // is dropped unless AudioPrepare.isEndOfAudio returns true for it.
            if (!isVideoStart || timeStamp < videoStartTime) {
                if (!mAudioPrepare.isEndOfAudio(content, timeStamp - videoStartTime)) {
                    return;
                }
            }
            audioTime = timeStamp - videoStartTime;
            MediaData mediaData = new MediaData(content, audioTime);
            mAudioPrepare.feedData(mediaData);
            LogUtils.info(TAG, "isAudioStart: " + isAudioStart + ", audioTime: " + audioTime + ", timeStamp: " + timeStamp);
            // Audio is only queued and started once video has started, so it shares the video
            // time base.
            if (!isAudioStart && isVideoStart) {
                mAudioPrepare.start();
                isAudioStart = true;
            }
        } else {
            LogUtils.info(TAG, "unknown frame type");
        }
    }

    /**
     * Builds the audio preparer with mAudioCallback; it must exist before startMuxer or
     * closeMediaMuxer touch mAudioPrepare.
     */
    @Override
    public void generateAudioInfo(int sampleRateInHz, int sampleRateInBit, int channel) {
        AudioInfo audioInfo = new AudioInfo(sampleRateInHz, sampleRateInBit, channel);
        mAudioPrepare = new AudioPrepare(this, audioInfo, mAudioCallback);
    }

    /**
     * Builds the video preparer with mVideoCallback; startMuxer needs it before the first H265
     * record arrives.
     */
    @Override
    public void generateVideoInfo(int frameRate, int width, int height) {
        VideoInfo videoInfo = new VideoInfo(frameRate, width, height);
        mVideoPrepare = new VideoPrepare(this, videoInfo, mVideoCallback);
    }

    /**
     * Public entry point. prepare, inherited from MediaGenerateTask, and muxer creation run only
     * while isInit is false, but frame delivery is scheduled on the executor on every call.
     */
    public void initMuxer() {
        if (!isInit) {
            prepare(mediaFilePaths);
            initMediaMuxer();
        }
        initMediaCodec();
    }

    /**
     * VideoPrepare's drain loop waits on this before taking any frame from its queue.
     */
    public boolean isReady() {
        return isMuxerStart;
    }

    /**
     * Both track indices being set means the muxer was started in the call that added the second
     * track, so writes never reach a muxer that has not started; buffers that come earlier are
     * dropped.
     */
    public void onAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mVideoOutputTrack >= 0 && mAudioOutputTrack >= 0 && mMediaMuxer != null) {
            mMediaMuxer.writeSampleData(mAudioOutputTrack, byteBuffer, bufferInfo);
            LogUtils.info(TAG, "onAudioData writeSampleData");
        }
    }

    /**
     * The muxer starts here only once the video track is already registered. Otherwise
     * onVideoFormat starts it.
     */
    public void onAudioTrack(MediaFormat audioTrackMediaFormat) {
        if (mMediaMuxer != null) {
            // MediaMuxer requires every addTrack before start, which is why start waits until both
            // indices are set.
            mAudioOutputTrack = mMediaMuxer.addTrack(audioTrackMediaFormat);
            if (!isMuxerStart && mVideoOutputTrack >= 0 && mAudioOutputTrack >= 0) {
                mMediaMuxer.start();
                isMuxerStart = true;
            }
        }
        LogUtils.info(TAG, "mAudioOutputTrack： " + mAudioOutputTrack);
    }

    /**
     * Called from VideoPrepare's drain thread; the same track check as onAudioData applies.
     */
    public void onVideoData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mVideoOutputTrack >= 0 && mAudioOutputTrack >= 0 && mMediaMuxer != null) {
            LogUtils.info(TAG, "onVideoData writeSampleData");
            mMediaMuxer.writeSampleData(mVideoOutputTrack, byteBuffer, bufferInfo);
        }
    }

    /**
     * Called from VideoPrepare.start with the HEVC format; starts the muxer if the audio track was
     * already added.
     */
    public void onVideoFormat(MediaFormat videoTrackMediaFormat) {
        if (mMediaMuxer != null) {
            mVideoOutputTrack = mMediaMuxer.addTrack(videoTrackMediaFormat);
            if (!isMuxerStart && mVideoOutputTrack >= 0 && mAudioOutputTrack >= 0) {
                mMediaMuxer.start();
                isMuxerStart = true;
            }
        }
        LogUtils.info(TAG, "mVideoOutputTrack:" + mVideoOutputTrack);
    }

    public static class AudioInfo {
        int sampleRateInHz;

        int sampleRateInBit;

        int channel;

        public AudioInfo(int sampleRateInHz, int sampleRateInBit, int channel) {
            this.sampleRateInHz = sampleRateInHz;
            this.sampleRateInBit = sampleRateInBit;
            this.channel = channel;
        }
    }

    public static class VideoInfo {
        int frameRate;

        int width;

        int height;

        public VideoInfo(int frameRate, int width, int height) {
            this.frameRate = frameRate;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * One queued frame: its payload, copied on construction so later changes to the caller's array
     * do not reach the queue, and its relative time. An empty payload with a negative time marks
     * the end of video.
     */
    public static class MediaData {
        long timeStamp;

        byte[] bytes;

        public MediaData(byte[] bytes, long timeStamp) {
            this.timeStamp = timeStamp;
            this.bytes = bytes == null ? null : bytes.clone();
        }
    }

    /**
     * Marks audio done and closes the muxer if video is already done; with mVideoCallback, the
     * second of the two finish events closes the file.
     */
    private AudioPrepare.AudioFinishCallback mAudioCallback = new AudioPrepare.AudioFinishCallback() {
        @Override
        public void onAudioFinish() {
            LogUtils.info(getTag(), "onAudioFinish");
            setAudioFinish(Mp4GenerateProcess.this, true);
            if (isVideoFinished(Mp4GenerateProcess.this)) {
                finishMuxer(Mp4GenerateProcess.this);
            }
        }
    };

    private VideoPrepare.VideoFinishCallback mVideoCallback = new VideoPrepare.VideoFinishCallback() {
        @Override
        public void onVideoFinish() {
            setVideoFinish(Mp4GenerateProcess.this, true);
            if (isAudioFinished(Mp4GenerateProcess.this)) {
                finishMuxer(Mp4GenerateProcess.this);
            }
        }
    };

    /**
     * These static helpers give the anonymous callbacks access to the private finish flags and to
     * closeMediaMuxer.
     */
    public static void finishMuxer(Mp4GenerateProcess process) {
        process.closeMediaMuxer();
    }

    public static boolean isAudioFinished(Mp4GenerateProcess process) {
        return process.isAudioFinish;
    }

    public static boolean isVideoFinished(Mp4GenerateProcess process) {
        return process.isVideoFinish;
    }

    public static void setAudioFinish(Mp4GenerateProcess process, boolean b) {
        process.isAudioFinish = b;
    }

    public static void setVideoFinish(Mp4GenerateProcess process, boolean b) {
        process.isVideoFinish = b;
    }

    public static String getTag() {
        return TAG;
    }
}
