package com.huawei.mediadecode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 视频转化器
 */
public class VideoPrepare {
    private static final String TAG = VideoPrepare.class.getSimpleName();

    /**
     * Guards start so the track is added and the worker launched only once.
     */
    private boolean isInit = false;

    private Mp4GenerateProcess util;

    private Mp4GenerateProcess.VideoInfo videoInfo;

    /**
     * Unbounded queue shared between the feeding thread, through feedData, and the worker in
     * doFame.
     */
    private BlockingQueue<Mp4GenerateProcess.MediaData> videoQueue;

    private VideoPrepare.VideoFinishCallback finishCallback;

    public VideoPrepare(Mp4GenerateProcess util,
                        Mp4GenerateProcess.VideoInfo videoInfo,
                        VideoFinishCallback finishCallback) {
        this.util = util;
        this.videoInfo = videoInfo;
        this.finishCallback = finishCallback;
        videoQueue = new LinkedBlockingQueue<>();
    }

    private void createVideoWorker(byte[] vpsSpsPps) {
        LogUtils.info(TAG, "createVideoWorker");
        // Width, height and frame rate come from VideoInfo, and csd-0 carries the parameter set
        // bytes as codec-specific data.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/hevc", videoInfo.width, videoInfo.height);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoInfo.frameRate);
        ByteBuffer vpsSpsPpsBuffer = ByteBuffer.wrap(vpsSpsPps);
        mediaFormat.setByteBuffer("csd-0", vpsSpsPpsBuffer);
        util.onVideoFormat(mediaFormat);
    }

    /**
     * Spins without sleeping until the muxer is ready and a frame is queued; an empty queue, a
     * null poll result or a null payload all loop again.
     */
    private void doFame() {
        while (true) {
            if (!util.isReady()) {
                continue;
            }

            if (videoQueue.size() <= 0) {
                continue;
            }

            //取帧
            Mp4GenerateProcess.MediaData mediaData = videoQueue.poll();
            if (mediaData == null) {
                continue;
            }
            long time = mediaData.timeStamp;
            byte[] bytes = mediaData.bytes;
            if (bytes == null) {
                continue;
            }

            // Checked before any buffer is built, so the end marker itself is never written to the
            // muxer.
            if (isEndOfVideo(bytes, time)) {
                LogUtils.info(TAG, "end of file");
                finishCallback.onVideoFinish();
                break;
            }
            int bufferSize = bytes.length;
            boolean keyFrame = FrameCodecUtils.isIFrameType(bytes, 0, bufferSize);
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
            byteBuffer.put(bytes, 0, bufferSize);

            final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            if (keyFrame) {
                //I帧
                info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            } else if (bufferSize == 0) {
                info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            } else {
                info.flags = 0;
            }
            LogUtils.info(TAG, "writeFrame, len:" + bufferSize + ", flags:" + keyFrame + ", time:" + time);
            info.offset = 0;
            info.presentationTimeUs = time;
            info.size = bufferSize;
            util.onVideoData(byteBuffer, info);
        }
    }

    /**
     * The queue is unbounded, so put does not wait for space; an interrupt drops the frame after
     * logging.
     */
    public void feedData(Mp4GenerateProcess.MediaData mediaData) {
        try {
            videoQueue.put(mediaData);
        } catch (InterruptedException interruptedException) {
            LogUtils.error(TAG, "put data failed");
        }
    }

    /**
     * Matches the marker sent by Mp4GenerateProcess.deliveryFrame, for example an empty frame with
     * time -5000000.
     */
    public boolean isEndOfVideo(byte[] content, long timeStamp) {
        return content != null && content.length == 0 && timeStamp < 0;
    }

    /**
     * Later calls do nothing, so the first frame's parameter sets define the track.
     */
    public void start(byte[] vpsSpsPps) {
        if (!isInit) {
            createVideoWorker(vpsSpsPps);
            ThreadExecutor.getInstance().execute(this::doFame);
            isInit = true;
        }
    }

    public interface VideoFinishCallback {
        void onVideoFinish();
    }
}
